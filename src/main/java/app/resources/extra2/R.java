package app.resources.extra2;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {}
        public static int drawable_a = 0x7f0801d9;
        public static int drawable_b = 0x7f0801da;
    }
}
