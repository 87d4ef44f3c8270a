// Stand-in for the ad framework's base Application.
package baseapp;

import android.app.Application;

import adconfig.AdSettings;

public class BaseApplication extends Application {
    protected AdSettings adSettings;
}
