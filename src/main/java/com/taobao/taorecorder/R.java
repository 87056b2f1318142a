package com.taobao.taorecorder;

public final class R {
    public static final class anim {
        public static final int taorecorder_alpha_hide = 2131034168;
        public static final int taorecorder_alpha_reverse = 2131034169;
        public static final int taorecorder_arrow_notice = 2131034170;
        public static final int taorecorder_mintime_notice = 2131034171;
        public static final int taorecorder_push_left_in = 2131034172;
        public static final int taorecorder_push_left_out = 2131034173;
        public static final int taorecorder_push_right_in = 2131034174;
        public static final int taorecorder_push_right_out = 2131034175;
        public static final int taorecorder_scale_reverse = 2131034176;
    }

    public static final class color {
        public static final int taorecorder_timeline_bg = 2131558668;
        public static final int taorecorder_xianyu_alphayellow = 2131558669;
        public static final int taorecorder_xianyu_yellow = 2131558670;
        public static final int taorecorder_xianyu_yellowpressed = 2131558671;
    }

    public static final class drawable {
        public static final int taoplayer_playbtn = 2130838242;
        public static final int taoplayer_replaybtn = 2130838243;
        public static final int taorecorde_okbg_selector = 2130838244;
        public static final int taorecorde_oktext_selector = 2130838245;
        public static final int taorecorder_arrow = 2130838246;
        public static final int taorecorder_back = 2130838247;
        public static final int taorecorder_back_pressed = 2130838248;
        public static final int taorecorder_back_selector = 2130838249;
        public static final int taorecorder_backdelete_active = 2130838250;
        public static final int taorecorder_backdelete_normal = 2130838251;
        public static final int taorecorder_backdelete_selector = 2130838252;
        public static final int taorecorder_btn_video_play = 2130838253;
        public static final int taorecorder_camera = 2130838254;
        public static final int taorecorder_camera_pressed = 2130838255;
        public static final int taorecorder_camera_selector = 2130838256;
        public static final int taorecorder_flashlight_active = 2130838257;
        public static final int taorecorder_flashlight_normal = 2130838258;
        public static final int taorecorder_hint = 2130838259;
        public static final int taorecorder_img_tutorial_adg = 2130838260;
        public static final int taorecorder_img_tutorial_b = 2130838261;
        public static final int taorecorder_img_tutorial_cf = 2130838262;
        public static final int taorecorder_img_tutorial_e = 2130838263;
        public static final int taorecorder_layerlist_bg = 2130838264;
        public static final int taorecorder_nitification_recordlimit = 2130838265;
        public static final int taorecorder_ok_normal = 2130838266;
        public static final int taorecorder_ok_pressed = 2130838267;
        public static final int taorecorder_ovalbg_stroke = 2130838268;
        public static final int taorecorder_playfill = 2130838269;
        public static final int taorecorder_progressbar_color = 2130838270;
        public static final int taorecorder_record_ovalbg = 2130838271;
        public static final int taorecorder_rectbg_time = 2130838272;
        public static final int taorecorder_savevideo = 2130838273;
        public static final int taorecorder_stoprecord = 2130838274;
        public static final int taorecorder_timeline_clip_selector = 2130838275;
        public static final int taorecorder_uik_shape_waitview = 2130838276;
    }

    public static final class id {
        public static final int btn_delete_last_clip = 2131624156;
        public static final int camera_frame = 2131624152;
        public static final int camera_view = 2131624153;
        public static final int clip_list = 2131624703;
        public static final int imageView = 2131624822;
        public static final int iv_Recorder = 2131624158;
        public static final int iv_Recorderbg = 2131624157;
        public static final int iv_arrow = 2131624813;
        public static final int iv_back = 2131624149;
        public static final int iv_camerarotate = 2131624151;
        public static final int iv_firstguide = 2131624824;
        public static final int iv_light = 2131624150;
        public static final int iv_notice_recordlimit = 2131624155;
        public static final int iv_ok = 2131624159;
        public static final int iv_playbutton = 2131624811;
        public static final int iv_timepoint = 2131624825;
        public static final int layout_videoview = 2131624809;
        public static final int ll_firstguide = 2131624154;
        public static final int min_capture_duration_spacer = 2131624702;
        public static final int record_timeline = 2131624700;
        public static final int rl_bottom = 2131624815;
        public static final int rl_center = 2131624817;
        public static final int rl_top = 2131624814;
        public static final int scrollView = 2131624081;
        public static final int sfl_video = 2131624818;
        public static final int sv_video = 2131624819;
        public static final int sv_videoview = 2131624810;
        public static final int sv_wvvideo = 2131624820;
        public static final int taorecorder_uik_circularProgress = 2131624826;
        public static final int taorecorder_uik_progressText = 2131624827;
        public static final int textureView = 2131624821;
        public static final int timeline_underlay = 2131624701;
        public static final int tv_filepath = 2131624812;
        public static final int tv_firstguide = 2131624823;
        public static final int tv_previewok = 2131624816;
        public static final int tv_recordtime = 2131624160;
        public static final int view_dialog = 2131624161;
    }

    public static final class layout {
        public static final int taoplayer_xianyuvideoview = 2130968784;
        public static final int taorecorder_activity_main = 2130968785;
        public static final int taorecorder_activity_recorder = 2130968786;
        public static final int taorecorder_activity_taoplayvideo = 2130968787;
        public static final int taorecorder_activity_taowvplayvideo = 2130968788;
        public static final int taorecorder_activity_xianyuplayer = 2130968789;
        public static final int taorecorder_activity_xianyuscrollview = 2130968790;
        public static final int taorecorder_guide = 2130968791;
        public static final int taorecorder_timeline = 2130968792;
        public static final int taorecorder_uik_circular_progress = 2130968793;
    }

    public static final class string {
        public static final int taorecorder_app_name = 2131231203;
        public static final int taorecorder_delete = 2131231204;
        public static final int taorecorder_dlg_record_quit_cancel = 2131231205;
        public static final int taorecorder_dlg_record_quit_confirm = 2131231206;
        public static final int taorecorder_dlg_record_quit_message = 2131231207;
        public static final int taorecorder_doing = 2131231208;
        public static final int taorecorder_neterror = 2131231209;
        public static final int taorecorder_nosdcard = 2131231210;
        public static final int taorecorder_notsupport = 2131231211;
        public static final int taorecorder_ok = 2131231212;
        public static final int taorecorder_opencameraerror = 2131231213;
        public static final int taorecorder_play = 2131231214;
        public static final int taorecorder_playurl = 2131231215;
        public static final int taorecorder_playurlTextureView = 2131231216;
        public static final int taorecorder_preview = 2131231217;
        public static final int taorecorder_previewtitle = 2131231218;
        public static final int taorecorder_recordtime = 2131231219;
        public static final int taorecorder_recordvideo0 = 2131231220;
        public static final int taorecorder_recordvideo1 = 2131231221;
        public static final int taorecorder_recordvideo2 = 2131231222;
        public static final int taorecorder_reocordtitle = 2131231223;
        public static final int taorecorder_resethint = 2131231224;
        public static final int taorecorder_save = 2131231225;
        public static final int taorecorder_saving = 2131231226;
        public static final int taorecorder_upload = 2131231227;
        public static final int taorecorder_uploaderror = 2131231228;
        public static final int taorecorder_uploading = 2131231229;
        public static final int taorecorder_videoerror = 2131231230;
    }
}
