/*
 * Stores the remote binder and its interface descriptor. asBinder returns that remote binder
 * itself, not a local object.
 */
package j4;

import android.os.IBinder;
import android.os.IInterface;

/** Base of the Play services binder proxies: calls go to the remote binder under the descriptor. */
public class BaseProxy implements IInterface {

    public final IBinder remote;
    public final String descriptor;

    public BaseProxy(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
