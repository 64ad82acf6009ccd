/*
 * Builds the fixed catalogue of 39 quiz series once, in the constructor, and exposes it by
 * position and by count. The order of the add calls matters twice. It is the list order used by
 * getSeries. Through QuizSeries' shared per-type counters, it also sets each series' display
 * number within its type. serieNumber is passed through to name each series' JSON asset, and the
 * special flag is set on every CODE_BLANC, PANNEAUX and INFRACTIONS entry.
 */
package com.ixtedor.quiz;

import com.ixtedor.R;
import packs.AssetPack;

import java.util.ArrayList;

public final class QuizSeriesRepository {

    /**
     * Created eagerly at class initialisation; the constructor is public, so a further instance
     * would add 39 more series and keep advancing the shared counters.
     */
    public static final QuizSeriesRepository INSTANCE = new QuizSeriesRepository();

    public final ArrayList<QuizSeries> series = new ArrayList<>();

    public QuizSeriesRepository() {
        // Sixteen non-special 20-question series; no other SERIE_20_QUESTIONS entry comes before
        // them, so serieNumber and display number coincide, 1 through 16.
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_car,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 1, false));
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_baby_seat,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 2, false));
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_speed60,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 3, false));
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_traffic_light,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 4, false));
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_cone,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 5, false));
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_signs,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 6, false));
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_stop,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 7, false));
        series.add(new QuizSeries(AssetPack.SERIES_1_A_8, R.drawable.ic_station,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 8, false));

        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_police,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 9, false));
        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_crosswalk,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 10, false));
        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_firefighter,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 11, false));
        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_roadbarrier,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 12, false));
        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_parking,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 13, false));
        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_delivery,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 14, false));
        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_train,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 15, false));
        series.add(new QuizSeries(AssetPack.SERIES_9_A_16, R.drawable.ic_pedestrian,
                QuizSeries.SeriesType.SERIE_20_QUESTIONS, 16, false));

        // CODE_BLANC display numbers run 1 to 20 in the order below, independent of serieNumber.
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_1_A_4, R.drawable.ic_baby,
                QuizSeries.SeriesType.CODE_BLANC, 17, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_1_A_4, R.drawable.ic_helmet,
                QuizSeries.SeriesType.CODE_BLANC, 18, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_1_A_4, R.drawable.ic_beer,
                QuizSeries.SeriesType.CODE_BLANC, 19, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_1_A_4, R.drawable.ic_pills,
                QuizSeries.SeriesType.CODE_BLANC, 20, true));

        series.add(new QuizSeries(AssetPack.CODES_BLANCS_5_A_8, R.drawable.ic_minivan_taxi,
                QuizSeries.SeriesType.CODE_BLANC, 21, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_5_A_8, R.drawable.ic_carkey,
                QuizSeries.SeriesType.CODE_BLANC, 22, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_5_A_8, R.drawable.ic_panel,
                QuizSeries.SeriesType.CODE_BLANC, 23, true));
        // serieNumber 27 is the eighth CODE_BLANC entry, so it is titled with number 8.
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_5_A_8, R.drawable.ic_stop_hand,
                QuizSeries.SeriesType.CODE_BLANC, 27, true));

        series.add(new QuizSeries(AssetPack.CODES_BLANCS_9_A_12, R.drawable.ic_battery,
                QuizSeries.SeriesType.CODE_BLANC, 28, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_9_A_12, R.drawable.ic_eco_fuel,
                QuizSeries.SeriesType.CODE_BLANC, 29, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_9_A_12, R.drawable.ic_pneumatic,
                QuizSeries.SeriesType.CODE_BLANC, 30, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_9_A_12, R.drawable.ic_engine,
                QuizSeries.SeriesType.CODE_BLANC, 31, true));

        series.add(new QuizSeries(AssetPack.CODES_BLANCS_13_A_16, R.drawable.ic_road_barrier,
                QuizSeries.SeriesType.CODE_BLANC, 32, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_13_A_16, R.drawable.ic_reflective_vest,
                QuizSeries.SeriesType.CODE_BLANC, 33, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_13_A_16, R.drawable.ic_helmet_bike,
                QuizSeries.SeriesType.CODE_BLANC, 34, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_13_A_16, R.drawable.ic_trailer,
                QuizSeries.SeriesType.CODE_BLANC, 35, true));

        // serieNumbers 46 to 49 become CODE_BLANC numbers 17 to 20.
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_17_A_20, R.drawable.ic_courroie_cb_17,
                QuizSeries.SeriesType.CODE_BLANC, 46, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_17_A_20, R.drawable.ic_volant_jaune_cb_18,
                QuizSeries.SeriesType.CODE_BLANC, 47, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_17_A_20, R.drawable.ic_pietons_cb_19,
                QuizSeries.SeriesType.CODE_BLANC, 48, true));
        series.add(new QuizSeries(AssetPack.CODES_BLANCS_17_A_20, R.drawable.ic_camion_pompier_cb_20,
                QuizSeries.SeriesType.CODE_BLANC, 49, true));

        // Each of these types has its own counter: serieNumbers 24 and 25 are PANNEAUX 1 and 2,
        // and 26 is INFRACTIONS 1.
        series.add(new QuizSeries(AssetPack.SERIES_SPECIALES, R.drawable.ic_yield,
                QuizSeries.SeriesType.PANNEAUX, 24, true));
        series.add(new QuizSeries(AssetPack.SERIES_SPECIALES, R.drawable.ic_roundabout,
                QuizSeries.SeriesType.PANNEAUX, 25, true));
        series.add(new QuizSeries(AssetPack.SERIES_SPECIALES, R.drawable.ic_policeman,
                QuizSeries.SeriesType.INFRACTIONS, 26, true));
    }

    /**
     * Counts only entries flagged special, so with this catalogue CODE_BLANC gives 20, PANNEAUX 2,
     * INFRACTIONS 1 and SERIE_20_QUESTIONS 0, since none of those sixteen is special.
     */
    public int countSeriesOfType(QuizSeries.SeriesType type) {
        int count = 0;
        for (QuizSeries serie : series) {
            if (serie.special == true && serie.type.equals(type)) {
                count++;
            }
        }
        return count;
    }

    public int getCount() {
        // 39 for a repository built by this constructor, unless the public list is changed from
        // outside.
        return series.size();
    }

    /**
     * Position follows insertion order, so 0 is serieNumber 1 and 16 is serieNumber 17; values
     * outside 0 to getCount() - 1 throw IndexOutOfBoundsException.
     */
    public QuizSeries getSeries(int position) {
        return series.get(position);
    }
}
