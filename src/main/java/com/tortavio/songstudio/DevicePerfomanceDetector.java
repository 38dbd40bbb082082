/*
 * Judges whether the device counts as high performance from CPU details read under /sys and /proc.
 * The public check needs at least four entries named cpu0 to cpu9 under /sys/devices/system/cpu.
 * It reads each core's maximum frequency from cpufreq in GHz and passes when the highest is at
 * least 1.6 GHz and the Hardware line of /proc/cpuinfo contains "MSM". Any failure while reading
 * yields false. A private alternative check averages BogoMIPS values from /proc/cpuinfo.
 */
package com.tortavio.songstudio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicePerfomanceDetector {

    /**
     * Compared in GHz: readMaxFreq divides the kHz value in cpuinfo_max_freq by 1,000,000, so
     * 1600000 becomes exactly 1.6.
     */
    private static final float MIN_CPU_CLOCKED_IN_GHZ = 1.6f;

    public static boolean isDeviceHighPerformance() {
        return isHighPerformanceWithSysDeviceCpu();
    }

    private static boolean isHighPerformanceWithSysDeviceCpu() {
        boolean performanceFlag = false;
        final String rootPath = "/sys/devices/system/cpu/";
        try {
            final File cpuRoot = new File(rootPath);
            if (cpuRoot.exists() && cpuRoot.isDirectory()) {
                FilenameFilter cpuFilenameFilter = new FilenameFilter() {
                    public boolean accept(File dir, String filename) {
                        Log.i("problem", "name is " + filename);
                        // The pattern allows one digit only, so entries such as cpu10, cpufreq or
                        // cpuidle are not counted.
                        return filename.matches("cpu[0-9]");
                    }
                };
                final String[] cpuName = cpuRoot.list(cpuFilenameFilter);
                // If list returns null, the resulting exception is caught below and the check
                // returns false.
                int cpuCores = cpuName.length;
                Log.i("problem", "cpu core count is : " + cpuCores);
                // Fewer than four matching entries give false without reading any frequency.
                if (cpuCores >= 4) {
                    final List<Processor> processors = new ArrayList<Processor>();
                    for (final String value : cpuName) {
                        final String path = rootPath + value + "/cpufreq/cpuinfo_max_freq";
                        final Processor processor = new Processor();
                        processor.name = value;
                        processor.maxFreq = readMaxFreq(path);
                        processors.add(processor);
                    }
                    if (processors != null && processors.size() > 0) {
                        Collections.sort(processors, new Comparator<Processor>() {
                            @Override
                            public int compare(Processor processor1, Processor processor2) {
                                // Sorts by descending frequency, so index 0 holds the fastest
                                // core.
                                return processor2.maxFreq - processor1.maxFreq > 0 ? 1 : -1;
                            }
                        });
                        float first = processors.get(0).maxFreq;
                        Log.i("problem", "maxFreq is : " + first);
                        // Example: a 2.2 GHz top core passes the frequency test, but the result is
                        // still false unless the Hardware text contains MSM; readCPUSeries returns
                        // "Unknown" when no such line exists.
                        if (first >= MIN_CPU_CLOCKED_IN_GHZ &&
                                readCPUSeries().contains("MSM")) {
                            performanceFlag = true;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Any exception or error during the scan leaves the flag false.
            e.printStackTrace();
        }
        return performanceFlag;
    }

    private static float readMaxFreq(String filePath) {
        double cpuMaxFreq = 0;
        try {
            final File file = new File(filePath);
            if (file.exists()) {
                final FileReader fileReader = new FileReader(file);
                final BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
                String text;
                // Each line overwrites the value, so the last line wins; a missing file returns 0,
                // which never reaches the threshold.
                while ((text = bufferedReader.readLine()) != null) {
                    cpuMaxFreq = Double.parseDouble(text) / 1000000.0;
                }
                bufferedReader.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return (float) cpuMaxFreq;
    }

    private static String readCPUSeries() {
        String performanceString = "Unknown";
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String inputLine;
            String[] data;
            while ((inputLine = bufferedReader.readLine()) != null) {
                // The last Hardware line wins; the text between the first colon and any second
                // colon is taken and trimmed.
                if (inputLine.startsWith("Hardware")) {
                    data = inputLine.split(":");
                    performanceString = data[1].trim();
                }
            }
            bufferedReader.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return performanceString;
    }

    private static boolean isHighPerformanceWithProcCpuinfo() {
        boolean performanceFlag = false;
        try {
            String inputLine;
            Processor current = null;
            List<Processor> processors = new ArrayList<Processor>();
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String[] data;

            // Each processor line starts a new entry, which the following BogoMIPS line completes
            // and adds. A BogoMIPS line that comes before any processor line throws; that is
            // caught, and the check returns false.
            while ((inputLine = bufferedReader.readLine()) != null) {
                if (inputLine.startsWith("processor")) {
                    data = inputLine.split(":");
                    current = new Processor();
                    current.id = Integer.valueOf(data[1].trim());
                } else if (inputLine.startsWith("BogoMIPS")) {
                    data = inputLine.split(":");
                    current.mips = Float.valueOf(data[1].trim());
                    processors.add(current);
                }

            }
            bufferedReader.close();
            // Exactly four cores pass only with an average of at least 800 BogoMIPS, e.g. four
            // cores at 850 average 850 and pass. More than four always pass; fewer always fail.
            if (processors.size() == 4) {
                float mipsSummary = 0.0f;
                for (Processor processor : processors) {
                    mipsSummary += processor.mips;
                }
                if (mipsSummary / processors.size() >= 800.0f) {
                    performanceFlag = true;
                }
            } else if (processors.size() > 4) {
                performanceFlag = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return performanceFlag;
    }

    /**
     * Per-core values; each check fills only the fields it uses.
     */
    static class Processor {
        int id;
        String name;
        float maxFreq;
        float mips;

        @Override
        public String toString() {
            return "Processor [id=" + id + ", name="
                    + name + ", maxFreq=" + maxFreq
                    + ", mips=" + mips + "]";
        }
    }
}
