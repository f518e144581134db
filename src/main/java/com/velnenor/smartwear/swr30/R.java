package com.velnenor.smartwear.swr30;

public final class R {
    public static final class attr {
        public static final int swr30ControlLabel = 2130772038;
        public static final int swr30ControlName = 2130772035;
        public static final int swr30ControlPreviewImage = 2130772036;
        public static final int swr30ControlSingleInstance = 2130772039;
        public static final int swr30ControlStartImage = 2130772037;
        public static final int swr30ExtensionMinApiVersion = 2130772034;
    }

    public static final class dimen {
        public static final int swr30_display_size_longest = 2131230876;
        public static final int swr30_display_size_shortest = 2131230877;
        public static final int swr30_text_size_large = 2131230878;
        public static final int swr30_text_size_medium = 2131230879;
        public static final int swr30_text_size_small = 2131230880;
    }

    public static final class string {
        public static final int app_name = 2131165328;
    }

    public static final class styleable {
        public static final int[] SWR30Attrs = {2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039};
        public static final int SWR30Attrs_swr30ControlLabel = 4;
        public static final int SWR30Attrs_swr30ControlName = 1;
        public static final int SWR30Attrs_swr30ControlPreviewImage = 2;
        public static final int SWR30Attrs_swr30ControlSingleInstance = 5;
        public static final int SWR30Attrs_swr30ControlStartImage = 3;
        public static final int SWR30Attrs_swr30ExtensionMinApiVersion = 0;
    }
}
