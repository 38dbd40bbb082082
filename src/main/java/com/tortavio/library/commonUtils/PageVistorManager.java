package com.tortavio.library.commonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Remembers the last pages and dialogs the user saw, newest last, for crash and feedback reports.
 */
public class PageVistorManager {

    private static final int MAX_RECORDS = 50;

    private static final PageVistorManager instance = new PageVistorManager();

    private final LinkedList<String> records = new LinkedList<>();

    public static PageVistorManager getInstance() {
        return instance;
    }

    /**
     * Adds a record stamped with the time; the oldest drops out beyond 50.
     */
    public synchronized void addRecord(String record) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        records.addLast(time + " " + record);
        KTVLog.d("PageVistor", record);
        while (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
    }
}
