/*
 * During a swipe, recomputes the card's tint from the page on the left, the page after it and how
 * far the swipe has gone. Only scrolling matters, so the selection and state callbacks do nothing.
 */
package premium;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixtedor.intersitial.PremiumBenefitsActivity;

import java.util.ArrayList;

/**
 * While the user swipes, tints the benefits card from one page's colour to the next with the
 * activity's colour evaluator.
 */
public class PremiumPageChangeListener implements ViewPager.OnPageChangeListener {

    public final PremiumBenefitsActivity activity;
    public final PremiumPagerAdapter adapter;
    public final ArrayList<PremiumPage> pages;

    public PremiumPageChangeListener(PremiumBenefitsActivity activity, PremiumPagerAdapter adapter, ArrayList<PremiumPage> pages) {
        this.activity = activity;
        this.adapter = adapter;
        this.pages = pages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge, so the tint starts from its colour.
        int from = ContextCompat.getColor(activity, pages.get(position).colorRes);
        // Math.min clamps on the last page, so position + 1 never goes past the end, and from and
        // to are then the same colour.
        int to = ContextCompat.getColor(activity, pages.get(Math.min(position + 1, adapter.getCount() - 1)).colorRes);
        // positionOffset runs from 0 on this page toward 1 at the next, so the tint follows the
        // finger. mutate gives this background its own state, so the tint does not spread to other
        // users of the drawable.
        activity.mainView.getBackground().mutate().setTint((Integer) activity.colorEvaluator.evaluate(positionOffset, from, to));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
