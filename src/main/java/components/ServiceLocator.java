package components;

import java.util.Set;

import inject.Provider;

/** Looks up registered components by class: one instance (b) or the set of all (g). */
public interface ServiceLocator {
    Object b(Class cls);

    Set g(Class cls);

    Provider findProvider(Class cls);

    Provider findSetProvider(Class cls);
}
