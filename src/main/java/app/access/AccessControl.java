/*
 * Tests the account type by exact equality, so check(3, 3) is true and check(4, 3) is false.
 */
package app.access;

/**
 * Account-type checks (UserSession.getAccountType(): 3 is a premium account).
 */
public final class AccessControl {

    public static boolean check(int accountType, int required) {
        return accountType == required;
    }
}
