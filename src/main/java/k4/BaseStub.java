/*
 * Calling attachInterface in the constructor lets queryLocalInterface on this binder return the
 * stub itself for a matching descriptor, and asBinder returns this.
 */
package k4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Base of the Play services binder stubs: the stub registers itself under its descriptor. */
public class BaseStub extends Binder implements IInterface {

    public BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
