package com.telmera.security;

/** Resources used inside 'Security'. */
public final class R {
    private R() { }

    /** Strings. */
    public static final class string {
        private string() { }

        public static final int button_cancel = 2131755053;
        public static final int button_ok = 2131755054;
        public static final int distance_unit_kilometer = 2131755090;
        public static final int distance_unit_meter = 2131755091;
        public static final int font_roboto_condensed = 2131755097;
        public static final int font_roboto_light = 2131755098;
        public static final int font_roboto_medium = 2131755099;
        public static final int font_roboto_regular = 2131755100;
        public static final int font_roboto_thin = 2131755101;
        public static final int open_file_handler_error = 2131755185;
        public static final int time_unit_hour = 2131755292;
        public static final int time_unit_minute = 2131755293;
        public static final int time_unit_second = 2131755294;
    }

    /** Arrays. */
    public static final class array {
        private array() { }

        public static final int accents = 2130903040;
        public static final int country_codes = 2130903041;
    }
}
