package destiny.flashoncallandsms;

/**
 * The app's drawables (R.drawable) under the names the screens use.
 */
public final class DrawableRes {
    public static final int bg_rate_disabled = R.drawable.bg_rate_disabled;
    public static final int bg_rate_enabled = R.drawable.bg_rate_enabled;
    public static final int face_1 = R.drawable.face_1;
    public static final int face_2 = R.drawable.face_2;
    public static final int face_3 = R.drawable.face_3;
    public static final int face_4 = R.drawable.face_4;
    public static final int face_5 = R.drawable.face_5;
    public static final int flag_chinese = R.drawable.flag_chinese;
    public static final int flag_english = R.drawable.flag_english;
    public static final int flag_french = R.drawable.flag_french;
    public static final int flag_german = R.drawable.flag_german;
    public static final int flag_hindi = R.drawable.flag_hindi;
    public static final int flag_indonesian = R.drawable.flag_indonesian;
    public static final int flag_portuguese = R.drawable.flag_portuguese;
    public static final int flag_russian = R.drawable.flag_russian;
    public static final int flag_spanish = R.drawable.flag_spanish;
    public static final int ic_flash_off = R.drawable.ic_flash_off;
    public static final int ic_flash_on = R.drawable.ic_flash_on;
    public static final int ic_notification = R.drawable.ic_notification;
    public static final int notification_icon = R.drawable.notification_icon;
    public static final int star_empty = R.drawable.star_empty;
    public static final int star_filled = R.drawable.star_filled;

    private DrawableRes() {
    }
}
