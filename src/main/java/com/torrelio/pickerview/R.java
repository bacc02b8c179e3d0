package com.torrelio.pickerview;

public final class R {

    public static final class string {
        public static final int pickerview_cancel = 2131099702;
        public static final int pickerview_day = 2131099703;
        public static final int pickerview_hours = 2131099704;
        public static final int pickerview_minutes = 2131099705;
        public static final int pickerview_month = 2131099706;
        public static final int pickerview_seconds = 2131099707;
        public static final int pickerview_submit = 2131099708;
        public static final int pickerview_year = 2131099709;
    }

    public static final class dimen {
        public static final int pickerview_topbar_btn_textsize = 2131165327;
        public static final int pickerview_topbar_height = 2131165328;
        public static final int pickerview_topbar_padding = 2131165329;
        public static final int pickerview_topbar_paddingright = 2131165330;
        public static final int pickerview_topbar_title_textsize = 2131165331;
    }

    public static final class drawable {
        public static final int selector_pickerview_btn = 2130837669;
    }

    public static final class color {
        public static final int bgColor_overlay = 2131427344;
        public static final int pickerview_bg_topbar = 2131427400;
        public static final int pickerview_timebtn_nor = 2131427401;
        public static final int pickerview_timebtn_pre = 2131427402;
        public static final int pickerview_topbar_title = 2131427403;
        public static final int pickerview_wheelview_textcolor_center = 2131427404;
        public static final int pickerview_wheelview_textcolor_divider = 2131427405;
        public static final int pickerview_wheelview_textcolor_out = 2131427406;
    }

    public static final class attr {
        public static final int dividerColor = 2130772302;
        public static final int gravity = 2130772299;
        public static final int textColorCenter = 2130772301;
        public static final int textColorOut = 2130772300;
    }

    public static final class anim {
        public static final int slide_in_bottom = 2131034137;
        public static final int slide_out_bottom = 2131034138;
    }

    public static final class integer {
        public static final int animation_default_duration = 2131361795;
    }

    public static final class id {
        public static final int btnCancel = 2131558845;
        public static final int btnSubmit = 2131558847;
        public static final int center = 2131558466;
        public static final int content_container = 2131558853;
        public static final int date = 2131558881;
        public static final int datepicker = 2131558880;
        public static final int day = 2131558891;
        public static final int hour = 2131558882;
        public static final int left = 2131558471;
        public static final int ll_picker = 2131558877;
        public static final int min = 2131558883;
        public static final int month = 2131558890;
        public static final int options1 = 2131558885;
        public static final int options2 = 2131558886;
        public static final int options3 = 2131558887;
        public static final int optionspicker = 2131558884;
        public static final int outmost_container = 2131558852;
        public static final int right = 2131558472;
        public static final int sub_title = 2131558879;
        public static final int timepicker = 2131558888;
        public static final int tvTitle = 2131558846;
        public static final int wheelView = 2131558878;
        public static final int year = 2131558889;
    }

    public static final class styleable {
        public static final int wheelview_dividerColor = 3;
        public static final int wheelview_gravity = 0;
        public static final int wheelview_textColorCenter = 2;
        public static final int wheelview_textColorOut = 1;
        public static final int[] wheelview = new int[]{com.torrelio.pickerview.R.attr.gravity, com.torrelio.pickerview.R.attr.textColorOut, com.torrelio.pickerview.R.attr.textColorCenter, com.torrelio.pickerview.R.attr.dividerColor};
    }

    public static final class layout {
        public static final int include_pickerview_topbar = 2130968680;
        public static final int layout_basepickerview = 2130968682;
        public static final int pickerview_common = 2130968698;
        public static final int pickerview_date_time = 2130968699;
        public static final int pickerview_options = 2130968700;
        public static final int pickerview_time = 2130968701;
    }
}
