package com.sharethis.loopy.sdk;

public final class R {
    public static final class id {
        public static final int left_item = 0x7f0800bc;
        public static final int left_item_icon = 0x7f0800bd;
        public static final int left_item_text = 0x7f0800be;
        public static final int right_item = 0x7f0800bf;
        public static final int right_item_icon = 0x7f0800c0;
        public static final int right_item_text = 0x7f0800c1;
    }
    public static final class layout {
        public static final int st_share_dialog_list = 0x7f03003e;
        public static final int st_share_dialog_row = 0x7f03003f;
    }
    public static final class style {
        public static final int STAppLabelTheme = 0x7f0a0005;
        public static final int STDialogTheme = 0x7f0a0004;
    }
}
