package tech.jalvalor.core_sdk;

public final class R {
    private R() { }

    public static final class drawable {
        public static int native_button_shape = 2131231452;

        public static int native_indicator_shape = 2131231453;

        private drawable() {

        }
    }

    public static final class id {
        public static int ad_attr = 2131361871;

        public static int ad_icon = 2131361878;

        public static int ad_media = 2131361880;

        public static int body_txt = 2131361953;

        public static int cta = 2131362044;

        public static int headline_txt = 2131362203;

        public static int options_view = 2131362633;

        public static int rating_bar_frame = 2131362712;

        public static int secondary_txt = 2131362756;

        private id() {

        }
    }

    public static final class layout {
        public static int fsn_layout_template = 2131558496;

        public static int native_banner_layout_template = 2131558652;

        public static int native_large_layout_template = 2131558653;

        public static int native_rectangle_layout_template = 2131558654;

        private layout() {

        }
    }

    public static final class string {
        public static int ad_attr_txt = 2131951649;

        public static int banner_ad_size_txt = 2131951675;

        public static int countdown_seconds = 2131951759;

        public static int native_ad_error_txt = 2131952048;

        private string() {

        }
    }

    public static final class style {
        public static int CrackleFullscreenTheme = 2132017429;

        private style() {

        }
    }
}
