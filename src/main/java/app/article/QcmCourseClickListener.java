/*
 * Declares no methods, so any listener behavior comes from what
 * CourseListAdapter.CourseClickListener itself provides.
 */
package app.article;

/**
 * Listener of the course list: keeps the fragment whose adapter and openArticle the rows use.
 */
public class QcmCourseClickListener implements CourseListAdapter.CourseClickListener {

    public final QcmArticlesFragment fragment;

    public QcmCourseClickListener(QcmArticlesFragment fragment) {
        this.fragment = fragment;
    }
}
