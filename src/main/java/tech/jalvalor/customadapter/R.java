package tech.jalvalor.customadapter;

public final class R {
    private R() { }

    public static final class id {
        public static int crackle_ad_view_tag = 2131362042;

        private id() {

        }
    }
}
