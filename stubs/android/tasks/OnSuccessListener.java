// Stand-in for Play Core's OnSuccessListener (host service, not available here).
package tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
