/*
 * Describes one quiz series and loads its questions on demand from a JSON asset. Each construction
 * takes the next value from a per-type counter shared by all instances. As a result, the display
 * number used by getTitle follows construction order within a type, not serieNumber. serieNumber
 * instead names the asset file. loadQuestions reads json_series/<serieNumber>.json on its first
 * call and returns the cached list after that.
 */
package com.ixtedor.quiz;

import android.content.Context;
import android.util.Pair;

import com.ixtedor.R;
import packs.AssetPack;
import app.quiz.ui.Question;
import app.quiz.ui.QuestionParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizSeries {
    public final AssetPack assetPack;
    public final int serieNumber;
    public final SeriesType type;
    public final boolean special;
    public final int imageRes;
    /**
     * Static, so numbering continues across every QuizSeries built in the process; the first
     * construction creates it with one zero counter per SeriesType.
     */
    public static ArrayList<Pair<SeriesType, SeriesCounter>> counters;
    /**
     * One-based position of this series among those of the same type, in construction order.
     */
    public int number;

    /**
     * Null until loadQuestions first runs; after that it holds the cached list, which may be
     * empty.
     */
    public ArrayList<Question> questions = null;

    public class SeriesCounter {
        public int count;

        public SeriesCounter(int count) {
            this.count = count;
        }
    }

    public enum SeriesType {
        SERIE_20_QUESTIONS(R.string.nom_serie),
        CODE_BLANC(R.string.nom_code_blanc),
        PANNEAUX(R.string.nom_serie_panneaux),
        INFRACTIONS(R.string.nom_serie_infractions);

        public final int nameRes;

        SeriesType(int nameRes) {
            this.nameRes = nameRes;
        }
    }

    public QuizSeries(AssetPack assetPack, int imageRes, SeriesType type, int serieNumber, boolean special) {
        this.assetPack = assetPack;
        this.imageRes = imageRes;
        this.type = type;
        this.serieNumber = serieNumber;
        this.special = special;

        if (counters == null) {
            counters = new ArrayList<>();
            for (SeriesType seriesType : SeriesType.values()) {
                counters.add(new Pair<>(seriesType, new SeriesCounter(0)));
            }
        }

        // Pre-increment gives the first series of a type number 1: the third CODE_BLANC series
        // built gets 3, whatever its serieNumber.
        for (Pair<SeriesType, SeriesCounter> counter : counters) {
            if (counter.first == this.type) {
                number = ++counter.second.count;
                break;
            }
        }
    }

    public String getTitle(Context context) {
        // nameRes is a format string that receives the display number as its argument.
        return context.getString(type.nameRes, number);
    }

    public ArrayList<Question> loadQuestions(Context context) {
        // The result is cached even when empty, so a failed read is not retried on later calls.
        if (questions == null) {
            final String jsonFile = "json_series/" + serieNumber;
            JSONObject json;
            try {
                InputStream is = context.getAssets().open(jsonFile + ".json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String data = new String(buffer, StandardCharsets.UTF_8);
                json = new JSONObject(data);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                json = null;
            }

            ArrayList<Question> questions = new ArrayList<>();
            try {
                // A missing or unreadable file gives no questions.
                final JSONArray questionsJsonArray = json != null ? json.getJSONArray("questions") : new JSONArray();
                for (int i = 0; i < questionsJsonArray.length(); i++) {
                    questions.add(QuestionParser.parseQuestion(questionsJsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.questions = questions;
        }
        return this.questions;
    }
}
