package com.tortavio.changbalog.model;

/**
 * Base of the statistics reports; name is the report's event name.
 */
public class TortavioStats {
    private String name;

    public TortavioStats(String name) {
        this.name = name;
    }
}
