/*
 * Holds the data for one offer page. The pager adapter draws the image, title and header color
 * from it, and hands the features, color and check icon to FeatureAdapter for the rows.
 */
package app.pdv;

import java.util.List;

public class ProductCard {

    public int imageRes;
    public int checkRes;
    public int color;
    public String title;
    public List<String> features;

    public ProductCard(int imageRes, int checkRes, int color, String title, List<String> features) {
        this.imageRes = imageRes;
        this.checkRes = checkRes;
        this.color = color;
        this.title = title;
        this.features = features;
    }
}
