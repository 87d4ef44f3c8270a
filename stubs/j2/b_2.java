// Stand-in for Play Core's update manager (under the name the app uses; no store: no update, no listener fires).
package j2;

import android.app.Activity;
import android.content.IntentSender;

import java.util.HashSet;
import java.util.Set;

import i2.j_2;

public class b_2 {
    private final Set<m2.b_2> listeners = new HashSet<>();

    public void a(m2.b_2 listener) {
        listeners.add(listener);
    }

    public void e(m2.b_2 listener) {
        listeners.remove(listener);
    }

    public void c() {
    }

    public j_2 d() {
        return new j_2(new a_2());
    }

    public boolean b(a_2 info, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return false;
    }
}
