package com.zenvelin.manitori;

public final class R {
  private R() {}

  public static final class color {
    
    private color() {}

    public static int colorPrimary = 2131099702;

    public static int colorPrimaryDark = 2131099703;

    public static int iconBackground = 2131099771;

    public static int splashscreen_background = 2131100444;
  }

  public static final class drawable {
    
    private drawable() {}

    public static int assets_manitori = 2131230896;

    public static int ic_launcher_background = 2131230950;

    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backicon = 2131231021;

    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_backiconmask = 2131231022;

    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_clearicon = 2131231023;

    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_closeicon = 2131231024;

    public static int node_modules_reactnavigation_elements_lib_commonjs_assets_searchicon = 2131231025;

    public static int rn_edit_text_material = 2131231043;

    public static int splashscreen_logo = 2131231045;

    public static int src_assets_attachmentlock = 2131231046;

    public static int src_assets_dividingline = 2131231047;

    public static int src_assets_homebackground = 2131231048;

    public static int src_assets_homebackground2 = 2131231049;

    public static int src_assets_icon_moments = 2131231050;

    public static int src_assets_imagetext = 2131231051;

    public static int src_assets_menu = 2131231052;

    public static int src_assets_textboxedit = 2131231053;

    public static int src_assets_torus = 2131231054;
  }

  public static final class integer {
    
    private integer() {}

    public static int react_native_dev_server_port = 2131361860;
  }

  public static final class mipmap {
    
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;
  }

  public static final class raw {
    
    private raw() {}

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131755010;

    public static int src_assets_manitoriversionhtml = 2131755011;

    public static int src_assets_privacyhtml = 2131755012;

    public static int src_assets_useragreementhtml = 2131755013;
  }

  public static final class string {
    
    private string() {}

    public static int app_name = 2131820573;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820618;

    public static int expo_splash_screen_resize_mode = 2131820652;

    public static int expo_splash_screen_status_bar_translucent = 2131820653;

    public static int expo_system_ui_user_interface_style = 2131820654;

    public static int gcm_defaultSenderId = 2131820668;

    public static int google_api_key = 2131820672;

    public static int google_app_id = 2131820673;

    public static int google_crash_reporting_api_key = 2131820674;

    public static int google_storage_bucket = 2131820675;

    public static int project_id = 2131820793;
  }

  public static final class style {
    
    private style() {}

    public static int AppTheme = 2131886093;

    public static int ResetEditText = 2131886419;

    public static int Theme_App_SplashScreen = 2131886627;
  }
}
