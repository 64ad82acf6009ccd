/*
 * Binds category rows from a list of pairs. Each pair holds a theme, whose label resource names
 * the row, and an integer shown both as text and as the bar's progress. Row views are inflated
 * once per holder and their children looked up once in the holder's constructor, so binding only
 * sets values.
 */
package results;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtedor.R;

import java.util.List;

import app.quiz.ui.Question;

/**
 * One row per category of the serie: its name and the share of its questions answered right.
 */
public class CategoryStatsAdapter extends RecyclerView.Adapter<CategoryStatsAdapter.StatsViewHolder> {
    /**
     * The integer is printed with a % sign and used directly as progress, so it is expected to lie
     * between 0 and 100.
     */
    public final List<Pair<Question.Theme, Integer>> data;

    public CategoryStatsAdapter(List<Pair<Question.Theme, Integer>> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public StatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here; RecyclerView adds the row itself.
        return new StatsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_resultats_categorie, parent, false));
    }

    @Override
    public void onBindViewHolder(StatsViewHolder holder, int position) {
        Pair<Question.Theme, Integer> stat = data.get(position);
        // labelRes is a string resource id, so the text follows the device language.
        holder.nameView.setText(stat.first.labelRes);
        // 75 becomes the text "75%".
        holder.percentView.setText(stat.second + "%");
        // ProgressBar clamps the value to its range, so a value outside it shows as an empty or
        // full bar.
        holder.progressBar.setProgress(stat.second);
    }

    public static class StatsViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView, percentView;
        public final ProgressBar progressBar;

        public StatsViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.row_resultats_categorie_name);
            percentView = itemView.findViewById(R.id.row_resultats_categorie_percent);
            progressBar = itemView.findViewById(R.id.row_resultats_categorie_progress);
        }
    }
}
