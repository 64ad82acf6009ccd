/*
 * Each constant names one pack and whether it is external. Availability and paths are worked out
 * by asking the repository for the pack's location on every call, and nothing is cached. Bundled
 * packs are always available but never count as downloaded. External packs count only while the
 * repository returns a location for them.
 */
package packs;

import com.google.android.play.core.assetpacks.AssetPackLocation;

import delivery.Repository;

/**
 * The question packs. SERIES_1_A_8 ships inside the app's assets; the others are downloaded on
 * demand through the pack repository and can be removed again. The ordinal travels in intents, so
 * the order of the constants must not change.
 */
public enum AssetPack {
    /**
     * The only bundled pack: its last argument is false.
     */
    SERIES_1_A_8("series_1_a_8", "séries 1 à 8", "Séries 1 à 8", false),
    SERIES_9_A_16("series_9_a_16", "séries 9 à 16", "Séries 9 à 16", true),
    CODES_BLANCS_1_A_4("codes_blancs_1_a_4", "codes blancs 1 à 4", "Codes blancs 1 à 4", true),
    CODES_BLANCS_5_A_8("codes_blancs_5_a_8", "codes blancs 5 à 8", "Codes blancs 5 à 8", true),
    CODES_BLANCS_9_A_12("codes_blancs_9_a_12", "codes blancs 9 à 12", "Codes blancs 9 à 12", true),
    CODES_BLANCS_13_A_16("codes_blancs_13_a_16", "codes blancs 13 à 16", "Codes blancs 13 à 16", true),
    CODES_BLANCS_17_A_20("codes_blancs_17_a_20", "codes blancs 17 à 20", "Codes blancs 17 à 20", true),
    SERIES_SPECIALES("series_speciales", "séries spéciales", "Séries spéciales", true);

    public final String packName;
    /**
     * The lowercase form, while title holds the capitalised one.
     */
    public final String displayName;
    public final String title;
    /** Downloaded packs live outside the app's assets and can be removed. */
    public final boolean external;
    /**
     * Copied from external in the constructor, so the two flags always agree.
     */
    public final boolean removable;

    AssetPack(String packName, String displayName, String title, boolean external) {
        this.packName = packName;
        this.displayName = displayName;
        this.title = title;
        this.external = external;
        this.removable = external;
    }

    public boolean isDownloaded(Repository repository) {
        // Bundled packs return false even though their content is present.
        return external && repository.getPackLocation(packName) != null;
    }

    public boolean isAvailable(Repository repository) {
        // True for a bundled pack without asking the repository.
        return !external || isDownloaded(repository);
    }

    public String resolvePath(Repository repository, String path) {
        AssetPackLocation location = repository.getPackLocation(packName);
        // Null when the pack has no location. Otherwise "<assets>" and "videos/q1.mp4" become
        // "<assets>/videos/q1.mp4".
        return location == null ? null : location.assetsPath() + "/" + path;
    }
}
