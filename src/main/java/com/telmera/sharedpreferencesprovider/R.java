package com.telmera.sharedpreferencesprovider;

/**
 * Library-specific R.java
 * 
 */
public final class R {
    public static final class array {
        public static final int accents=0x7f030000;

        public static final int country_codes=0x7f030001;

        private array() {
        }
    }

    public static final class raw {
        /**
         * Config partners file
         */
        public static final int config_partners=0x7f0f0000;

        private raw() {
        }
    }

    public static final class string {
        public static final int button_cancel=0x7f10002d;

        public static final int button_ok=0x7f10002e;

        public static final int distance_unit_kilometer=0x7f100052;

        public static final int distance_unit_meter=0x7f100053;

        public static final int font_roboto_condensed=0x7f100059;

        public static final int font_roboto_light=0x7f10005a;

        public static final int font_roboto_medium=0x7f10005b;

        public static final int font_roboto_regular=0x7f10005c;

        public static final int font_roboto_thin=0x7f10005d;

        public static final int open_file_handler_error=0x7f1000b1;

        public static final int time_unit_hour=0x7f10011c;

        public static final int time_unit_minute=0x7f10011d;

        public static final int time_unit_second=0x7f10011e;

        private string() {
        }
    }

    private R() {
    }
}
