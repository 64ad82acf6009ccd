/*
 * The ViewPager asks for pages by position: each one is inflated and added to the container, then
 * removed on destroy. The returned view is its own key object.
 */
package premium;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtedor.R;

import java.util.ArrayList;

/**
 * One page_premium_benefits view per PremiumPage, in the list's order.
 */
public class PremiumPagerAdapter extends PagerAdapter {

    public final ArrayList<PremiumPage> pages;

    public PremiumPagerAdapter(ArrayList<PremiumPage> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PremiumPage page = pages.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.page_premium_benefits, container, false);
        ((ImageView) view.findViewById(R.id.page_premium_benefits_image)).setImageResource(page.imageRes);
        ((TextView) view.findViewById(R.id.page_premium_benefits_title)).setText(page.titleRes);
        ((TextView) view.findViewById(R.id.page_premium_benefits_text)).setText(page.textRes);
        container.addView(view);
        // The view is returned as the page key, which is why isViewFromObject compares by
        // identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem always returns the view itself.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Read from the list on each call, so the page count follows the list as it is now.
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
