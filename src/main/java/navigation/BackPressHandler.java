package navigation;

/**
 * A fragment that handles the back key itself before its activity does.
 */
public interface BackPressHandler {

    /**
     * @return true when the back press was used up
     */
    boolean handleBackPressed();
}
