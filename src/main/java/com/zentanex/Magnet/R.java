package com.zentanex.Magnet;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int slide_down = 2130771989;
        public static final int slide_up = 2130771990;
    }

    public static final class dimen {
        private dimen() {}

        public static final int default_padding_bottom = 2131165327;
    }

    public static final class drawable {
        private drawable() {}

        public static final int bottom_shadow = 2131230817;
        public static final int ic_launcher = 2131230911;
        public static final int trash = 2131231039;
    }

    public static final class id {
        private id() {}

        public static final int action_settings = 2131296279;
        public static final int shadow = 2131296567;
        public static final int xButton = 2131296652;
        public static final int xButtonImg = 2131296653;
    }

    public static final class layout {
        private layout() {}

        public static final int x_button_holder = 2131492968;
    }

    public static final class menu {
        private menu() {}

        public static final int paranormal = 2131558400;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 2131755049;
        public static final int app_name = 2131755050;
        public static final int hello_world = 2131755107;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 2131820550;
    }
}
