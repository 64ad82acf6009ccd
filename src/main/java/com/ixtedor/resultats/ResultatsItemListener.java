/*
 * Opens the correction screen for a tapped results item, passing the pack as an ordinal, the
 * tapped Question and its position under the keys ResultatsCorrectionActivity reads.
 */
package com.ixtedor.resultats;

import android.content.Intent;

public class ResultatsItemListener implements ResultatsQuestionsAdapter.ResultatsQuestionsListener {
    public final ResultatsActivity activity;

    public ResultatsItemListener(ResultatsActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the correction of the tapped question; NUM_QUESTION is zero-based.
     */
    @Override
    public void onQuestionClick(int position) {
        Intent intent = new Intent(activity, ResultatsCorrectionActivity.class);
        // The receiving side turns the ordinal back into an AssetPack through AssetPack.values().
        intent.putExtra("KEY_ASSET_PACK", activity.pack.ordinal());
        intent.putExtra("KEY_QUESTION", activity.questions.get(position));
        intent.putExtra("NUM_QUESTION", position);
        activity.startActivity(intent);
    }
}
