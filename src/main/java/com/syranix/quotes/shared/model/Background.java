package com.syranix.quotes.shared.model;

/**
 * A background picture of a background set.
 */
public class Background {

    private String setName;
    private String externalPath;

    /**
     * Plain data holder filled through its setters.
     */
    public void setSetName(String setName) {
        this.setName = setName;
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }
}
