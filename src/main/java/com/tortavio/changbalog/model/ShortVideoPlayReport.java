package com.tortavio.changbalog.model;

/**
 * A statistics report of one short video play.
 */
public class ShortVideoPlayReport {
    private String url;

    public static ShortVideoPlayReport getReport(String url) {
        ShortVideoPlayReport report = new ShortVideoPlayReport();
        report.url = url;
        return report;
    }
}
