/*
 * Parcelable model of one feed item plus its theme enum. The feed fields are final, while the
 * progression fields done and qcmErrors stay mutable, and isValidated() combines the two.
 * writeToParcel() and CREATOR must keep one field order, because Parcel values are read back by
 * position; the theme is written as its letter and read back through ArticleTheme.parse().
 */
package app.article;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of the articles feed: type 1 course (with theme, id and optional qcm), 2 news, 3
 * premium offer. done and qcmErrors hold the course progression merged from the server.
 */
public class Article implements Parcelable {
    public final String title;
    public final String link;
    public final String imageUrl;
    public final int color;
    public final int type;
    public final Integer id;
    public final String qcm;
    public final ArticleTheme theme;
    public final boolean hasQcm;
    public Boolean done = false;
    /**
     * Null until progression is merged; null or any non-zero count keeps a course with a QCM
     * unvalidated.
     */
    public Integer qcmErrors;

    public Article(String title, String link, String imageUrl, int color, int type, Integer id, String qcm, ArticleTheme theme) {
        this.title = title;
        this.link = link;
        this.imageUrl = imageUrl;
        this.color = color;
        this.type = type;
        this.id = id;
        this.qcm = qcm;
        this.theme = theme;
        this.hasQcm = qcm != null;
    }

    /**
     * A course is validated once read and, when it has a QCM, once its last QCM had no fault.
     */
    public boolean isValidated() {
        // Worked cases: done with no qcm gives true; done with qcmErrors 0 gives true; done with
        // qcmErrors null or 2 gives false. Integer.valueOf(0).equals(...) compares without
        // unboxing a null qcmErrors.
        return done && (!hasQcm || Integer.valueOf(0).equals(qcmErrors));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(imageUrl);
        dest.writeInt(color);
        dest.writeInt(type);
        // writeValue carries the nullable Integer and Boolean fields, so null survives the round
        // trip.
        dest.writeValue(id);
        dest.writeString(qcm);
        dest.writeValue(theme == null ? null : theme.name());
        dest.writeValue(done);
        dest.writeValue(qcmErrors);
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so these reads follow the order of
            // writeToParcel; hasQcm is not parcelled but computed again from qcm.
            Article article = new Article(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt(),
                    (Integer) in.readValue(null), in.readString(), ArticleTheme.parse((String) in.readValue(null)));
            article.done = (Boolean) in.readValue(null);
            article.qcmErrors = (Integer) in.readValue(null);
            return article;
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Themes of the driving-theory exam, in the order the course list shows them; the feed names
     * a theme by its letter.
     */
    public enum ArticleTheme {
        L("La circulation routi\u00e8re", com.ixtedor.R.color.theme_l),
        C("Le conducteur", com.ixtedor.R.color.theme_c),
        R("La route", com.ixtedor.R.color.theme_r),
        U("Les autres usagers", com.ixtedor.R.color.theme_u),
        D("Notions diverses", com.ixtedor.R.color.theme_d),
        P("Les premiers secours", com.ixtedor.R.color.theme_p),
        Q("Prendre et quitter son v\u00e9hicule", com.ixtedor.R.color.theme_q),
        M("M\u00e9canique et \u00e9quipements", com.ixtedor.R.color.theme_m),
        S("S\u00e9curit\u00e9 du passager et du v\u00e9hicule", com.ixtedor.R.color.theme_s),
        E("L\u2019environnement", com.ixtedor.R.color.theme_e);

        public final String label;
        public final int colorRes;

        ArticleTheme(String label, int colorRes) {
            this.label = label;
            this.colorRes = colorRes;
        }

        /**
         * The theme of a letter, or null when the text names none.
         */
        public static ArticleTheme parse(String letter) {
            for (ArticleTheme theme : values()) {
                // Case and surrounding spaces are ignored, so " r " gives R; null never matches,
                // because equalsIgnoreCase(null) is false.
                if (theme.name().equalsIgnoreCase(letter == null ? null : letter.trim())) return theme;
            }
            return null;
        }

        @Override
        public String toString() {
            // Returns the single letter, the form that parse() accepts back.
            return name();
        }
    }
}
