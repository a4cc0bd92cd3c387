package traffic.parking.jam.escape.car3d.games;

public final class R {
    private R() { }

    public static final class drawable {
        public static int app_banner = 2131230846;

        private drawable() {

        }
    }

    public static final class mipmap {
        public static int app_icon = 2131755008;

        public static int app_icon_round = 2131755009;

        public static int ic_launcher_background = 2131755013;

        public static int ic_launcher_foreground = 2131755014;

        private mipmap() {

        }
    }

    public static final class string {
        public static int app_name = 2131951658;

        public static int game_view_content_description = 2131951860;

        private string() {

        }
    }
}
