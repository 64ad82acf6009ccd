/*
 * Shows three premium offer cards in a pager, together with a subscribe button that starts the
 * purchase of one yearly product. The screen is built only when the access check fails; otherwise
 * onCreateView returns no view. While building, it connects to billing to load the product's
 * details, fills the shared card list that the pager adapter reads, and wires the button. The
 * button starts the purchase flow for a signed-in user and shows a sign-up dialog to anyone else.
 * The arguments then choose the entry button, used for purchase tracking and analytics, and the
 * starting page. onResume refills the same list and refreshes the pager.
 */
package app.pdv;

import android.animation.ArgbEvaluator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.access.AccessControl;
import app.account.UserSession;
import app.account2.AuthActivity;
import app.billing.BillingHelper;
import app.billing.CallbackAdapter;
import app.billing.LaunchPurchaseFlowTask;
import app.billing.PlayServicesErrorHandler;
import app.billing.PremiumProduct;
import app.billing.SkuDetailsLoader;
import app.support.AppUtils;
import app.support.ChainedClickListener;
import app.support.DismissClickListener;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PdvProductsFragment extends Fragment {

    public Button subscribeButton;
    /**
     * Its visibility doubles as a busy flag: while it is visible, taps on the subscribe button are
     * ignored.
     */
    public View progressView;

    public TextView titleText;

    public ViewPager viewPager;
    public ProductPagerAdapter pagerAdapter;

    /**
     * The pager adapter keeps this same list object, so buildCards refills it in place instead of
     * replacing it.
     */
    public List<ProductCard> cards = new ArrayList<>();

    /**
     * Holds the result of mapping the KEY_FROM_BUTTON index through AppHelpers.purchaseSources().
     * The purchase path copies it to BillingHelper.purchaseSource, and it also names the analytics
     * item.
     */
    public int fromButtonType;

    public PdvProductsFragment() {
        new ArgbEvaluator();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The view is built only when the check returns false; when it returns true the method
        // falls through to return null.
        if (!AccessControl.check(UserSession.getAccountType(), 3)) {
            final View parent = inflater.inflate(com.ixtedor.R.layout.fragment_pdv_produits, container, false);

            titleText = (TextView) parent.findViewById(com.ixtedor.R.id.activity_pdv_produits_top_text1);
            viewPager = (ViewPager) parent.findViewById(com.ixtedor.R.id.activity_pdv_produits_view_pager);
            parent.findViewById(com.ixtedor.R.id.activity_pdv_produits_separator);
            subscribeButton = (Button) parent.findViewById(com.ixtedor.R.id.activity_pdv_produits_button);
            progressView = parent.findViewById(com.ixtedor.R.id.activity_pdv_produits_button_progress);

            // Only the product that the purchase flow later launches is requested.
            ArrayList<PremiumProduct> keys = new ArrayList<>();
            keys.add(PremiumProduct.ACADEMY_ONE_YEAR_30_EUROS);
            final FragmentActivity activity = getActivity();
            // onSuccess ignores the loaded details, so a success leaves the button text and
            // progress as the layout set them. On error, the label is reset and the progress is
            // hidden.
            final BillingHelper.SkuDetailsListener skuDetailsListener = new BillingHelper.SkuDetailsListener() {
                @Override
                public void onSuccess(List<SkuDetails> skusList) {

                }

                @Override
                public void onError() {
                    // getContext returns null once the fragment is detached, and the callback may
                    // arrive after that, so the label is set only while a context exists.
                    Context context = getContext();
                    if (context != null) {
                        subscribeButton.setText(context.getString(com.ixtedor.R.string.integrer_academy));
                    }
                    progressView.setVisibility(View.GONE);
                }
            };
            // The SkuDetailsLoader and the CallbackAdapter report to the same listener, so either
            // a load result or a connection problem reaches onSuccess or onError.
            BillingHelper.startConnection(activity, false,
                    new SkuDetailsLoader(keys, activity, skuDetailsListener),
                    new CallbackAdapter(skuDetailsListener));


            // The list must be filled before the adapter is set, because the pager reads getCount
            // as soon as it gets the adapter.
            buildCards();


            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    if (UserSession.getCurrent() != null) {
                        // The progress stays visible until the listener's onFailure or onConnected
                        // hides it, and repeat taps are blocked in the meantime.
                        progressView.setVisibility(View.VISIBLE);
                        final FragmentActivity activity = getActivity();
                        final BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
                            @Override
                            public void onFailure(ConnectionError error) {
                                Context context = getContext();
                                // Only INTERNET errors show a toast; any other error just hides
                                // the progress.
                                if (error == ConnectionError.INTERNET && context != null) {
                                    AppUtils.showToast(context, context.getString(com.ixtedor.R.string.verifiez_connexion_internet), Toast.LENGTH_LONG);
                                }
                                progressView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onConnected() {
                                progressView.setVisibility(View.GONE);
                            }
                        };
                        // fromButtonType is read from the arguments further down in onCreateView. A tap can
                        // only come after that, so the stored value is the real entry button.
                        BillingHelper.purchaseSource = fromButtonType;
                        BillingHelper.startConnection(activity, true,
                                new LaunchPurchaseFlowTask(PremiumProduct.ACADEMY_ONE_YEAR_30_EUROS, activity, purchaseListener),
                                new PlayServicesErrorHandler(purchaseListener)
                        );
                    } else {
                        // A user without a session gets a dialog with two choices: Ok, which
                        // dismisses the dialog, or sign-up, which leads to the sign-up screen.
                        final FragmentActivity activity = getActivity();
                        View.OnClickListener signupButtonClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The host activity must be an AuthActivity, or this cast throws
                                // ClassCastException; a null activity is skipped.
                                final AuthActivity auth = (AuthActivity)getActivity();
                                if(auth != null) {
                                    auth.showSignUp();
                                }
                            }
                        };
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(com.ixtedor.R.layout.cep_alert_dialog_image_2_choices);
                        // The transparent window background means only the layout's own background
                        // is drawn.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        ((ImageView)dialog.findViewById(com.ixtedor.R.id.cep_alert_dialog_image_2_choices_main_image))
                                .setImageResource(com.ixtedor.R.drawable.ic_man_orange);
                        ((TextView)dialog.findViewById(com.ixtedor.R.id.cep_alert_dialog_image_2_choices_text))
                                .setText("Cr\u00e9ez-vous un compte gratuitement pour pouvoir devenir Premium");
                        final Button okButton = (Button)dialog.findViewById(com.ixtedor.R.id.cep_alert_dialog_image_2_choices_text_choice1);
                        okButton.setText("Ok");
                        final Button signupButton = (Button)dialog.findViewById(com.ixtedor.R.id.cep_alert_dialog_image_2_choices_text_choice2);
                        signupButton.setText("Se cr\u00e9er un compte");
                        signupButton.setBackgroundResource(com.ixtedor.R.drawable.fragment_signup_button_signup);
                        okButton.setOnClickListener(new DismissClickListener(dialog));
                        // The sign-up button is given both the sign-up action and the dialog.
                        signupButton.setOnClickListener(new ChainedClickListener(signupButtonClick,dialog));
                        dialog.show();

                    }
                }
            });


            // The adapter receives the same list that buildCards just filled, so later refills
            // reach it without passing a new list.
            pagerAdapter = new ProductPagerAdapter(cards, getContext());
            viewPager.setAdapter(pagerAdapter);

            Bundle args = getArguments();
            // Missing arguments throw here, after the views and listeners above have already been
            // set up.
            if (args == null) {
                throw new IllegalArgumentException("You must use 'startActivity' to start the activity");
            }

            // An absent key reads as 0, and the value indexes purchaseSources(), so any index
            // outside that array throws ArrayIndexOutOfBoundsException.
            int fromButtonIndex = args.getInt("KEY_FROM_BUTTON");
            fromButtonType = androidx.activity.result.AppHelpers.purchaseSources()[fromButtonIndex];

            // Without a position the pager starts on the first card, index 0.
            int position = args.getInt("KEY_POSITION", 0);

            // This runs after setAdapter so the pager already has pages to select.
            viewPager.setCurrentItem(position);
            titleText.setText(getResources().getString(com.ixtedor.R.string.integrer_academy_acces_immediat));

            // All three callbacks are empty, so page changes trigger nothing here.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });

            // Logs a select_content event whose content_type marks the screen as displayed and
            // whose item_id names the entry source, for example the name that purchaseSourceName
            // gives for fromButtonType.
            final Context context = getContext();
            String contentItem = androidx.activity.result.AppHelpers.purchaseSourceName(fromButtonType);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "PDV_ACADEMY_DISPLAYED");
            bundle.putString("item_id", contentItem);
            firebaseAnalytics.logEvent("select_content", bundle);


            return parent;
        }
        // The host receives no view when the access check passes.
        return null;

    }

    /**
     * Skipped when onCreateView returned without creating the adapter. Refilling the same list keeps the
     * adapter's reference valid, and the notification makes the pager rebuild its pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(pagerAdapter != null){
            buildCards();
            // Notify the pager's observers that the data set changed.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds three cards in a fixed order. The first has five features, and its fifth,
     * card1_feature5, is the row that FeatureAdapter makes clickable; the second and third have
     * four features each. Each card gets its own header image, check icon and color.
     */
    public final void buildCards() {
        ArrayList<String> vendreFiches = new ArrayList<>();
        vendreFiches.add(getString(com.ixtedor.R.string.card1_feature1));
        vendreFiches.add(getString(com.ixtedor.R.string.card1_feature2));
        vendreFiches.add(getString(com.ixtedor.R.string.card1_feature3));
        vendreFiches.add(getString(com.ixtedor.R.string.card1_feature4));
        vendreFiches.add(getString(com.ixtedor.R.string.card1_feature5));

        ArrayList<String> vendreGestion = new ArrayList<>();
        vendreGestion.add(getString(com.ixtedor.R.string.card2_feature1));
        vendreGestion.add(getString(com.ixtedor.R.string.card2_feature2));
        vendreGestion.add(getString(com.ixtedor.R.string.card2_feature3));
        vendreGestion.add(getString(com.ixtedor.R.string.card2_feature4));

        ArrayList<String> vendreFormer = new ArrayList<>();
        vendreFormer.add(getString(com.ixtedor.R.string.card3_feature1));
        vendreFormer.add(getString(com.ixtedor.R.string.card3_feature2));
        vendreFormer.add(getString(com.ixtedor.R.string.card3_feature3));
        vendreFormer.add(getString(com.ixtedor.R.string.card3_feature4));

        // onResume also runs after the first onCreateView, so this method runs twice on first
        // display, and clearing the list first keeps it at three cards instead of six.
        cards.clear();
        cards.add(new ProductCard(com.ixtedor.R.drawable.ic_constructor,com.ixtedor.R.drawable.ic_check_red, getResources().getColor(com.ixtedor.R.color.pdv_color1), getString(com.ixtedor.R.string.card1_vente_bigtitle), vendreFiches));
        cards.add(new ProductCard(com.ixtedor.R.drawable.ic_barriere,com.ixtedor.R.drawable.ic_check_orange, getResources().getColor(com.ixtedor.R.color.pdv_color2), getString(com.ixtedor.R.string.card2_vente_bigtitle), vendreGestion));
        cards.add(new ProductCard(com.ixtedor.R.drawable.ic_abc,com.ixtedor.R.drawable.ic_check_blue, getResources().getColor(com.ixtedor.R.color.pdv_color3), getString(com.ixtedor.R.string.card3_vente_bigtitle), vendreFormer));
    }
}
