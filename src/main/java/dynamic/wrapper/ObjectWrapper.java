package dynamic.wrapper;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Interface for wrapping an Object.
 */
public interface ObjectWrapper extends IInterface
{
    /**
     * Binder stub for IObjectWrapper.
     */
    abstract class Stub extends k4.BaseStub implements ObjectWrapper
    {
        /**
         * Default constructor.
         */
        public Stub()
        {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * Converts a IBinder to a IObjectWrapper.
         * @param binder the object that need to be converted
         */
        public static ObjectWrapper asInterface(IBinder binder)
        {
            // A null binder gives null, not a proxy.
            if (binder == null) {
                return null;
            }

            IInterface iface =
                    binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A binder from the same process returns its local object directly, with no proxy or
            // parcel round trip.
            if (iface instanceof ObjectWrapper) {
                return (ObjectWrapper) iface;
            }

            // Any other binder is wrapped in a proxy that uses the same descriptor.
            return new ObjectWrapperProxy(binder);
        }
    }
}
