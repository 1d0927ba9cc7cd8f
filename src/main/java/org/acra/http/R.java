package org.acra.http;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130968996;
        public static final int fontProviderAuthority = 2130968998;
        public static final int fontProviderCerts = 2130968999;
        public static final int fontProviderFetchStrategy = 2130969000;
        public static final int fontProviderFetchTimeout = 2130969001;
        public static final int fontProviderPackage = 2130969002;
        public static final int fontProviderQuery = 2130969003;
        public static final int fontStyle = 2130969004;
        public static final int fontWeight = 2130969006;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100362;
        public static final int notification_icon_bg_color = 2131100363;
        public static final int ripple_material_light = 2131100389;
        public static final int secondary_text_default_material_light = 2131100392;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165299;
        public static final int compat_button_inset_vertical_material = 2131165300;
        public static final int compat_button_padding_horizontal_material = 2131165301;
        public static final int compat_button_padding_vertical_material = 2131165302;
        public static final int compat_control_corner_material = 2131165303;
        public static final int notification_action_icon_size = 2131165708;
        public static final int notification_action_text_size = 2131165709;
        public static final int notification_big_circle_margin = 2131165710;
        public static final int notification_content_margin_start = 2131165711;
        public static final int notification_large_icon_height = 2131165712;
        public static final int notification_large_icon_width = 2131165713;
        public static final int notification_main_column_padding_top = 2131165714;
        public static final int notification_media_narrow_margin = 2131165715;
        public static final int notification_right_icon_size = 2131165716;
        public static final int notification_right_side_padding_top = 2131165717;
        public static final int notification_small_icon_background_padding = 2131165718;
        public static final int notification_small_icon_size_as_large = 2131165719;
        public static final int notification_subtext_size = 2131165720;
        public static final int notification_top_pad = 2131165721;
        public static final int notification_top_pad_large_text = 2131165722;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231137;
        public static final int notification_bg = 2131231138;
        public static final int notification_bg_low = 2131231139;
        public static final int notification_bg_low_normal = 2131231140;
        public static final int notification_bg_low_pressed = 2131231141;
        public static final int notification_bg_normal = 2131231142;
        public static final int notification_bg_normal_pressed = 2131231143;
        public static final int notification_icon_background = 2131231144;
        public static final int notification_template_icon_bg = 2131231145;
        public static final int notification_template_icon_low_bg = 2131231146;
        public static final int notification_tile_bg = 2131231147;
        public static final int notify_panel_notification_icon_bg = 2131231148;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131361857;
        public static final int action_divider = 2131361859;
        public static final int action_image = 2131361860;
        public static final int action_text = 2131361867;
        public static final int actions = 2131361868;
        public static final int async = 2131361896;
        public static final int blocking = 2131361917;
        public static final int chronometer = 2131362016;
        public static final int forever = 2131362162;
        public static final int icon = 2131362204;
        public static final int icon_group = 2131362205;
        public static final int info = 2131362236;
        public static final int italic = 2131362245;
        public static final int line1 = 2131362276;
        public static final int line3 = 2131362277;
        public static final int normal = 2131362515;
        public static final int notification_background = 2131362516;
        public static final int notification_main_column = 2131362517;
        public static final int notification_main_column_container = 2131362518;
        public static final int right_icon = 2131362583;
        public static final int right_side = 2131362584;
        public static final int tag_transition_group = 2131362702;
        public static final int text = 2131362714;
        public static final int text2 = 2131362715;
        public static final int time = 2131362742;
        public static final int title = 2131362750;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427363;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558640;
        public static final int notification_action_tombstone = 2131558641;
        public static final int notification_template_custom_big = 2131558648;
        public static final int notification_template_icon_group = 2131558649;
        public static final int notification_template_part_chronometer = 2131558653;
        public static final int notification_template_part_time = 2131558654;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131888748;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131952100;
        public static final int TextAppearance_Compat_Notification_Info = 2131952101;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131952103;
        public static final int TextAppearance_Compat_Notification_Time = 2131952106;
        public static final int TextAppearance_Compat_Notification_Title = 2131952108;
        public static final int Widget_Compat_NotificationActionContainer = 2131952348;
        public static final int Widget_Compat_NotificationActionText = 2131952349;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968996, 2130969004, 2130969005, 2130969006, 2130969703};
        public static final int[] FontFamily = {2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003};


        private styleable() {
        }
    }
}
