package destiny.flashoncallandsms;

/**
 * The app's colours (R.color) under the names the screens use.
 */
public final class ColorRes {
    public static final int color_primary = R.color.color_primary;
    public static final int flash_off_background = R.color.flash_off_background;
    public static final int flash_on_background = R.color.flash_on_background;
    public static final int rate_button_text = R.color.rate_button_text;
    public static final int snackbar_action = R.color.snackbar_action;
    public static final int statusBar = R.color.status_bar;

    private ColorRes() {
    }
}
