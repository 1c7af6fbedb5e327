package uk.co.talnonia.android_fab.fab;

public final class R {

    public static final class attr {
        public static final int buttonBackgroundColour = 2130772419;
        public static final int buttonIcon = 2130772418;
        public static final int buttonPosition = 2130772417;
        public static final int cardBackgroundColor = 2130772280;
        public static final int cardCornerRadius = 2130772281;
        public static final int cardElevation = 2130772282;
        public static final int cardMaxElevation = 2130772283;
        public static final int cardPreventCornerOverlap = 2130772285;
        public static final int cardUseCompatPadding = 2130772284;
        public static final int contentPadding = 2130772286;
        public static final int contentPaddingBottom = 2130772290;
        public static final int contentPaddingLeft = 2130772287;
        public static final int contentPaddingRight = 2130772288;
        public static final int contentPaddingTop = 2130772289;
    }

    public static final class bool {
        public static final int is_right_to_left = 2131623936;
    }

    public static final class color {
        public static final int cardview_dark_background = 2131689503;
        public static final int cardview_light_background = 2131689504;
        public static final int cardview_shadow_end_color = 2131689505;
        public static final int cardview_shadow_start_color = 2131689506;
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131427446;
        public static final int cardview_default_elevation = 2131427447;
        public static final int cardview_default_radius = 2131427448;
        public static final int fab_icon_margin = 2131427530;
        public static final int fab_icon_size = 2131427531;
        public static final int fab_offset = 2131427533;
        public static final int fab_padding = 2131427534;
        public static final int fab_radius = 2131427535;
        public static final int fab_size = 2131427536;
        public static final int speed_dial_disc_icon_margin = 2131427643;
        public static final int speed_dial_disc_icon_size = 2131427644;
        public static final int speed_dial_disc_offset = 2131427645;
        public static final int speed_dial_disc_padding = 2131427646;
        public static final int speed_dial_disc_radius = 2131427647;
        public static final int speed_dial_disc_size = 2131427648;
    }

    public static final class drawable {
        public static final int content_cover_circle = 2130837726;
        public static final int fab_background = 2130837747;
        public static final int menu_item_card_background = 2130837971;
    }

    public static final class id {
        public static final int bottom = 2131820592;
        public static final int container = 2131821079;
        public static final int content_cover = 2131821114;
        public static final int end = 2131820593;
        public static final int fab_card = 2131821119;
        public static final int fab_icon_wrapper = 2131821120;
        public static final int left = 2131820594;
        public static final int menu_item_card = 2131821193;
        public static final int menu_item_icon_wrapper = 2131821194;
        public static final int menu_item_label = 2131821192;
        public static final int right = 2131820595;
        public static final int start = 2131820596;
        public static final int top = 2131820597;
    }

    public static final class layout {
        public static final int fab_container = 2130968680;
        public static final int floating_action_button = 2130968682;
        public static final int menu_item = 2130968720;
        public static final int menu_item_icon = 2130968721;
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardUseCompatPadding, R.attr.cardPreventCornerOverlap, R.attr.contentPadding, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop, R.attr.contentPaddingBottom};
        public static final int[] FloatingActionButton = {2130772111, R.attr.buttonPosition, R.attr.buttonIcon, R.attr.buttonBackgroundColour, 2130772420, 2130772421, 2130772422, 2130772423, 2130772424, 2130772425, 2130772672, 2130772673};
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardUseCompatPadding = 6;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int FloatingActionButton_elevation = 0;
        public static final int FloatingActionButton_buttonPosition = 1;
        public static final int FloatingActionButton_buttonIcon = 2;
        public static final int FloatingActionButton_buttonBackgroundColour = 3;
        public static final int FloatingActionButton_rippleColor = 4;
        public static final int FloatingActionButton_fabSize = 5;
        public static final int FloatingActionButton_fabCustomSize = 6;
        public static final int FloatingActionButton_pressedTranslationZ = 7;
        public static final int FloatingActionButton_borderWidth = 8;
        public static final int FloatingActionButton_useCompatPadding = 9;
        public static final int FloatingActionButton_backgroundTint = 10;
        public static final int FloatingActionButton_backgroundTintMode = 11;
    }

    public static final class style {
        public static final int Base_CardView = 2131493037;
        public static final int CardView = 2131493007;
        public static final int CardView_Dark = 2131493103;
        public static final int CardView_Light = 2131493104;
        public static final int fab_card = 2131492996;
        public static final int speed_dial_item_card = 2131492997;
    }
}
