package j1;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseParams: a = purchase token.
 */
public class a_2 {
    public String a;
}
