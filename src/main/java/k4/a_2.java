package k4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Base of the Play services binder stubs: the stub registers itself under its descriptor. */
public class a_2 extends Binder implements IInterface {

    public a_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
