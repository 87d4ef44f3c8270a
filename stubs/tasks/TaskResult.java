// Stand-in for the ad framework's task result: an already successful task; listeners run on the main thread.
package tasks;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

public class TaskResult<T> extends Task<T> {

    public TaskResult(T result) {
        super(result);
    }

    public TaskResult<T> addCompletionListener(CompletionListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
