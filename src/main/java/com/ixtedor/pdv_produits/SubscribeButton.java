/*
 * Compound view for one subscription offer: an inflated card with duration, price, advantage and
 * subscribe labels plus a progress view. It starts in the loading state, and setReadablePrice
 * shows a price and ends that state. setSubscriptionDuration sets the label and, for the yearly
 * plan, the purple colours and the advantage line. PdvAcademyActivity reads progressView's
 * visibility to decide whether a tap may start a purchase.
 */
package com.ixtedor.pdv_produits;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtedor.R;

public class SubscribeButton extends FrameLayout {

    public CardView cardView;
    public CardView buttonCardView;
    public TextView durationView;
    public TextView priceView;
    public TextView advantageView;
    public TextView subscribeView;
    /**
     * Visible exactly while the button is loading, as controlled by setLoading.
     */
    public View progressView;

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.button_subscribe, this);

        cardView = findViewById(R.id.button_subscribe_cardview);
        buttonCardView = findViewById(R.id.button_subscribe_cardview_button);

        durationView = findViewById(R.id.button_subscribe_duration);
        priceView = findViewById(R.id.button_subscribe_price);
        advantageView = findViewById(R.id.button_subscribe_advantage);
        subscribeView = findViewById(R.id.button_subscribe_sabonner);
        progressView = findViewById(R.id.button_subscribe_progress);

        // The view starts in the loading state, so a tap before any price arrives is ignored by
        // callers that check progressView.
        setLoading(true);
    }

    /**
     * Only ANNUEL changes colours and shows the advantage line. MENSUEL keeps whatever the layout
     * defines.
     */
    public void setSubscriptionDuration(SubscriptionDuration duration) {
        durationView.setText(duration.label);

        if (duration == SubscriptionDuration.ANNUEL) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.academyLightPurple));
            buttonCardView.setCardBackgroundColor(getResources().getColor(R.color.academyDarkPurple));
            subscribeView.setTextColor(getResources().getColor(R.color.white));
            advantageView.setVisibility(View.VISIBLE);
        }
    }

    public void setReadablePrice(String price) {
        priceView.setText(price);
        // Receiving a price is what ends the loading state begun in the constructor.
        setLoading(false);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // INVISIBLE keeps the label's space in the layout, so the card keeps its size while
            // the spinner shows. The spinner uses GONE when hidden.
            subscribeView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
        } else {
            subscribeView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    public void setAdvantage(String text) {
        advantageView.setText(text);
    }

    public enum SubscriptionDuration {
        MENSUEL("Abonnement mensuel"),
        ANNUEL("Abonnement annuel");

        /**
         * The text written to durationView, fixed per constant.
         */
        public String label;

        SubscriptionDuration(String label) {
            this.label = label;
        }
    }
}
