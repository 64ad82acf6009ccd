package subscription;

import app.account.PremiumAccountFragment;

/**
 * The subscriber's page opened from an article's premium link: the account screen of a premium
 * user.
 */
public class PremiumFragment extends PremiumAccountFragment {
}
