package com.lorvevel.sdkforunity;

public final class R {
    
    private R() {}

    public static final class layout {
        private layout() {}

        public static final int mjupdate_progress = 0x7f070003;
    }
    
    public static final class id {
        private id() {}

        public static final int update_progress = 0x7f05007c;
    }

    public static final class xml{
        private xml(){}

        public static final int file_paths = 0x7f0b0000;
    }
}
