// Stand-in for Play Core's RuntimeExecutionException (host service, not available here): thrown
// by Task.getResult when the task failed.
package tasks;

public class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
