package app.pdv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.ixtedor.R;

import java.util.List;

/**
 * An adapter to display pages inside the viewpager.
 */
public class ProductPagerAdapter extends PagerAdapter {

    public List<ProductCard> cards;

    public Context context;

    public ProductPagerAdapter(List<ProductCard> cards,Context context) {
        this.cards = cards;

        this.context = context;
    }

    /**
     * Each call inflates a fresh page and gives it a new FeatureAdapter built from the card's
     * features, colour and check icon.
     */
    @Override
    public Object instantiateItem(ViewGroup container,  int position) {
        // Here we create the view ourselves, and setup our own logic for the item. We also add the views ourselves
        // to the pager.
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the page is added to the container explicitly below.
        View itemView = inflater.inflate(R.layout.item_pdv_produits, container, false);
        ImageView image = (ImageView)itemView.findViewById(R.id.item_pdv_produits_image);
        TextView bigTitle = (TextView)itemView.findViewById(R.id.item_pdv_produits_bigtitle);
        LinearLayout greenbox = (LinearLayout)itemView.findViewById(R.id.item_pdv_produits_top_linear_layout);
        RecyclerView recyclerView = (RecyclerView)itemView.findViewById(R.id.item_pdv_produits_recyclerView);

        image.setImageResource(cards.get(position).imageRes);
        bigTitle.setText(cards.get(position).title);
        greenbox.setBackgroundColor(cards.get(position).color);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new FeatureAdapter(cards.get(position).features
                                                    ,cards.get(position).color
                                                    ,cards.get(position).checkRes
                                                    ,context));

        // This part is essential otherwise only the first element is shown.
        container.addView(itemView,0);

        // Returns the page itself. It is passed back as the object to the other callbacks.
        // Do not simply return position !
        return itemView;
    }

    /**
     * object is the view returned by instantiateItem, so the cast holds.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the view from the container
        container.removeView((View)object);

    }

    /**
     * The list is shared with the fragment, which clears and refills it, so the count follows that
     * list.
     */
    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * Returns the same value for every page object, so no page is treated differently from another
     * when the data changes.
     */
    @Override
    public int getItemPosition(Object object) {
        // Just return -2 at all times
        return -2;
    }

    /**
     * A page is matched to its view by equality. This holds because instantiateItem returns the inflated view
     * itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
