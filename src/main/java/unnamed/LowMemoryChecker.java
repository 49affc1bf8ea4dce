/*
 * Reads total RAM from /proc/meminfo once and caches a tier in a static field; hasEnoughMemory
 * returns true only for tiers 1 to 3.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

public final class LowMemoryChecker {

    private static int memoryTier = -1;

    /**
     * Get total memory in kB
     *
     * @return total memory in kB, or -1 if it could not be read
     */
    private static long readTotalMemoryKb() {
        // Scans for the MemTotal line and takes the second space-separated token, e.g. "MemTotal:
        // 3926540 kB" gives 3926540. If the line is absent, line is null, parseLong throws and -1
        // is returned.
        long totalSize = -1;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"));
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    line = line.split(" +")[1];
                    break;
                }
            }
            totalSize = Long.parseLong(line);
        } catch (Exception ex) {
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex1) {
            }
        }
        return totalSize;
    }

    public static boolean hasEnoughMemory() {
        // The tier is computed on the first call only. Under 10240 kB (including -1) and at or
        // above 1228800 kB both map to 0, giving false; e.g. 800000 kB gives tier 2 and true,
        // while 2000000 kB gives false.
        if (memoryTier == -1) {
            final long totalInKB = readTotalMemoryKb();
            if (totalInKB < 10240) {// 10M or could not be read
                memoryTier = 0;
            } else if (totalInKB <= 512 * 1024) { // <= 512M
                memoryTier = 3;
            } else if (totalInKB > 512 * 1024 && totalInKB <= 1024 * 1024) { // 512M ~ 1G
                memoryTier = 2;
            } else if (totalInKB > 1024 * 1024 && totalInKB < 1200 * 1024) { // 1G ~ 1.2G
                memoryTier = 1;
            } else {
                memoryTier = 0; // >= 1.2G
            }
        }
        return memoryTier != 0;
    }

}
