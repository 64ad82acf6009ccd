/*
 * PagerAdapter that shows one image page per tutorial step. Each page is inflated fresh in
 * instantiateItem and removed in destroyItem. The page view itself is the key object handed to the
 * ViewPager, which is why isViewFromObject compares by identity. Pages before the last hide the
 * finish button and call PageActionListener.nextStep when their image is tapped. The last page
 * leaves its image without a listener and calls finish from the button.
 */
package com.ixtedor.tutoriel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ixtedor.R;

import steps.TutorielStep;

import java.util.ArrayList;

public class TutorielPagerAdapter extends PagerAdapter {

    public final ArrayList<TutorielStep> items;

    public final PageActionListener listener;

    public TutorielPagerAdapter(ArrayList<TutorielStep> items, PageActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so removing it undoes the addView
        // made there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Get the view
        View content = LayoutInflater.from(container.getContext()).inflate(R.layout.page_tutoriel_quiz, container, false);

        // Set the image according to the step of the tutoriel
        TutorielStep step = items.get(position);
        // The image comes from the step's imageRes, so page order follows the order of the items
        // list.
        ImageView imageView = (ImageView) content.findViewById(R.id.page_tutoriel_quiz_image);
        imageView.setImageResource(step.imageRes);

        // Change the behavior of the last step
        Button buttonFinish = (Button) content.findViewById(R.id.page_tutoriel_quiz_button_finish);
        // With five steps, positions 0 to 3 take this branch and only position 4 keeps the finish
        // button.
        if (position != getCount() - 1) {
            // Next page when clicking the image
            buttonFinish.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.nextStep();
                }
            });
        } else {
            // Start the game
            buttonFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.finish();
                }
            });
        }

        // Add the view
        container.addView(content);
        return content;
    }

    public interface PageActionListener {

        void finish();
        void nextStep();

    }
}
