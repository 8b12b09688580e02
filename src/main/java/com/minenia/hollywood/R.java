package com.minenia.hollywood;

/**
 *  Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int colorpickerview_fade_in = 2130771992;
        public static int colorpickerview_fade_out = 2130771993;
    }

    public static final class attr {
        private attr() {}

        public static int actionMode = 2130903056;
        public static int borderColor_AlphaSlideBar = 2130903098;
        public static int borderColor_BrightnessSlider = 2130903099;
        public static int borderSize_AlphaSlideBar = 2130903100;
        public static int borderSize_BrightnessSlider = 2130903101;
        public static int debounceDuration = 2130903146;
        public static int flag_alpha = 2130903175;
        public static int flag_isFlipAble = 2130903176;
        public static int initialColor = 2130903202;
        public static int palette = 2130903240;
        public static int preferenceName = 2130903247;
        public static int selector = 2130903264;
        public static int selector_AlphaSlideBar = 2130903265;
        public static int selector_BrightnessSlider = 2130903266;
        public static int selector_alpha = 2130903267;
        public static int selector_size = 2130903268;
        public static int tileEvenColor = 2130903312;
        public static int tileOddColor = 2130903313;
        public static int tileSize = 2130903314;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 2131034153;
        public static int colorPrimary = 2131034154;
        public static int colorPrimaryDark = 2131034155;
    }

    public static final class drawable {
        private drawable() {}

        public static int colorpickerview_ic_bubble_big = 2131165271;
        public static int colorpickerview_ic_bubble_small = 2131165272;
        public static int colorpickerview_wheel = 2131165273;
    }

    public static final class id {
        private id() {}

        public static int Button01 = 2131230721;
        public static int Button02 = 2131230722;
        public static int CheckBox01 = 2131230724;
        public static int CurrentDir = 2131230725;
        public static int SaveName = 2131230730;
        public static int TextView01 = 2131230731;
        public static int TextView02 = 2131230732;
        public static int alphaSlideBar = 2131230787;
        public static int alphaSlideBarFrame = 2131230788;
        public static int always = 2131230789;
        public static int bottom_control_bar = 2131230794;
        public static int brightnessSlideBar = 2131230795;
        public static int brightnessSlideBarFrame = 2131230796;
        public static int bubble = 2131230797;
        public static int colorPickerView = 2131230804;
        public static int colorPickerViewFrame = 2131230805;
        public static int last = 2131230829;
        public static int layout = 2131230830;
        public static int menuactivity_about = 2131230835;
        public static int menuactivity_listview = 2131230836;
        public static int menuactivity_options = 2131230837;
        public static int menuactivity_toolbar = 2131230838;
        public static int reqlist = 2131230854;
        public static int reqlistmsg = 2131230855;
        public static int reqstringmsg = 2131230856;
        public static int reqtext = 2131230857;
        public static int space_bottom = 2131230879;
    }

    public static final class layout {
        private layout() {}

        public static int colorpickerview_dialog_colorpicker = 2131427356;
        public static int colorpickerview_flag_bubble = 2131427357;
        public static int filerequest = 2131427359;
        public static int filerequest_row = 2131427360;
        public static int filerequest_rowmulti = 2131427361;
        public static int filerequest_savemode = 2131427362;
        public static int filerequest_std = 2131427363;
        public static int listrequest = 2131427364;
        public static int menuactivity = 2131427365;
        public static int stringrequest = 2131427375;
    }

    public static final class menu {
        private menu() {}

        public static int menuactivity_options = 2131492864;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131623964;
    }

    public static final class style {
        private style() {}

        public static int Theme_MyActionBar = 2131689738;
        public static int Theme_MyApplication = 2131689739;
        public static int Theme_MyApplication_Dark = 2131689740;
    }

    public static final class styleable {
        private styleable() {}

        public static int AlphaSlideBar_borderColor_AlphaSlideBar = 0;
        public static int AlphaSlideBar_borderSize_AlphaSlideBar = 1;
        public static int AlphaSlideBar_selector_AlphaSlideBar = 2;
        public static int AlphaTileView_tileEvenColor = 0;
        public static int AlphaTileView_tileOddColor = 1;
        public static int AlphaTileView_tileSize = 2;
        public static int BrightnessSlideBar_borderColor_BrightnessSlider = 0;
        public static int BrightnessSlideBar_borderSize_BrightnessSlider = 1;
        public static int BrightnessSlideBar_selector_BrightnessSlider = 2;
        public static int ColorPickerView_actionMode = 0;
        public static int ColorPickerView_debounceDuration = 1;
        public static int ColorPickerView_flag_alpha = 2;
        public static int ColorPickerView_flag_isFlipAble = 3;
        public static int ColorPickerView_initialColor = 4;
        public static int ColorPickerView_palette = 5;
        public static int ColorPickerView_preferenceName = 6;
        public static int ColorPickerView_selector = 7;
        public static int ColorPickerView_selector_alpha = 8;
        public static int ColorPickerView_selector_size = 9;
        public static int[] AlphaSlideBar = {
            2130903098, 2130903100, 2130903265
        };
        public static int[] AlphaTileView = {
            2130903312, 2130903313, 2130903314
        };
        public static int[] BrightnessSlideBar = {
            2130903099, 2130903101, 2130903266
        };
        public static int[] ColorPickerView = {
            2130903056, 2130903146, 2130903175, 2130903176, 2130903202, 2130903240, 2130903247, 2130903264, 2130903267, 2130903268
        };
        public static int[] MyScrollView = {

        };
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131820544;
    }
}
