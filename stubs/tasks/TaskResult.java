// Stand-in for the ad framework's task result: an already successful task; listeners run on the main thread.
package tasks;

import android.os.Handler;
import android.os.Looper;

public class TaskResult<T> {
    private final T result;

    public TaskResult(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return null;
    }

    public TaskResult<T> addCompletionListener(CompletionListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
