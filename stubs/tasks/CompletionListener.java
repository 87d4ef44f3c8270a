// Stand-in for the ad framework's task completion listener.
package tasks;

public interface CompletionListener<T> {
    void onComplete(TaskResult<T> task);
}
