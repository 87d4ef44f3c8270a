// Stand-in for Play Core's update manager factory (under the name the app uses).
package j2;

import android.content.Context;

public class c_2 {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
