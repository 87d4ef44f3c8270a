// Stand-in for Play Core's task (under the name the app uses): already successful; listeners run on the main thread.
package i2;

import android.os.Handler;
import android.os.Looper;

public class j_2 {
    public interface OnComplete {
        void a(j_2 task);
    }

    public interface OnSuccess {
        void a(Object result);
    }

    private final Object result;

    public j_2(Object result) {
        this.result = result;
    }

    public boolean q() {
        return true;
    }

    public Object m() {
        return result;
    }

    public j_2 b(OnComplete listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    public j_2 d(f_2 listener) {
        return this;
    }

    public j_2 f(OnSuccess listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(result));
        return this;
    }
}
