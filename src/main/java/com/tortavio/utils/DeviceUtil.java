/*
 * Collects device build properties and CPU details read from /proc/cpuinfo, and uploads them as
 * one JSON string through the stats API until an upload succeeds. It also offers the top activity
 * name, a timestamp string and manufacturer checks. registerDevice merges getBuildInfo and
 * getCpuInfo into a single object. getCpuInfo loads the file with readLines and passes each line
 * through the parse helpers, each of which matches one "Key : value" line. A boolean in the
 * default KTVPrefs store decides whether registerDevice uploads, and the upload callback writes
 * that flag.
 */
package com.tortavio.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.preference.KTVPrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    /**
     * Uploads build and CPU details once. The flag defaults to true, so every call uploads until a
     * successful upload clears it.
     */
    public static void registerDevice(){
        if(!KTVPrefs.getDefault().getBoolean("register_device_7_0",true)){
            return;
        }
        // Build info is added before CPU info, and the two key sets differ (JSON keys are
        // case-sensitive, so MANUFACTURER and manufacturer are both kept), so neither map
        // overwrites the other.
        JSONObject jsonObject=new JSONObject();
        try {
            Map<String,Object> buildInfo=getBuildInfo();
            for(Map.Entry<String,Object> entry:buildInfo.entrySet()){
                // org.json's put removes the key when the value is null, so CPU fields not found
                // in /proc/cpuinfo are left out of the JSON rather than sent as null.
                jsonObject.put(entry.getKey(),entry.getValue());
                KTVLog.verbose("map",entry.getKey()+" = "+entry.getValue()+"\t");
            }
            Map<String,Object> cpuInfo=getCpuInfo();
            for(Map.Entry<String,Object> entry:cpuInfo.entrySet()){
                jsonObject.put(entry.getKey(),entry.getValue());
                KTVLog.verbose("map",entry.getKey()+" = "+entry.getValue()+"\t");
            }
        } catch (JSONException e) {
            // If a put throws, the remaining entries are skipped, but the upload below still sends
            // whatever was already added.
            e.printStackTrace();
        }

        KTVLog.error("device_info",jsonObject.toString());
        // The upload is asynchronous, so the flag keeps its value until handleResult runs.
        API.getInstance().getStatsApi().reportSysInfo(KTVApplication.getApplicationContext(), jsonObject.toString(), new ApiCallback() {
            @Override
            public void handleResult(Object o, VolleyError e) {
                KTVLog.error("device_info","up suc");
                // Cleared only on success, so a failed upload is tried again on the next call.
                if (e == null) KTVPrefs.getDefault().putBoolean("register_device_7_0",false);
            }
        });
    }
    /**
     * SDK_INT is stored as a string, so 23 becomes "23"; the other values are Build's own strings.
     */
    public static Map<String,Object> getBuildInfo(){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("CPU_ABI",Build.CPU_ABI);
        map.put("CPU_ABI2",Build.CPU_ABI2);
        map.put("MANUFACTURER",Build.MANUFACTURER);
        map.put("BRAND",Build.BRAND);
        map.put("MODEL",Build.MODEL);
        map.put("SDK",""+Build.VERSION.SDK_INT);
        map.put("VERSION",Build.VERSION.RELEASE);
        return map;
    }
    /**
     * Prefers the activity the application tracks as active. Only when there is none does it ask
     * ActivityManager for the single top running task, and it returns "" when that list is null or
     * empty.
     */
    public static String getTopActivityName(Context context){
        Activity activeActivity = KTVApplication.getInstance().getActiveActivity();
        if (activeActivity != null) {
            return activeActivity.getComponentName().getClassName();
        }
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);

        if (runningTaskInfoList != null &&!runningTaskInfoList.isEmpty()) {
            String activityName = runningTaskInfoList.get(0).topActivity.getClassName();
            return activityName;
        }

        return "";
    }
    /**
     * Formats the current time to the millisecond on a 24-hour clock in the default time zone; a
     * new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads.
     */
    public static String getCurrentTime(Context context){
        Date date=new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(date);
    }

    /**
     * Counts cores by lines matching "processor : <digits>" in lowercase, so lines "processor : 0"
     * and "processor : 1" give 2; each other field keeps the first line that matches it.
     */
    public static Map<String,Object> getCpuInfo(){
        Pattern processorPattern = Pattern.compile("processor\\s*:\\s*(\\d+)");

        int cpuCores=0;
        String cpuType=null;
        String cpuFeatrues=null;
        String cpuImpl=null;
        String cpuArch=null;
        String cpuRevision=null;
        String cpuHardware=null;
        String cpuBogoMIPS=null;
        try {
            List<String> rawCpuInfos = readLines("/proc/cpuinfo");
            for(Iterator<String> i = rawCpuInfos.iterator(); i.hasNext();){

                String rawCpuInfo = (String)i.next();
                if(processorPattern.matcher(rawCpuInfo).matches()){
                    cpuCores++;
                }
                // A parser runs only while its field is still null, and the first match skips the
                // remaining parsers for that line, so a line fills at most one field. Processor
                // lines also pass through this chain, but parseCpuModel needs a capital
                // "Processor", so they do not match it.
                if((cpuBogoMIPS == null) && ((cpuBogoMIPS = parseBogoMips(rawCpuInfo)) != null))
                    continue;
                if((cpuFeatrues == null) && ((cpuFeatrues = parseCpuFeatures(rawCpuInfo)) != null))
                    continue;
                if((cpuImpl == null) && ((cpuImpl = parseCpuImplementer(rawCpuInfo)) != null))
                    continue;
                if((cpuArch == null) && ((cpuArch = parseCpuArchitecture(rawCpuInfo)) != null))
                    continue;
                if((cpuRevision == null) && ((cpuRevision = parseCpuRevision(rawCpuInfo)) != null))
                    continue;
                if((cpuHardware == null) && ((cpuHardware = parseHardware(rawCpuInfo)) != null))
                    continue;
                if((cpuType == null) && ((cpuType = parseCpuModel(rawCpuInfo)) != null))
                    continue;
            }
        }
        catch(IOException ioexception)
        {
            // unreadable cpuinfo: report empty values
        }
        // When the file could not be read, cpuCore is 0 and every string field is null.
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("cpuCore",cpuCores);
        map.put("cpuType",cpuType);
        map.put("features",cpuFeatrues);
        map.put("manufacturer",cpuImpl);
        map.put("architecture",cpuArch);
        map.put("revision",cpuRevision);
        map.put("hardware",cpuHardware);
        map.put("bogoMIPS",cpuBogoMIPS);
        return map;
    }

    /**
     * Reads the whole file into memory before any parsing, so an IOException leaves the caller
     * with no lines at all; the reader is closed in finally whether reading succeeds or throws.
     */
    private static List<String> readLines(String s)
            throws IOException
    {
        ArrayList arraylist = new ArrayList();
        BufferedReader bufferedreader = new BufferedReader(new FileReader(s), 256);
        try
        {
            String s1;
            while((s1 = bufferedreader.readLine()) != null)
                arraylist.add(s1);
        }
        finally
        {
            bufferedreader.close();
        }
        return arraylist;
    }

    /**
     * matches() needs the whole line to fit, and group 1 is everything after the colon and any
     * whitespace. "Processor\t: abc" gives "abc", and a line that does not fit gives null. The
     * other single-field parsers below work the same way with their own key.
     */
    public static String parseCpuModel(String s)
    {
        Matcher matcher = Pattern.compile("Processor\\s*:\\s*(.*)").matcher(s);
        if(matcher.matches())
            return matcher.group(1);
        else
            return null;
    }

    public static String parseCpuFeatures(String s)
    {
        Matcher matcher = Pattern.compile("Features\\s*:\\s*(.*)").matcher(s);
        if(matcher.matches())
            return matcher.group(1);
        else
            return null;
    }

    /**
     * Each check compares Build.MANUFACTURER with a fixed name, ignoring case.
     */
    public static boolean isOppo(){
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO");
    }
    public static boolean isHuawei(){
        return Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }
    public static boolean isXiaomi(){
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    /**
     * Maps numeric implementer IDs to names for parseCpuImplementer; an ID that is not in this
     * table makes that method return null.
     */
    private static final SparseArray<String> cpuImplementers = new SparseArray<String>();
    static
    {
        cpuImplementers.put(65, "ARM Limited");
        cpuImplementers.put(68, "Digital Equipment Corporation");
        cpuImplementers.put(77, "Motorola, Freescale Semiconductor Inc.");
        cpuImplementers.put(81, "QUALCOMM Inc.");
        cpuImplementers.put(86, "Marvell Semiconductor Inc.");
        cpuImplementers.put(105, "Intel Corporation");
    }

    public static String parseCpuImplementer(String s) {
        // The class [[a-f][A-F][0-9]] is the union of the three ranges, so hex digits in either
        // case are accepted.
        Matcher matcher = Pattern.compile("CPU implementer\\s*:\\s*0x([[a-f][A-F][0-9]]+)").matcher(s);
        if(matcher.matches())
            try{
                String cpuImpl = matcher.group(1);
                // The digits are parsed as base 16 and looked up. An ID with no entry, such as
                // 0x1f (31), falls through to null, and a known ID returns the hex digits, a
                // space, then the name. Digits too large for an int, such as ffffffff, throw
                // NumberFormatException and also give null.
                int cpuImplId = Integer.parseInt(cpuImpl, 16);
                String cpuImplName = (String)cpuImplementers.get(cpuImplId);
                if(cpuImplName != null)
                    return cpuImpl + " " + cpuImplName;
            }
            catch(NumberFormatException numberformatexception)
            {
                return null;
            }
        return null;
    }

    public static String parseCpuArchitecture(String s)
    {
        Matcher matcher = Pattern.compile("CPU architecture\\s*:\\s*(.*)").matcher(s);
        if(matcher.matches())
            return matcher.group(1);
        else
            return null;
    }

    public static String parseCpuRevision(String s)
    {
        Matcher matcher = Pattern.compile("CPU revision\\s*:\\s*(.*)").matcher(s);
        if(matcher.matches())
            return matcher.group(1);
        else
            return null;
    }

    public static String parseHardware(String s)
    {
        Matcher matcher = Pattern.compile("Hardware\\s*:\\s*(.*)").matcher(s);
        if(matcher.matches())
            return matcher.group(1);
        else
            return null;
    }

    public static String parseBogoMips(String s)
    {
        Matcher matcher = Pattern.compile("BogoMIPS\\s*:\\s*(.*)").matcher(s);
        if(matcher.matches())
            return matcher.group(1);
        else
            return null;
    }
}
