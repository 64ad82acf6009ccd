/*
 * findProvider and findSetProvider return Providers for deferred lookup, the single and set forms
 * of get and setOf.
 */
package components;

import java.util.Set;

import inject.Provider;

/** Looks up registered components by class: one instance (get) or the set of all (setOf). */
public interface ServiceLocator {
    Object get(Class cls);

    Set setOf(Class cls);

    Provider findProvider(Class cls);

    Provider findSetProvider(Class cls);
}
