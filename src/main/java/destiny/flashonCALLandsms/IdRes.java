package destiny.flashoncallandsms;

/**
 * The app's view ids (R.id) under the names the screens use.
 */
public final class IdRes {
    public static final int banner_ad_view = R.id.banner_ad_view;
    public static final int btn_exit = R.id.btn_exit;
    public static final int btn_rate = R.id.btn_rate;
    public static final int card_continue = R.id.card_continue;
    public static final int cb_app = R.id.cb_app;
    public static final int img_app_icon = R.id.img_app_icon;
    public static final int img_back = R.id.img_back;
    public static final int img_flag = R.id.img_flag;
    public static final int img_flash = R.id.img_flash;
    public static final int img_language = R.id.img_language;
    public static final int iv_close = R.id.iv_close;
    public static final int iv_face = R.id.iv_face;
    public static final int iv_star_1 = R.id.iv_star_1;
    public static final int iv_star_2 = R.id.iv_star_2;
    public static final int iv_star_3 = R.id.iv_star_3;
    public static final int iv_star_4 = R.id.iv_star_4;
    public static final int iv_star_5 = R.id.iv_star_5;
    public static final int layout_back = R.id.layout_back;
    public static final int layout_flash_background = R.id.layout_flash_background;
    public static final int layout_language = R.id.layout_language;
    public static final int main_layout = R.id.main_layout;
    public static final int rb_language = R.id.rb_language;
    public static final int recycler_languages = R.id.recycler_languages;
    public static final int seekbar_sms_off = R.id.seekbar_sms_off;
    public static final int seekbar_sms_on = R.id.seekbar_sms_on;
    public static final int seekbar_times = R.id.seekbar_times;
    public static final int splashLayout = R.id.splash_layout;
    public static final int switch_enable = R.id.switch_enable;
    public static final int toggle_flash = R.id.toggle_flash;
    public static final int tv_app_name = R.id.tv_app_name;
    public static final int tv_heading = R.id.tv_heading;
    public static final int tv_language_name = R.id.tv_language_name;
    public static final int txt_flash_status = R.id.txt_flash_status;

    private IdRes() {
    }
}
