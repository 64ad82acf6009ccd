/*
 * Fills the month and year plan buttons of PdvAcademyActivity once product details arrive. Each
 * entry is matched to a plan by comparing the plan's productId with details.a(). When both plans
 * are found, formatted prices are shown and the year button gets the percentage saved against
 * paying monthly. An error puts dashes in all four price and advantage views, stops loading and
 * toasts unless the activity is finishing.
 */
package app.pdv;

import android.util.Log;
import android.widget.Toast;

import app.billing.BillingHelper;

import app.support.AppUtils;

import com.android.billingclient.api.SkuDetails;
import com.ixtedor.R;
import com.ixtedor.pdv_produits.PdvAcademyActivity;

import java.util.List;

public class SkuDetailsCallback implements BillingHelper.SkuDetailsListener {

    public final PdvAcademyActivity activity;

    public SkuDetailsCallback(PdvAcademyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<SkuDetails> skusList) {
        SkuDetails monthDetails = null;
        SkuDetails yearDetails = null;
        for(SkuDetails details : skusList) {
            // An entry that matches neither plan is skipped, and a later match for the same plan
            // replaces an earlier one.
            if (activity.monthPlan.productId.equals(details.a())) {
                monthDetails = details;
            } else if (activity.yearPlan.productId.equals(details.a())) {
                yearDetails = details;
            }
        }
        // If either plan is missing, nothing is shown and the loading state is left unchanged.
        if(monthDetails == null || yearDetails == null) {
            Log.e("PdvAcademyActivity", "Prices not retrieved");
            return;
        }
        activity.monthButton.setReadablePrice(AppUtils.formatPrice(monthDetails));
        activity.yearButton.setReadablePrice(AppUtils.formatPrice(yearDetails));
        double monthlyPrice = monthDetails.b.optLong("price_amount_micros");
        double yearOfMonthsPrice = yearDetails.b.optLong("price_amount_micros");
        double yearlyPrice = yearOfMonthsPrice / 12;
        // For example, a monthly price of 10,000,000 micros and a yearly price of 60,000,000 give
        // 5,000,000 per month, and (1 - 0.5) * 100 gives 50. The cast truncates toward zero, and a
        // yearly price above twelve months gives a negative percentage.
        int percentage = (int)((1- yearlyPrice/monthlyPrice)*100);
        activity.yearButton.setAdvantage("\u00c9conomisez " + percentage + "%");
    }

    @Override
    public void onError() {
        activity.monthButton.priceView.setText("-");
        activity.monthButton.advantageView.setText("-");
        activity.yearButton.priceView.setText("-");
        activity.yearButton.advantageView.setText("-");
        activity.monthButton.setLoading(false);
        activity.yearButton.setLoading(false);
        // The views are reset even while the activity is finishing, but the toast is skipped.
        if(!activity.isFinishing()) {
            AppUtils.showToast(activity, activity.getString(R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);
        }
    }
}
