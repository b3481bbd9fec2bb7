package com.zenvano.applog.library;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131231247;
        public static final int ic_launcher_foreground = 2131231248;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755011;
        public static final int ic_launcher_round = 2131755014;

        private mipmap() {
        }
    }
}
