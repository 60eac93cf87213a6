/*
 * Reads device facts from the system, /proc and /sys: total memory, core count, highest CPU
 * frequency and hardware name. judgeDeviceLevel combines only memory and core count into the level
 * from 1 to 3 that the core uses. The file readers fall back to a default value instead of
 * throwing.
 */
package com.netease.aoe;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MachinePerformanceChecker {

    /**
     * The level the core renders at: 1 low, 2 middle, 3 high.
     */
    public static int judgeDeviceLevel(Context context) {
        // Divides by 10^6, not 2^20, so 6000 means about 6 GB in decimal; for example
        // 5,900,000,000 bytes gives 5900 and misses the high level even with 8 cores.
        long memoryMb = getTotalMemory(context) / 1000000L;
        int cores = getNumberOfCPUCores();
        if (memoryMb >= 6000 && cores >= 8) {
            return 3;
        }
        // Both thresholds must hold, so 8 GB with 2 cores still gives level 1.
        return memoryMb >= 3000 && cores >= 4 ? 2 : 1;
    }

    public static String getHardWare() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // Keeps the trimmed text after the first colon, so "Hardware\t: abc" yields
                    // "abc".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // falls back to the build's value
        }
        // Reached when no line starts with Hardware or the file can't be read.
        return Build.HARDWARE;
    }

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The largest cpuinfo_max_freq of all cores, or -1 when none can be read.
     */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        // Only entries named cpu followed by digits are kept, so cpufreq and cpuidle are skipped;
        // listFiles gives null for an unreadable directory, which the loop treats as empty.
        File[] cpus = new File("/sys/devices/system/cpu").listFiles((dir, name) -> name.matches("cpu\\d+"));
        for (File cpu : cpus == null ? new File[0] : cpus) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(cpu, "cpufreq/cpuinfo_max_freq")))) {
                // A missing file, an empty one (readLine returns null and trim throws) or a
                // non-number is caught for that core alone and leaves max unchanged.
                max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
            } catch (IOException | RuntimeException e) {
                // this core does not tell
            }
        }
        return max;
    }

    /**
     * Total memory in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }
}
