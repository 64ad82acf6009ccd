// Stand-in for Play Core's OnCompleteListener (host service, not available here).
package tasks;

public interface SuccessListener<T> {
    void onTaskComplete(Task task);
}
