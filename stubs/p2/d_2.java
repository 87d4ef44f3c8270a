// Stand-in for Play Core's review manager factory (under the name the app uses).
package p2;

import android.content.Context;

public class d_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }
}
