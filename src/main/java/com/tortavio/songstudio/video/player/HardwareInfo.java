/*
 * Reads CPU and memory facts from the Linux sysfs and procfs files: the core count from the cpuN
 * entries, the minimum and maximum frequency of cpu0 by running cat on its cpufreq files, and the
 * total RAM from the first line of /proc/meminfo. Every method is static and independent, and none
 * of them share state. When a read fails they fall back to fixed values: 1 core, 0 kHz or 0 bytes.
 */
package com.tortavio.songstudio.video.player;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;


public class HardwareInfo {

    public static int getCPUCoreNum() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new FileFilter() {

                public boolean accept(File pathname) {
                    // Pattern.matches needs the whole name to match, so cpu0 and cpu7 are counted
                    // but siblings such as cpufreq or cpuidle are not.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            });
            return files.length;
        } catch (Exception e) {
            // Any exception falls back to one core, including the NullPointerException raised when
            // listFiles returns null for an unreadable directory.
            return 1;
        }

    }

    public static int getMinCpuFreqInKHz() {
        String result = "";

        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            try {
                InputStream in = process.getInputStream();
                byte[] re = new byte[24];
                int n;
                // Reads the process output in 24-byte chunks until end of stream and appends each
                // one, so output longer than one chunk is still captured whole.
                while ((n = in.read(re)) != -1) {
                    result = result + new String(re, 0, n);

                }
                in.close();
            } finally {
                // Destroying the process in finally releases it even when reading throws.
                process.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
        try {
            // trim drops the trailing newline, so "300000\n" parses to 300000 kHz. Empty or
            // non-numeric output returns 0 instead.
            int freqInKHZ = Integer.valueOf(result.trim());
            return freqInKHZ;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getMaxCpuFreqInKHz() {
        String result = "";

        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            try {
                InputStream in = process.getInputStream();
                byte[] re = new byte[24];
                int n;
                while ((n = in.read(re)) != -1) {
                    result = result + new String(re, 0, n);
                }
                in.close();
            } finally {
                process.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
        try {
            int freqInKHZ = Integer.valueOf(result.trim());
            return freqInKHZ;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e("problem", "can't retrive CPU freqency");
            return 0;
        }

    }

    public static long getTotalMemorySizeInBytes() {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            // first line is "MemTotal: <size> kB"
            String firstLine = reader.readLine();
            // Splitting "MemTotal:   3887936 kB" on whitespace gives ["MemTotal:", "3887936",
            // "kB"], so index 1 holds the size in kB.
            String[] arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                // The first line is used as the log tag, and each token is logged under it.
                Log.i(firstLine, num + "\t");
            }
            // Multiplying by 1024L does the math in long, so 3887936 kB becomes 3981246464 bytes
            // without int overflow. The kB value itself must still parse as an int.
            long initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
            reader.close();
            return initial_memory;
        } catch (IOException e) {
            // Only IOException is turned into the 0 result below.
            e.printStackTrace();
        }
        return 0;
    }
}
