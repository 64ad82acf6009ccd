/*
 * Wraps a remote binder as an object-wrapper proxy, passing the binder, its interface descriptor
 * and the value 1 to the base proxy constructor.
 */
package dynamic.wrapper;

import android.os.IBinder;

/**
 * Binder proxy for a remote IObjectWrapper.
 */
public final class ObjectWrapperProxy
        extends j4.BaseProxy
        implements ObjectWrapper
{
    public ObjectWrapperProxy(final IBinder remote)
    {
        super(
                remote,
                "com.google.android.gms.dynamic.IObjectWrapper",
                1
        );
    }
}
