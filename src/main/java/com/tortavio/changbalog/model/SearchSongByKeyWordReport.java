package com.tortavio.changbalog.model;

/**
 * A statistics report of a click in keyword search results.
 */
public class SearchSongByKeyWordReport {
    public String clicktype;
    private String keyword;
    private int position;
    private String type;

    /**
     * A click report for the search results of keyword; type is the result tab, position the row.
     */
    public static SearchSongByKeyWordReport getReport(String keyword, String type, int position) {
        SearchSongByKeyWordReport report = new SearchSongByKeyWordReport();
        report.keyword = keyword;
        report.type = type;
        report.position = position;
        return report;
    }
}
