package destiny.flashoncallandsms;

/**
 * The app's layouts (R.layout) under the names the screens use.
 */
public final class LayoutIds {
    public static final int activitySplash = R.layout.activity_splash;
    public static final int banner_ad_view = R.layout.banner_ad_view;
    public static final int dialog_rate = R.layout.dialog_rate;
    public static final int item_app = R.layout.item_app;
    public static final int item_language = R.layout.item_language;

    private LayoutIds() {
    }
}
