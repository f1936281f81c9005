package app.gout.core.model;

import java.io.Serializable;

/**
 * Result of the gout self-test; Serializable so it can travel in Intent extras.
 */
public class GoutTestResult implements Serializable {
    /**
     * Fields must stay Serializable types for the result to travel in Intent extras.
     */
    public String explainContent;
    public String needContent;
    public String resultContentState;
    public String therapeuticMethodContent;
}
