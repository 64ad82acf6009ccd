/*
 * Dialog click handler whose click has no effect, so a button can be wired without side effects.
 */
package app.quiz.ui;

import android.content.DialogInterface;

import com.ixtedor.quiz.QuizChoiceFragment;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    public EmptyDialogClickListener(final QuizChoiceFragment fragment) {
        // does nothing
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // does nothing
    }
}
