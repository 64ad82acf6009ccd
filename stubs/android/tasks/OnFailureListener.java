// Stand-in for Play Core's OnFailureListener (host service, not available here).
package tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
