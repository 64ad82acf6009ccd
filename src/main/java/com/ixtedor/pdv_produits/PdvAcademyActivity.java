/*
 * Sells the two Academy subscriptions, monthly and yearly, through a pair of SubscribeButton
 * views. onCreate resolves the purchase origin from the intent, wires each button to
 * startPurchase, and starts a billing connection that loads product details for both plans.
 * startPurchase puts the tapped button into its loading state, records the origin in BillingHelper
 * and starts a second connection that launches the purchase flow. On resume the activity closes
 * itself once AppUtils.hasAccess is true. launch builds the intent that onCreate expects.
 */
package com.ixtedor.pdv_produits;

import app.pdv.PurchaseCallback;
import app.pdv.SkuDetailsCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.billing.BillingHelper;
import app.billing.CallbackAdapter;
import app.billing.LaunchPurchaseFlowTask;
import app.billing.PlayServicesErrorHandler;
import app.billing.PremiumProduct;
import app.billing.SkuDetailsLoader;
import app.support.AppUtils;

import com.ixtedor.R;

import base.BaseActivity;

import java.util.ArrayList;

public class PdvAcademyActivity extends BaseActivity {

    public final PremiumProduct monthPlan = PremiumProduct.ACADEMY_ONE_MONTH_10_EUROS;
    public final PremiumProduct yearPlan = PremiumProduct.ACADEMY_ONE_YEAR_30_EUROS;
    public SubscribeButton monthButton;
    public SubscribeButton yearButton;
    /**
     * The purchase source, resolved from the intent in onCreate and copied to
     * BillingHelper.purchaseSource when a purchase starts.
     */
    public int origin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdv_academy);

        CardView cardView = findViewById(R.id.activity_pdv_academy_cardview);
        cardView.setBackgroundResource(R.drawable.activity_pdv_academy_cardview_background);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.darkBlue));
        getWindow().setStatusBarColor(getResources().getColor(R.color.orange));

        TextView cgv = findViewById(R.id.activity_pdv_academy_cgv);
        monthButton = findViewById(R.id.activity_pdv_academy_button_month);
        yearButton = findViewById(R.id.activity_pdv_academy_button_year);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new IllegalArgumentException("You must use 'startActivity' to start the activity");
        }
        // KEY_FROM_BUTTON holds an index because launch stores from - 1, so launch(context, 1)
        // reads element 0 of purchaseSources().
        origin = androidx.activity.result.AppHelpers.purchaseSources()[extras.getInt("KEY_FROM_BUTTON")];

        monthButton.setSubscriptionDuration(SubscribeButton.SubscriptionDuration.MENSUEL);
        yearButton.setSubscriptionDuration(SubscribeButton.SubscriptionDuration.ANNUEL);

        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(PdvAcademyActivity.this, monthButton, monthPlan);
            }
        });
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPurchase(PdvAcademyActivity.this, yearButton, yearPlan);
            }
        });

        // Affichage du soulignement
        cgv.setPaintFlags(cgv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(PdvAcademyActivity.this, getString(R.string.url_cgv));
            }
        });

        // Both plans go into one loader, so a single connection fetches the details for both
        // buttons.
        ArrayList<PremiumProduct> plans = new ArrayList<>();
        plans.add(monthPlan);
        plans.add(yearPlan);

        SkuDetailsCallback detailsCallback = new SkuDetailsCallback(this);
        // The buttons start in the loading state set by the SubscribeButton constructor. They
        // leave it only through setReadablePrice or setLoading(false), and until then
        // startPurchase ignores taps.
        BillingHelper.startConnection(this,
                false,
                new SkuDetailsLoader(plans, this, detailsCallback),
                new CallbackAdapter(detailsCallback));
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is checked on every resume, not only at creation, so the page closes whenever it
        // comes back to the foreground with access granted.
        if (AppUtils.hasAccess(this)) {
            finish();
        }
    }

    public static void startPurchase(PdvAcademyActivity activity, SubscribeButton button, PremiumProduct plan) {
        // The progress view's visibility serves as the busy flag. While either button shows its
        // spinner, whether it is still loading prices or running a purchase, a tap does nothing,
        // so two purchase flows cannot start at once.
        boolean isMonthButtonLoading = activity.monthButton.progressView.getVisibility() == View.VISIBLE;
        boolean isYearButtonLoading = activity.yearButton.progressView.getVisibility() == View.VISIBLE;
        if (isMonthButtonLoading || isYearButtonLoading) {
            return;
        }

        button.setLoading(true);
        int origin = activity.origin;
        PurchaseCallback callback = new PurchaseCallback(activity, button);
        // This is a static field set before the connection starts, so later readers of
        // BillingHelper.purchaseSource see this purchase's origin. Another purchase started from
        // any activity overwrites it.
        BillingHelper.purchaseSource = origin;
        BillingHelper.startConnection(
                activity,
                true,
                new LaunchPurchaseFlowTask(plan, activity, callback),
                new PlayServicesErrorHandler(callback));
    }

    public static void launch(Context context, int from) {
        Intent intent = new Intent(context, PdvAcademyActivity.class);
        // 0 n'est pas une origine valide
        if (from == 0) {
            throw null;
        }
        // The value is stored as an index shifted by one, so from = 1 becomes 0.
        intent.putExtra("KEY_FROM_BUTTON", from - 1);
        context.startActivity(intent);
    }
}
