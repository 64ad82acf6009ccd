/*
 * Base for a service locator that resolves classes through providers a subclass supplies: get()
 * looks up a single provider and asks it for an instance, while setOf() looks up a set provider
 * and casts its result to a Set. The remaining abstract methods are left wholly to subclasses and
 * play no part in these lookups.
 */
package androidx.activity.result;

import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import components.ServiceLocator;

import okio.Options;

import inject.Provider;

import okio.Buffer;

import java.util.List;
import java.util.Set;

public abstract class AbstractComponentContainer implements ServiceLocator {
    @Override
    public Object get(Class cls) {
        // A class with no registered provider yields null rather than an exception.
        Provider provider = findProvider(cls);
        if (provider == null) {
            return null;
        }
        // Each call goes back to the provider, so whether callers share one instance is up to that
        // provider.
        return provider.get();
    }

    @Override
    public Set setOf(Class cls) {
        // Unlike get(), there is no null check here, so findSetProvider must return a provider for
        // every class requested.
        return (Set) findSetProvider(cls).get();
    }

    public abstract List k(List list, String str);

    public abstract long l();

    public abstract Options m();

    public abstract Path n(float startX, float startY, float endX, float endY);

    public abstract boolean o();

    public abstract View p(int id);

    public abstract void q(int value);

    public abstract void r(Typeface typeface, boolean z);

    public abstract boolean s();

    public abstract void t();

    public abstract void u(Buffer buffer);
}
