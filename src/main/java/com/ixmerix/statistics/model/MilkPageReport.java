/*
 * Builds and sends analytics records under the "milk_page_record" event. Two static entry points
 * check their input, build an immutable record with an action code (1 for an exposure, 2 for a
 * click), log its toString, and pass it to CateyeStatsHelper.report. The constructors are private,
 * so records come only from these two methods.
 */
package com.ixmerix.statistics.model;

import android.text.TextUtils;

import com.tortavio.changbalog.CateyeStatsHelper;
import com.tortavio.changbalog.model.TortavioStats;
import com.tortavio.library.commonUtils.KTVLog;

public class MilkPageReport extends TortavioStats {

    /**
     * REPORT is used three ways: as the event name given to the superclass, as the log tag, and as
     * the report key.
     */
    public static final String REPORT = "milk_page_record";
    //业务参数
    private final int action;//1曝光 2点击
    private final String pname;//坑位名称
    private final String bname;//子坑位：非点击为空


    private MilkPageReport(int action, String pname) {
        this(action, pname, null);
    }

    private MilkPageReport(int action, String pname, String bname) {
        super(REPORT);
        this.action = action;
        this.pname = pname;
        this.bname = bname;
    }

    //曝光
    public static void reportShow(String pname) {
        // A null or empty slot name drops the exposure, so nothing is logged or sent.
        if (TextUtils.isEmpty(pname)) {
            return;
        }
        MilkPageReport report = new MilkPageReport(1, pname);
        KTVLog.log(REPORT, "reportShow : " + report.toString());
        CateyeStatsHelper.report(REPORT, report);
    }

    //点击
    public static void reportClick(String pname, String bname) {
        // A click needs both names; if either is null or empty, nothing is reported.
        if (TextUtils.isEmpty(pname) || TextUtils.isEmpty(bname)) {
            return;
        }
        MilkPageReport report = new MilkPageReport(2, pname, bname);
        KTVLog.log(REPORT, "reportClick : " + report.toString());
        CateyeStatsHelper.report(REPORT, report);
    }

    @Override
    public String toString() {
        // This string feeds the log lines; for exposures bname prints as 'null', because the
        // two-argument constructor passes null.
        return "MilkPageReport{" +
                "action=" + action +
                ", pname='" + pname + '\'' +
                ", bname='" + bname + '\'' +
                '}';
    }

}
