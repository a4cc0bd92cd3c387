package tech.jalvalor.cracklertbsdk;

public final class R {
    private R() { }

    public static final class drawable {
        public static int close = 2131230920;

        private drawable() {

        }
    }

    public static final class id {
        public static int btnClose = 2131361967;

        public static int webView = 2131362930;

        private id() {

        }
    }

    public static final class layout {
        public static int activity_ad = 2131558428;

        private layout() {

        }
    }

    public static final class style {
        public static int Theme_CrackleRTB = 2132017777;

        private style() {

        }
    }
}
