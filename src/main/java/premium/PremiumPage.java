/*
 * Each page's resources are fixed in its constant. Its colour is the one PremiumPageChangeListener
 * blends from and to while the user swipes.
 */
package premium;

import com.ixtedor.R;

/**
 * The three pages of the premium benefits interstitial (PremiumBenefitsActivity), each with its
 * illustration, title, text and colour.
 */
public enum PremiumPage {
    QCM(R.drawable.ic_premium_page_qcm, R.string.premium_page_qcm_title, R.string.premium_page_qcm_text, R.color.pdv_color1),
    CODES_BLANCS(R.drawable.ic_premium_page_codes_blancs, R.string.premium_page_codes_blancs_title, R.string.premium_page_codes_blancs_text, R.color.pdv_color2),
    FICHES_MEMOS(R.drawable.ic_premium_page_fiches, R.string.premium_page_fiches_title, R.string.premium_page_fiches_text, R.color.pdv_color3);

    /**
     * All four fields are resource ids, resolved by the adapter and the listener, not colours or
     * strings themselves.
     */
    public final int imageRes;
    public final int titleRes;
    public final int textRes;
    public final int colorRes;

    PremiumPage(int imageRes, int titleRes, int textRes, int colorRes) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.textRes = textRes;
        this.colorRes = colorRes;
    }
}
