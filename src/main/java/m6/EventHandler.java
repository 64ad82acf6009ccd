/*
 * Single-method callback for events, so a lambda can serve as a handler.
 */
package m6;

/** A subscriber that handles events. */
public interface EventHandler {
    void handle(Event event);
}
