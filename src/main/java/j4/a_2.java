package j4;

import android.os.IBinder;
import android.os.IInterface;

/** Base of the Play services binder proxies: calls go to the remote binder under the descriptor. */
public class a_2 implements IInterface {

    public final IBinder remote;
    public final String descriptor;

    public a_2(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
