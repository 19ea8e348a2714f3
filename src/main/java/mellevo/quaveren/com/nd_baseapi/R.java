package mellevo.quaveren.com.nd_baseapi;

public final class R {
    public static final class anim {
        public static final int am = 2131034122;
    }

    public static final class color {
        public static final int colorAccent = 2131689508;
        public static final int colorPrimary = 2131689509;
        public static final int colorPrimaryDark = 2131689510;
    }

    public static final class drawable {
        public static final int am = 2130837587;
        public static final int bg_regeng_bg = 2130837643;
        public static final int bg_regeng_btn = 2130837644;
        public static final int bg_regeng_text = 2130837645;
        public static final int frame_loading = 2130837746;
        public static final int icon_load = 2130837919;
        public static final int progress_load = 2130837982;
    }

    public static final class id {
        public static final int button1 = 2131755213;
        public static final int button_ok = 2131755217;
        public static final int cen = 2131755357;
        public static final int iv_icon = 2131755215;
        public static final int iv_show = 2131755356;
        public static final int layout_dll = 2131755211;
        public static final int rl_root = 2131755214;
        public static final int text11 = 2131755212;
        public static final int text_info = 2131755216;
        public static final int tv_status = 2131755358;
        public static final int videoView1 = 2131755210;
        public static final int webview = 2131755220;
    }

    public static final class layout {
        public static final int activity_main_video = 2130968604;
        public static final int activity_regenxing = 2130968605;
        public static final int activity_splash = 2130968606;
        public static final int activity_update_dialog = 2130968607;
        public static final int activity_webview = 2130968610;
        public static final int layout_dialog = 2130968654;
        public static final int layout_download_dll = 2130968655;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int img_load = 2130903044;
        public static final int img_load1 = 2130903045;
        public static final int img_load2 = 2130903046;
        public static final int img_load3 = 2130903047;
        public static final int img_load4 = 2130903048;
        public static final int loading_01 = 2130903049;
        public static final int loading_02 = 2130903050;
        public static final int loading_03 = 2130903051;
        public static final int loading_04 = 2130903052;
        public static final int loading_05 = 2130903053;
        public static final int loading_06 = 2130903054;
        public static final int loading_07 = 2130903055;
        public static final int loading_08 = 2130903056;
        public static final int loading_09 = 2130903057;
        public static final int loading_10 = 2130903058;
        public static final int loading_11 = 2130903059;
        public static final int loading_12 = 2130903060;
    }

    public static final class string {
        public static final int dective_regenx = 2131296512;
        public static final int nd_notify_content = 2131296539;
        public static final int nd_notify_title = 2131296540;
    }

    public static final class style {
        public static final int CustomDialog1 = 2131493083;
        public static final int MyDialog = 2131493101;
    }
}
