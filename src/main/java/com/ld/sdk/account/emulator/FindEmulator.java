/*
 * Groups independent emulator checks. Each is a static method that returns true on the first
 * matching signal: build property strings, known pipe and file paths, kernel text that mentions
 * goldfish, or a listening socket in the TCP table. The methods share no state and cache nothing,
 * so every call reads the build fields or the file system again.
 */
package com.ld.sdk.account.emulator;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;

/**
 * 模拟器特征检测
 */
public class FindEmulator {
    private static final String[] QEMU_PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    private static final String[] QEMU_FILES = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};
    private static final String[] GENY_FILES = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};

    public static boolean hasEmulatorBuild(Context context) {
        // Any one listed substring or exact product match returns true; brand and device count
        // only when both start with generic.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static boolean hasPipes() {
        return anyExists(QEMU_PIPES);
    }

    public static boolean hasQEmuDrivers() {
        // Stops at the first file whose readable part mentions goldfish; missing or unreadable
        // files are skipped.
        for (String path : new String[]{"/proc/tty/drivers", "/proc/cpuinfo"}) {
            String content = readFile(path);
            if (content != null && content.contains("goldfish")) {
                return true;
            }
        }
        return false;
    }

    /**
     * adb 以模拟器的 qemu 方式运行
     */
    public static boolean hasEmulatorAdb() {
        // Only the first 8192 bytes are read, so an entry further down the table is missed.
        // Upper-casing makes the hex match case-insensitive, and the remote address part must be
        // all zeros.
        String content = readFile("/proc/net/tcp");
        // 5555 端口 (15B3) 处于监听状态
        return content != null && content.toUpperCase().contains(":15B3 00000000:0000 0A");
    }

    public static boolean hasQEmuFiles() {
        return anyExists(QEMU_FILES);
    }

    public static boolean hasGenyFiles() {
        return anyExists(GENY_FILES);
    }

    /**
     * Returns true at the first existing path; an empty array gives false.
     */
    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the file is missing, unreadable or throws while reading. It returns an
     * empty string when the first read yields nothing; otherwise it returns the text of one read
     * of up to 8192 bytes, decoded with the platform charset.
     */
    private static String readFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] data = new byte[8192];
            // A single read may return fewer bytes than the file holds; the rest is ignored.
            int len = fis.read(data);
            return len > 0 ? new String(data, 0, len) : "";
        } catch (Exception e) {
            return null;
        } finally {
            // Close failures are swallowed so they cannot override the return value already
            // chosen.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
