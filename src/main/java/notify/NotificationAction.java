package notify;

/**
 * An action of the reminder notification (the receiver's list is always empty).
 */
public class NotificationAction {
}
