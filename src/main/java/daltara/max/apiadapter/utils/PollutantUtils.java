package daltara.max.apiadapter.utils;

/**
 * An index id is its pollutant's id with "321" appended (22321 is the index of pollutant 22);
 * 321 alone is the station's overall index.
 */
public class PollutantUtils {

    private static final String INDEX_SUFFIX = "321";

    public static boolean isIndexPollutant(Integer pollutantId) {
        return pollutantId != null && String.valueOf(pollutantId).endsWith(INDEX_SUFFIX);
    }

    /**
     * The pollutant id of an index id; 321 and ids that are not indexes stay as they are.
     */
    public static Integer getPollutantIdFromIndexPollId(Integer pollutantId) {
        if (!isIndexPollutant(pollutantId) || pollutantId == Const.Pollutants.IndexKlali) return pollutantId;
        String id = String.valueOf(pollutantId);
        return Integer.valueOf(id.substring(0, id.length() - INDEX_SUFFIX.length()));
    }
}
