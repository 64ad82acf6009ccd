/*
 * Binds a list of feature strings to rows, each showing a check icon and text in the card's color.
 * One row is special: the row whose text equals the card1_feature5 string is underlined and given
 * a brain icon, and tapping its text opens the sheets screen through FeatureClickListener. The
 * context passed in is used both for that string match and for starting that screen.
 */
package app.pdv;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.R;

import java.util.List;

/**
 * An adapter to display items inside the viewpager.
 */
public class FeatureAdapter extends RecyclerView.Adapter {

    public List<String> items;
    public int textColor;
    public int iconRes;

    public Context context;

    public FeatureAdapter(List<String> items, int textColor, int iconRes, Context context) {
        this.items = items;
        this.textColor = textColor;
        this.iconRes = iconRes;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FeatureViewHolder viewHolder = (FeatureViewHolder)holder;
        // The text, color and default icon are set on every bind, because holders are reused for
        // other rows and would otherwise keep an earlier row's values.
        viewHolder.text.setText(items.get(position));
        viewHolder.text.setTextColor(textColor);
        viewHolder.image.setImageResource(iconRes);
        // The match is made by comparing whole strings with the current resource value, not by
        // position, so it holds wherever that string appears in the list.
        if(items.get(position).equals(context.getString(R.string.card1_feature5))) {
            // The HTML u tag makes Html.fromHtml return underlined text.
            viewHolder.text.setText(Html.fromHtml(androidx.activity.result.AppHelpers.builderOf("<u>").append(items.get(position)).append("</u>").toString()));
            viewHolder.image.setImageResource(R.drawable.ic_brain);
            viewHolder.text.setOnClickListener(new FeatureClickListener(this));
        }
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = androidx.activity.result.AppHelpers.inflate(parent, R.layout.row_feature_pdv, parent, false);
        return new FeatureViewHolder(view);
    }


    public static class FeatureViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public TextView text;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every later bind.
            image = (ImageView)itemView.findViewById(R.id.row_feature_pdv_image);
            text = (TextView)itemView.findViewById(R.id.row_feature_pdv_text);
        }
    }
}
