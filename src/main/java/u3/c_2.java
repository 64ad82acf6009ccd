package u3;

/** The event store whose k() an upload runs under the store's lock. */
public interface c_2 {
    Object k();
}
