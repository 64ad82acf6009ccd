/*
 * Creates app components on demand, creating each one's dependencies first and caching every
 * result by its class. One process-wide instance is made lazily with double-checked locking on the
 * volatile field. It stores the application context and passes that context to each component's
 * create method. initialize holds the shared lock for the whole call. Because the lock is
 * re-entrant, the recursive calls for dependencies run inside the same lock. A set of classes
 * still being created, passed down through the recursion, is used to detect cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Trace;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ComponentInitializer {

  public static final Object lock = new Object();
  public static volatile ComponentInitializer instance;

  public final Context context;
  public final Set<Class<? extends Component<?>>> registered;
  public final Map<Class<?>, Object> components;

  public ComponentInitializer(@NonNull Context context) {
    // Only the context of the first caller is used, and it is turned into the application context,
    // which outlives any single activity.
    this.context = context.getApplicationContext();
    this.registered = new HashSet<>();
    this.components = new HashMap<>();
  }

  public static @NonNull ComponentInitializer getInstance(@NonNull Context context) {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new ComponentInitializer(context);
        }
      }
    }
    return instance;
  }

  /**
   * The caller supplies the initializing set, usually empty. For example, if A depends on B and B
   * on A, initializing A adds A to the set, the call for B adds B, and B's call for A finds A
   * already in the set and throws.
   */
  public <T> T initialize(@NonNull Class<? extends Component<?>> component,
      @NonNull Set<Class<?>> initializing) {
    synchronized (lock) {
      boolean tracingEnabled = androidx.tracing.Trace.isEnabled();
      try {
        if (tracingEnabled) {
          Trace.beginSection(component.getSimpleName());
        }
        if (initializing.contains(component)) {
          String message = String.format("Cannot initialize %s. Cycle detected.", component.getName());
          throw new IllegalStateException(message);
        }
        @SuppressWarnings("unchecked")
        T result = (T) components.get(component);
        // A class is created at most once; later calls return the cached object, including a
        // cached null.
        if (!components.containsKey(component)) {
          initializing.add(component);
          try {
            // Each component class needs a no-argument constructor, which is invoked through
            // reflection.
            Component<?> current = component.getDeclaredConstructor().newInstance();
            List<Class<? extends Component<?>>> dependencies = current.getDependencies();
            if (!dependencies.isEmpty()) {
              for (Class<? extends Component<?>> clazz : dependencies) {
                if (!components.containsKey(clazz)) {
                  initialize(clazz, initializing);
                }
              }
            }
            // The component is removed from the in-progress set and cached only after its create
            // method returns.
            result = cast(current.create(context));
            initializing.remove(component);
            components.put(component, result);
          } catch (Throwable e) {
            // Any failure here is wrapped, including a cycle error raised by a nested call for a
            // dependency, so callers see InitializationException with the cause attached.
            throw new InitializationException(e);
          }
        }
        return result;
      } finally {
        Trace.endSection();
      }
    }
  }

  private static <T> T cast(Object object) {
    @SuppressWarnings("unchecked")
    T instance = (T) object;
    return instance;
  }
}
