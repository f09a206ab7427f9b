package com.zalsavex.chatassist;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name           = 2131689522;
        public static int app_subtitle       = 2131689523;
        public static int hero_badge         = 2131689582;

        public static int section_profile    = 2131689761;
        public static int section_overlay    = 2131689758;
        public static int section_panel      = 2131689759;
        public static int section_panel_hint = 2131689760;
        public static int section_ai         = 2131689756;
        public static int section_history    = 2131689757;
        public static int redeem_section     = 2131689742;

        public static int onboarding_step_gender  = 2131689709;
        public static int onboarding_title_gender = 2131689713;
        public static int onboarding_subtitle_gender = 2131689711;
        public static int gender_male        = 2131689577;
        public static int gender_female      = 2131689576;

        public static int onboarding_step_persona  = 2131689710;
        public static int onboarding_title_persona = 2131689714;
        public static int onboarding_subtitle_persona = 2131689712;
        public static int label_persona      = 2131689601;
        public static int label_intent       = 2131689600;
        public static int label_scene        = 2131689602;
        public static int label_screen_lines = 2131689603;

        public static int action_generate    = 2131689504;
        public static int action_generating  = 2131689505;
        public static int action_save_profile   = 2131689515;
        public static int action_copy        = 2131689502;
        public static int action_clear_input = 2131689500;
        public static int action_clear_history = 2131689499;
        public static int action_edit_profile = 2131689503;
        public static int action_save_ai     = 2131689514;
        public static int action_read_screen = 2131689511;
        public static int action_paste       = 2131689510;
        public static int action_redeem      = 2131689512;
        public static int action_manage_pro  = 2131689506;
        public static int action_upgrade_pro = 2131689519;
        public static int action_close       = 2131689501;

        public static int action_onboarding_next = 2131689509;
        public static int action_onboarding_back = 2131689507;
        public static int action_onboarding_done = 2131689508;

        public static int action_request_overlay = 2131689513;
        public static int action_start_float = 2131689516;
        public static int action_stop_float  = 2131689517;
        public static int action_stop_float_short = 2131689518;

        public static int label_ai_enabled   = 2131689599;

        public static int screen_hint        = 2131689748;
        public static int hint_peer_message  = 2131689588;

        public static int quota_remaining_format = 2131689740;
        public static int quota_pro_unlimited   = 2131689739;
        public static int quota_exhausted_short = 2131689738;

        public static int profile_saved = 2131689735;
        public static int float_started = 2131689573;
        public static int float_stopped = 2131689574;
        public static int screen_lines_found = 2131689749;
        public static int copied       = 2131689561;

        public static int overlay_granted = 2131689716;
        public static int overlay_denied  = 2131689715;

        public static int history_cleared = 2131689591;
        public static int input_cleared = 2131689597;
        public static int ai_settings_saved = 2131689520;
        public static int redeem_working = 2131689744;
        public static int paywall_success = 2131689727;
        public static int redeem_failed = 2131689741;
        public static int redeem_sync_failed = 2131689743;
        public static int membership_free_format = 2131689642;
        public static int membership_pro_format = 2131689643;

        public static int paywall_title     = 2131689728;
        public static int paywall_subtitle  = 2131689726;
        public static int paywall_badge     = 2131689723;
        public static int paywall_redeem_hint = 2131689725;
        public static int paywall_plans_title = 2131689724;
        public static int plan_month_name   = 2131689730;
        public static int plan_month_price  = 2131689731;
        public static int plan_month_desc   = 2131689729;
        public static int plan_year_name    = 2131689733;
        public static int plan_year_price   = 2131689734;
        public static int plan_year_desc    = 2131689732;

        public static int error_pick_gender  = 2131689567;
        public static int error_empty_message = 2131689564;
        public static int error_ai_not_ready = 2131689563;
        public static int error_need_overlay = 2131689566;
        public static int error_quota_exhausted = 2131689568;
        public static int error_redeem_empty = 2131689569;

        public static int profile_summary_placeholder = 2131689736;
        public static int history_summary_format      = 2131689593;
        public static int history_empty               = 2131689592;

        public static int source_ai          = 2131689764;
        public static int source_template    = 2131689766;
        public static int source_proxy       = 2131689765;

        public static int notification_channel_name = 2131689706;
        public static int notification_title        = 2131689708;
        public static int notification_text         = 2131689707;

        public static int how_to_title     = 2131689595;
        public static int how_to_body      = 2131689594;
        public static int bubble_label     = 2131689531;
        public static int overlay_title    = 2131689717;

        public static int screen_capture_channel = 2131689745;
        public static int screen_capture_denied  = 2131689746;
        public static int screen_capture_failed  = 2131689747;
        public static int screen_reading         = 2131689751;
        public static int screen_no_text         = 2131689750;

        public static int gcm_defaultSenderId = 2131689575;
        public static int google_app_id = 2131689579;
        public static int google_api_key = 2131689578;
        public static int google_crash_reporting_api_key = 2131689580;
        public static int google_storage_bucket = 2131689581;
        public static int project_id = 2131689737;

        public static int hint_model = 2131689587;
        public static int hint_api_key = 2131689584;
        public static int hint_base_url = 2131689585;
        public static int hint_proxy_base = 2131689589;
        public static int hint_redeem_code = 2131689590;
        public static int hint_generate_first = 2131689586;
    }

    public static final class id {
        private id() {}

        public static int textTitle          = 2131231242;
        public static int textSubtitle       = 2131231241;
        public static int textStep           = 2131231240;
        public static int paywallHint        = 2131231118;
        public static int paywallStatus      = 2131231119;
        public static int btnPaywallClose      = 2131230835;
        public static int btnUpgradePro        = 2131230842;
        public static int btnRedeem            = 2131230837;
        public static int inputRedeemCode    = 2131230985;
        public static int labelPlanMonth     = 2131230992;
        public static int pricePlanMonth     = 2131231126;
        public static int descPlanMonth      = 2131230895;
        public static int labelPlanYear      = 2131230993;
        public static int pricePlanYear      = 2131231127;
        public static int descPlanYear       = 2131230896;
        public static int statusProfile      = 2131231204;
        public static int statusOverlay      = 2131231203;
        public static int statusAi           = 2131231200;
        public static int statusMembership   = 2131231202;
        public static int btnEditProfile     = 2131230829;
        public static int mainScroll         = 2131231011;
        public static int btnRequestOverlay  = 2131230838;
        public static int btnStartFloat      = 2131230840;
        public static int btnStopFloat       = 2131230841;
        public static int chipGroupPersona   = 2131230860;
        public static int chipGroupIntent    = 2131230859;
        public static int chipGroupScene     = 2131230861;
        public static int scrollScreenLines  = 2131231149;
        public static int chipGroupScreenLines = 2131230862;
        public static int labelScreenLines   = 2131230994;

        public static int inputPeerMessage    = 2131230983;
        public static int btnClearPeerMessage = 2131230823;
        public static int textPersonaHint     = 2131231232;
        public static int btnGenerate        = 2131230832;
        public static int sectionResults     = 2131231163;
        public static int statusGenerateSource = 2131231201;
        public static int statusQuota        = 2131231205;
        public static int statusQuotaOverlay = 2131231206;
        public static int labelTier          = 2131230995;
        public static int labelTierSafe      = 2131230998;
        public static int labelTierPlus      = 2131230997;
        public static int labelTierBold      = 2131230996;
        public static int textReply          = 2131231233;
        public static int textReplySafe      = 2131231236;
        public static int textReplyPlus      = 2131231235;
        public static int textReplyBold      = 2131231234;
        public static int btnCopy            = 2131230825;
        public static int btnCopySafe        = 2131230828;
        public static int btnCopyPlus        = 2131230827;
        public static int btnCopyBold        = 2131230826;
        public static int sectionAiSettings  = 2131231162;
        public static int inputBaseUrl       = 2131230981;
        public static int inputModel         = 2131230982;
        public static int inputApiKey        = 2131230980;
        public static int inputProxyBase     = 2131230984;
        public static int switchAiEnabled    = 2131231214;
        public static int btnSaveAi          = 2131230839;
        public static int btnPasteClipboard  = 2131230834;
        public static int btnReadScreen      = 2131230836;
        public static int btnClearHistory    = 2131230822;
        public static int historySummary     = 2131230964;
        public static int btnClearApiKey     = 2131230821;

        public static int stepGender         = 2131231207;
        public static int btnGenderMale      = 2131230831;
        public static int btnGenderFemale    = 2131230830;
        public static int stepPersona        = 2131231208;
        public static int btnBack            = 2131230820;
        public static int btnNext            = 2131230833;

        public static int bubbleCore = 2131230843;
        public static int btnClosePanel = 2131230824;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main      = 2131427356;
        public static int activity_onboarding = 2131427357;
        public static int activity_paywall    = 2131427358;
        public static int overlay_bubble     = 2131427435;
        public static int overlay_panel      = 2131427436;
        public static int item_candidate     = 2131427377;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_bubble_chat      = 2131165354;
        public static int ic_copy            = 2131165363;
        public static int bg_card            = 2131165307;
        public static int bg_card_accent     = 2131165308;
        public static int bg_input           = 2131165310;
        public static int bg_tier_safe       = 2131165317;
        public static int bg_tier_plus       = 2131165316;
        public static int bg_tier_bold       = 2131165315;
        public static int bg_status_ok       = 2131165313;
        public static int bg_status_warn     = 2131165314;
        public static int bg_hero            = 2131165309;
        public static int bg_bubble          = 2131165305;
        public static int bg_bubble_shadow   = 2131165306;
        public static int bg_panel           = 2131165311;
        public static int bg_panel_handle    = 2131165312;

        public static int ic_assist = 2131165353;
    }

    public static final class dimen {
        private dimen() {}

        public static int page_padding      = 2131100454;
        public static int card_padding      = 2131099736;
        public static int card_gap          = 2131099735;
        public static int card_radius       = 2131099737;
        public static int button_radius     = 2131099733;
        public static int input_radius      = 2131099812;
        public static int tier_radius       = 2131100459;
        public static int bubble_size       = 2131099731;
        public static int bubble_touch_size = 2131099732;
        public static int panel_radius      = 2131100457;

        public static int caption_size = 2131099734;
        public static int section_title_size = 2131100458;
        public static int title_size = 2131100460;
        public static int input_padding_h = 2131099810;
        public static int input_padding_v = 2131099811;
        public static int body_size = 2131099730;
        public static int panel_handle_width = 2131100456;
        public static int panel_handle_height = 2131100455;
    }

    public static final class style {
        private style() {}

        public static int Theme_ZalsaVexChatAssist = 2131755564;
        public static int Widget_ZalsaVex_Button   = 2131755842;
        public static int Widget_ZalsaVex_Chip     = 2131755846;
        public static int Widget_ZalsaVex_Switch   = 2131755847;

        public static int TextAppearance_ZalsaVex_Title = 2131755479;
        public static int TextAppearance_ZalsaVex_Subtitle = 2131755478;
        public static int TextAppearance_ZalsaVex_Caption = 2131755476;
        public static int TextAppearance_ZalsaVex_Body = 2131755475;
        public static int TextAppearance_ZalsaVex_Section = 2131755477;

        public static int Widget_ZalsaVex_Button_Text = 2131755845;
        public static int Widget_ZalsaVex_Button_Copy = 2131755843;
        public static int Widget_ZalsaVex_Button_Outlined = 2131755844;
    }

    public static final class color {
        private color() {}

        public static int brand_primary        = 2131034156;
        public static int brand_primary_dark   = 2131034157;
        public static int brand_secondary      = 2131034160;
        public static int brand_primary_soft   = 2131034158;
        public static int brand_secondary_soft = 2131034161;
        public static int brand_accent         = 2131034146;
        public static int white                = 2131034936;
        public static int black                = 2131034145;

        public static int brand_surface        = 2131034162;
        public static int brand_surface_deep   = 2131034163;
        public static int brand_card           = 2131034147;
        public static int brand_input          = 2131034152;
        public static int brand_input_stroke   = 2131034153;
        public static int brand_chip           = 2131034148;

        public static int brand_ink            = 2131034151;
        public static int brand_text           = 2131034164;
        public static int brand_text_secondary = 2131034165;
        public static int brand_muted          = 2131034154;
        public static int brand_hint           = 2131034150;
        public static int brand_divider        = 2131034149;
        public static int brand_on_primary     = 2131034155;
        public static int brand_scrim          = 2131034159;

        public static int tier_safe            = 2131034932;
        public static int tier_safe_bg         = 2131034933;
        public static int tier_plus            = 2131034930;
        public static int tier_plus_bg         = 2131034931;
        public static int tier_bold            = 2131034928;
        public static int tier_bold_bg         = 2131034929;

        public static int status_ok            = 2131034916;
        public static int status_ok_bg         = 2131034917;
        public static int status_warn          = 2131034918;
        public static int status_warn_bg       = 2131034919;

        public static int bubble_bg            = 2131034172;
        public static int bubble_bg_end        = 2131034173;
        public static int bubble_ring          = 2131034174;
        public static int bubble_text          = 2131034175;

        public static int chip_bg_selector     = 2131034184;
        public static int chip_stroke_selector = 2131034185;
        public static int chip_text_selector   = 2131034186;
        public static int switch_thumb_selector = 2131034926;
        public static int switch_track_selector = 2131034927;
    }
}
