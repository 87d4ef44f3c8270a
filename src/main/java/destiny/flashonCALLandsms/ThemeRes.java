package destiny.flashoncallandsms;

/**
 * The app's themes and styles (R.style) under the names the screens use.
 */
public final class ThemeRes {
    public static final int AppTheme = R.style.AppTheme;
    public static final int RateDialog = R.style.RateDialog;

    private ThemeRes() {
    }
}
