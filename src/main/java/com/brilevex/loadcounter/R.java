package com.brilevex.loadcounter;

public final class R {
    private R() { }

    public static final class drawable {
        private drawable() { }

        public static int haul_truck_photo = 2130968576;
        public static int ic_launcher_background = 2130968583;
        public static int ic_launcher_foreground = 2130968584;
    }

    public static final class mipmap {
        private mipmap() { }

        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }

    public static final class string {
        private string() { }

        public static int app_name = 2131296257;
        public static int add_load = 2131296258;
        public static int undo_last = 2131296259;
        public static int export_csv = 2131296260;
        public static int reset_all = 2131296261;
    }

    public static final class style {
        private style() { }

        public static int Theme_LoadCounter = 2131361800;
    }
}
