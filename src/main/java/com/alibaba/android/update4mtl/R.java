package com.alibaba.android.update4mtl;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a004b;
        public static final int activity_vertical_margin=0x7f0a004c;
    }
    public static final class layout {
        public static final int activity_main=0x7f04001f;
        public static final int main=0x7f040088;
    }
    public static final class string {
        public static final int app_name=0x7f080113;
        public static final int download_cancel=0x7f08014c;
        public static final int download_start=0x7f08014d;
        public static final int error_network=0x7f08014f;
        public static final int no_new_version=0x7f080195;
    }
}
