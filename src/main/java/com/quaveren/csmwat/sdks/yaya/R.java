package com.quaveren.csmwat.sdks.yaya;

public final class R {
    public static final class color {
        public static final int colorAccent = 2131689508;
        public static final int colorPrimary = 2131689509;
        public static final int colorPrimaryDark = 2131689510;

        public color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427448;
        public static final int activity_vertical_margin = 2131427449;

        public dimen() {
        }
    }

    public static final class id {
        public static final int activity_main = 2131755209;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2130968603;

        public layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;

        public mipmap() {
        }
    }
}
