package tellano.android.mimicamera;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_radio_off=0x7f020000;
        public static final int btn_radio_on=0x7f020001;
        public static final int effect_aqua=0x7f020002;
        public static final int effect_blackboard=0x7f020003;
        public static final int effect_mono=0x7f020004;
        public static final int effect_negative=0x7f020005;
        public static final int effect_none=0x7f020006;
        public static final int effect_posterize=0x7f020007;
        public static final int effect_sepia=0x7f020008;
        public static final int effect_solarize=0x7f020009;
        public static final int effect_whiteboard=0x7f02000a;
        public static final int focus_off=0x7f02000b;
        public static final int focus_on=0x7f02000c;
        public static final int frame_circle=0x7f02000d;
        public static final int frame_circle_icon=0x7f02000e;
        public static final int frame_droid=0x7f02000f;
        public static final int frame_droid_icon=0x7f020010;
        public static final int frame_original=0x7f020011;
        public static final int frame_original_icon=0x7f020012;
        public static final int frame_qvga=0x7f020013;
        public static final int frame_qvga_icon=0x7f020014;
        public static final int frame_qvgar=0x7f020015;
        public static final int frame_qvgar_icon=0x7f020016;
        public static final int frame_roundrect=0x7f020017;
        public static final int frame_roundrect_icon=0x7f020018;
        public static final int frame_star=0x7f020019;
        public static final int frame_star_icon=0x7f02001a;
        public static final int ic_btn_camera=0x7f02001b;
        public static final int ic_color=0x7f02001c;
        public static final int ic_dialog_time=0x7f02001d;
        public static final int ic_lock_silent_mode=0x7f02001e;
        public static final int ic_lock_silent_mode_off=0x7f02001f;
        public static final int ic_menu_back=0x7f020020;
        public static final int ic_menu_camera=0x7f020021;
        public static final int ic_menu_close_clear_cancel=0x7f020022;
        public static final int ic_menu_crop=0x7f020023;
        public static final int ic_menu_delete=0x7f020024;
        public static final int ic_menu_gallery=0x7f020025;
        public static final int ic_menu_preferences=0x7f020026;
        public static final int ic_menu_save=0x7f020027;
        public static final int ic_menu_send=0x7f020028;
        public static final int ic_menu_share=0x7f020029;
        public static final int ic_menu_zoom=0x7f02002a;
        public static final int ic_menu_zoomout=0x7f02002b;
        public static final int ic_vibrate=0x7f02002c;
        public static final int ic_volume_off=0x7f02002d;
        public static final int icon=0x7f02002e;
        public static final int native_cluster=0x7f02002f;
        public static final int native_pyr=0x7f020030;
        public static final int native_smooth=0x7f020031;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int antibandingValues_title=0x7f05000a;
        public static final int app_name=0x7f050000;
        public static final int cameraModeConf_title=0x7f050003;
        public static final int dirConf_title=0x7f050001;
        public static final int effectValues_title=0x7f05000d;
        public static final int extra_dir=0x7f05000e;
        public static final int focusConf_title=0x7f050002;
        public static final int focusModeValues_title=0x7f05000c;
        public static final int gridConf_title=0x7f050004;
        public static final int jpegConf_title=0x7f050006;
        public static final int pictureSizeValues_title=0x7f050007;
        public static final int previewSizeValues_title=0x7f050008;
        public static final int sceneModeValues_title=0x7f050009;
        public static final int whitebalanceValues_title=0x7f05000b;
        public static final int zoomConf_title=0x7f050005;
    }
    public static final class array {
        public static final int cameraModeConfStrList=0x7f040004;
        public static final int cameraModeConfValList=0x7f040005;
        public static final int dirConfStrList=0x7f040000;
        public static final int dirConfValList=0x7f040001;
        public static final int focusConfStrList=0x7f040002;
        public static final int focusConfValList=0x7f040003;
        public static final int gridConfStrList=0x7f040006;
        public static final int gridConfValList=0x7f040007;
        public static final int jpegConfStrList=0x7f04000a;
        public static final int jpegConfValList=0x7f04000b;
        public static final int zoomConfStrList=0x7f040008;
        public static final int zoomConfValList=0x7f040009;
    }
}
