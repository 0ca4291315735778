package com.syvivel.xyhttp;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int cardBackgroundColor=0x7f020046;
        public static final int cardCornerRadius=0x7f020047;
        public static final int cardElevation=0x7f020048;
        public static final int cardMaxElevation=0x7f020049;
        public static final int cardPreventCornerOverlap=0x7f02004a;
        public static final int cardUseCompatPadding=0x7f02004b;
        public static final int cardViewStyle=0x7f02004c;
        public static final int contentPadding=0x7f02006a;
        public static final int contentPaddingBottom=0x7f02006b;
        public static final int contentPaddingLeft=0x7f02006c;
        public static final int contentPaddingRight=0x7f02006d;
        public static final int contentPaddingTop=0x7f02006e;
    }

    public static final class color {
        private color() {}

        public static final int app_background=0x7f04001a;
        public static final int app_title_color=0x7f04001b;
        public static final int app_title_color_40=0x7f04001c;
        public static final int black=0x7f040021;
        public static final int black_10=0x7f040022;
        public static final int black_1d26=0x7f040023;
        public static final int black_20=0x7f040024;
        public static final int black_2222=0x7f040025;
        public static final int black_2222_40=0x7f040026;
        public static final int black_30=0x7f040027;
        public static final int black_4444=0x7f040028;
        public static final int black_50=0x7f040029;
        public static final int black_70=0x7f04002a;
        public static final int black_90=0x7f04002b;
        public static final int blue_49C4=0x7f04002c;
        public static final int blue_798c=0x7f04002d;
        public static final int blue_798c_40=0x7f04002e;
        public static final int blue_a2fd=0x7f040030;
        public static final int blue_a2ff=0x7f040032;
        public static final int blue_a2ff_40=0x7f040033;
        public static final int blue_acb3=0x7f040034;
        public static final int cardview_dark_background=0x7f04003d;
        public static final int cardview_light_background=0x7f04003e;
        public static final int cardview_shadow_end_color=0x7f04003f;
        public static final int cardview_shadow_start_color=0x7f040040;
        public static final int colorAccent=0x7f040041;
        public static final int colorPrimary=0x7f040042;
        public static final int colorPrimaryDark=0x7f040043;
        public static final int gray_0c0c=0x7f04004c;
        public static final int gray_1d26=0x7f04004d;
        public static final int gray_2222=0x7f04004e;
        public static final int gray_3a3a=0x7f040051;
        public static final int gray_4444=0x7f040052;
        public static final int gray_4D5C=0x7f040054;
        public static final int gray_6666=0x7f040055;
        public static final int gray_6767=0x7f040056;
        public static final int gray_7777=0x7f040057;
        public static final int gray_8888=0x7f040058;
        public static final int gray_9999=0x7f040059;
        public static final int gray_bbbb=0x7f04005b;
        public static final int gray_cccc=0x7f04005c;
        public static final int gray_e2e2=0x7f04005e;
        public static final int gray_e4e4=0x7f04005f;
        public static final int gray_eeee=0x7f040060;
        public static final int gray_f1f1=0x7f040061;
        public static final int gray_f2f2=0x7f040062;
        public static final int gray_f3f3=0x7f040063;
        public static final int gray_f9f9=0x7f040064;
        public static final int green_9900=0x7f040065;
        public static final int green_9E49=0x7f040066;
        public static final int green_C1A8=0x7f040068;
        public static final int green_a381=0x7f040069;
        public static final int green_bdaa=0x7f04006b;
        public static final int green_bdaa_50=0x7f04006c;
        public static final int green_d43f=0x7f04006e;
        public static final int orange_632b=0x7f04007f;
        public static final int orange_9077=0x7f040081;
        public static final int orange_9077_50=0x7f040082;
        public static final int orange_9900=0x7f040083;
        public static final int orange_9900_50=0x7f040084;
        public static final int orange_9e2a=0x7f040085;
        public static final int orange_9e2a_40=0x7f040086;
        public static final int orange_A73E=0x7f040087;
        public static final int orange_A73E_50=0x7f040088;
        public static final int orange_bf5f=0x7f040089;
        public static final int purple_0095=0x7f040092;
        public static final int purple_64a4=0x7f040094;
        public static final int red_0000=0x7f040095;
        public static final int red_0081=0x7f040096;
        public static final int red_354C=0x7f040098;
        public static final int red_4081=0x7f040099;
        public static final int red_4766=0x7f04009a;
        public static final int red_868c=0x7f04009c;
        public static final int white=0x7f0400ba;
        public static final int white_00=0x7f0400bb;
        public static final int white_20=0x7f0400bc;
        public static final int white_40=0x7f0400bd;
        public static final int white_50=0x7f0400be;
        public static final int white_70=0x7f0400bf;
        public static final int white_80=0x7f0400c0;
        public static final int white_90=0x7f0400c1;
        public static final int yellow_CC00=0x7f0400c2;
        public static final int yellow_D904=0x7f0400c3;
    }

    public static final class dimen {
        private dimen() {}

        public static final int cardview_compat_inset_shadow=0x7f05004b;
        public static final int cardview_default_elevation=0x7f05004c;
        public static final int cardview_default_radius=0x7f05004d;
    }

    public static final class drawable {
        private drawable() {}

        public static final int btn_xss_n_ffff_p_cccc_lb16=0x7f060076;
        public static final int btn_xss_n_ffff_p_cccc_rb16=0x7f060077;
    }

    public static final class id {
        private id() {}

        public static final int cv_bg=0x7f070044;
        public static final int lly_bg=0x7f070093;
        public static final int rly_bg=0x7f0700d3;
        public static final int tv_content=0x7f07013f;
        public static final int tv_left=0x7f070148;
        public static final int tv_right=0x7f070152;
        public static final int tv_title=0x7f070157;
    }

    public static final class layout {
        private layout() {}

        public static final int popup_window_toast=0x7f090054;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f0c0027;
    }

    public static final class style {
        private style() {}

        public static final int Base_CardView=0x7f0d000b;
        public static final int CardView=0x7f0d00a2;
        public static final int CardView_Dark=0x7f0d00a3;
        public static final int CardView_Light=0x7f0d00a4;
    }

    public static final class styleable {
        private styleable() {}

        public static final int CardView_android_minHeight=1;
        public static final int CardView_android_minWidth=0;
        public static final int CardView_cardBackgroundColor=2;
        public static final int CardView_cardCornerRadius=3;
        public static final int CardView_cardElevation=4;
        public static final int CardView_cardMaxElevation=5;
        public static final int CardView_cardPreventCornerOverlap=6;
        public static final int CardView_cardUseCompatPadding=7;
        public static final int CardView_contentPadding=8;
        public static final int CardView_contentPaddingBottom=9;
        public static final int CardView_contentPaddingLeft=10;
        public static final int CardView_contentPaddingRight=11;
        public static final int CardView_contentPaddingTop=12;
        public static final int[] CardView={ 0x0101013f, 0x01010140, 0x7f020046, 0x7f020047, 0x7f020048, 0x7f020049, 0x7f02004a, 0x7f02004b, 0x7f02006a, 0x7f02006b, 0x7f02006c, 0x7f02006d, 0x7f02006e };
    }
}
