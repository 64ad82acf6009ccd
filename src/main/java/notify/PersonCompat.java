package notify;

/**
 * A person attached to the reminder notification (the receiver's list is always empty).
 */
public class PersonCompat {
}
