package m6;

/** An event handed to the handlers (m6.EventHandler) registered for it. */
public class Event {
}
