package com.ixtedor.resultats;

/**
 * Holds the results activity for the answer grid adapter's item callbacks.
 */
public class ResultatsItemListener implements ResultatsQuestionsAdapter.ResultatsQuestionsListener {
    public final ResultatsActivity activity;

    public ResultatsItemListener(ResultatsActivity activity) {
        this.activity = activity;
    }

}
