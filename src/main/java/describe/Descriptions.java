/*
 * Builder collects name=value parts in insertion order, and toString joins them with commas inside
 * the target's simple class name and braces.
 */
package describe;

import java.util.ArrayList;
import java.util.List;

/** Builds "SimpleName{key=value, key=value}" descriptions for toString(). */
public final class Descriptions {

    private Descriptions() {
    }

    public static final class Builder {
        private final Object target;
        private final List<String> parts = new ArrayList<>();

        public Builder(Object target) {
            this.target = target;
        }

        public Builder add(String name, Object value) {
            parts.add(name + "=" + value);
            return this;
        }

        @Override
        public String toString() {
            // For example, a target of class Point with add("x", 1).add("y", 2) gives "Point{x=1,
            // y=2}", and a builder with no parts gives "Point{}".
            StringBuilder sb = new StringBuilder(target.getClass().getSimpleName()).append('{');
            for (int i = 0; i < parts.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(parts.get(i));
            }
            return sb.append('}').toString();
        }
    }
}
