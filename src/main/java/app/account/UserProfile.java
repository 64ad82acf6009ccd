/*
 * Holds the user data that UserSession decodes from the JWT's data claim, with premiumType derived
 * from the optional premium_from timestamp.
 */
package app.account;

public class UserProfile {
    public final long id;
    public final String email, name, firstName;
    public final boolean premium;
    public final int premiumType;

    public UserProfile(long id, String email, String name, String firstname, boolean premium, Long premiumFrom) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.firstName = firstname;
        this.premium = premium;
        // Type whose value equals premium_from; 1 when none matches, 0 without premium_from
        int type = 0;
        if (premiumFrom != null) {
            long premiumFromValue = premiumFrom;
            type = 1;
            // The first match wins, so if two candidates map to the same value, the one earlier in
            // premiumOrigins is kept.
            for (int candidate : androidx.activity.result.TypeHelpers.premiumOrigins()) {
                if (androidx.activity.result.TypeHelpers.premiumFromValue(candidate) == premiumFromValue) {
                    type = candidate;
                    break;
                }
            }
        }
        this.premiumType = type;
    }
}
