/*
 * create builds the component's value from a context, and getDependencies names the component
 * classes that must be created before it.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/** A component that ComponentInitializer creates once, after the components it depends on. */
public interface Component<T> {

  @NonNull
  T create(@NonNull Context context);

  @NonNull
  List<Class<? extends Component<?>>> getDependencies();
}
