package m6;

/** An event handed to the subscribers (m6.b_2) registered for it. */
public class a_2 {
}
