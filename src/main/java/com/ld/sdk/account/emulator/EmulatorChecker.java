/*
 * Guesses whether the app runs in an emulator by OR-ing several probes and stopping at the first
 * that returns true. Its own probes check the CPU ABI and /proc/cpuinfo, and the rest are
 * FindEmulator calls. Any exception ends the chain and yields false.
 */
package com.ld.sdk.account.emulator;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class EmulatorChecker {
    public static boolean isEmulator(Context context) {
        boolean detected = false;
        try {
            detected = FindEmulator.hasEmulatorBuild(context.getApplicationContext()) || isX86Cpu()
                    || hasIntelOrAmdCpu() || FindEmulator.hasPipes()
                    || FindEmulator.hasQEmuDrivers() || FindEmulator.hasEmulatorAdb()
                    || FindEmulator.hasQEmuFiles() || FindEmulator.hasGenyFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detected;
    }
    // 检查cpu型号
    private static boolean isX86Cpu() {
        // A substring test, so both x86 and x86_64 ABIs match.
        if (Build.CPU_ABI.contains("x86")) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean hasIntelOrAmdCpu() {
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/cpuinfo")), 1000);
            String line;

            // Scans line by line and returns on the first hit; the match is case-sensitive, so
            // only lowercase "intel" or "amd" count, and an unreadable file gives false.
            while ((line = reader.readLine()) != null) {
                if (line.contains("intel") || line.toString().contains("amd")) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    ;
                }
            }
        }
        return false;
    }
}
