/*
 * Checks HardwareInfo's CPU count and total memory against figures the test reads itself from the
 * host's /sys and /proc files, so it runs only on a Linux host that has them.
 */
package com.tortavio.songstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tortavio.songstudio.video.player.HardwareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    @Test
    public void hardwareFiguresComeFromTheHostsFiles() throws Exception {
        // Only names of "cpu" followed by digits count, which leaves out entries such as "cpufreq"
        // and "cpuidle" in the same directory.
        String[] cpus = new File("/sys/devices/system/cpu/").list((dir, name) -> name.matches("cpu[0-9]+"));
        assertEquals(cpus.length, HardwareInfo.getCPUCoreNum());
        // The first line of /proc/meminfo is "MemTotal:" followed by a value in kB; the second
        // whitespace-separated token is that number, and multiplying by 1024 turns it into bytes.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(Long.parseLong(memTotal) * 1024, HardwareInfo.getTotalMemorySizeInBytes());
        // High performance needs a Qualcomm MSM chip, which no build host names in /proc/cpuinfo.
        assertFalse(DevicePerfomanceDetector.isDeviceHighPerformance());
    }
}
