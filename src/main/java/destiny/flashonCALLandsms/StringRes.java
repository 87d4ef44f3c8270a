package destiny.flashoncallandsms;

/**
 * The app's strings (R.string) under the names the screens use.
 */
public final class StringRes {
    public static final int app_name = R.string.app_name;
    public static final int cancel = R.string.cancel;
    public static final int flash_off_text = R.string.flash_off_text;
    public static final int flash_on_text = R.string.flash_on_text;
    public static final int notification_channel_id = R.string.notification_channel_id;
    public static final int open_settings = R.string.open_settings;
    public static final int permission_message = R.string.permission_message;
    public static final int permission_title = R.string.permission_title;
    public static final int prefsName = R.string.prefs_name;
    public static final int rate_now = R.string.rate_now;
    public static final int rate_question = R.string.rate_question;
    public static final int review_error = R.string.review_error;
    public static final int submit = R.string.submit;

    private StringRes() {
    }
}
