package com.qq;

public final class R {

    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static int qq_file_paths = 0x7f140005;
    }
}
