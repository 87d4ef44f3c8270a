// Stand-in for Play Core's review manager (under the name the app uses; no store: the flow completes at once, no screen).
package p2;

import android.app.Activity;

import i2.j_2;

public class c_2 {
    public j_2 a() {
        return new j_2(new b_2());
    }

    public j_2 b(Activity activity, b_2 info) {
        return new j_2(null);
    }
}
