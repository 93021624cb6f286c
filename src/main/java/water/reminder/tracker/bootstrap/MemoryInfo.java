/*
 * Reads the device's total memory from /proc/meminfo and caches it to decide whether the device
 * counts as low-memory. isLowMemory converts the kB figure to MB on its first call and compares it
 * against 300. readTotalMemory only reads the file while its cached value is still 0.
 */
package water.reminder.tracker.bootstrap;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class MemoryInfo {
    /**
     * -1 means not yet computed; any other value, including 0, is reused.
     */
    static int lowMemoryMb = -1;
    static long totalMemoryKb = 0;
    static String cachedLabel;
    static Boolean cachedFlagOne;
    private static Boolean cachedFlagThree;
    static String cachedLabelTwo;
    private static Boolean cachedFlagFour;
    static Boolean cachedFlagFive;
    static Boolean cachedFlagSix;
    static int cachedIntValue = -1;
    static Boolean cachedFlagTwo;

    // Zařízení s celkovou pamětí pod 300 MB se považuje za slabé
    public static boolean isLowMemory() {
        if (lowMemoryMb == -1) {
            // Example: "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000 MB, which is not low. A
            // failed read leaves 0, so the device is treated as low-memory, and since 0 differs
            // from -1 this result is never recomputed.
            lowMemoryMb = (int)(readTotalMemory() / 1024L);
        }
        return lowMemoryMb < 300;
    }

    // Hodnota MemTotal z /proc/meminfo v kB, při chybě zůstává 0
    private static Long readTotalMemory() {
        BufferedReader reader = null;
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;

        if (totalMemoryKb == 0L) {
            try {
                inputStream = new FileInputStream("/proc/meminfo");
                streamReader = new InputStreamReader(inputStream);
                reader = new BufferedReader(streamReader);
                String line;

                // Čtení končí na konci souboru nebo na prázdném řádku
                while ((line = reader.readLine()) != null && line.length() > 0) {
                    if (line.startsWith("MemTotal:")) {
                        // substring(9) drops the nine characters of "MemTotal:", and trim leaves
                        // text such as "2048000 kB". The number ends at the first space; without a
                        // space, indexOf returns -1, substring throws, and the catch keeps the
                        // value at 0.
                        String value = line.substring(9).trim();
                        totalMemoryKb = Long.parseLong(value.substring(0, value.indexOf(' ')));
                        break;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Each stream is closed separately; closeQuietly skips nulls left by a failed open
                // and swallows close errors.
                closeQuietly(inputStream);
                closeQuietly(streamReader);
                closeQuietly(reader);
            }
        }

        return totalMemoryKb;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }

        }
    }
}
