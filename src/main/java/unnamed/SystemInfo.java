/*
 * Reads memory figures in kB from /proc/meminfo and counts CPU cores under
 * /sys/devices/system/cpu. getTotalMemory caches MemTotal in a volatile static and rereads the
 * file while the cache is below 10240. getAvailableMemory rereads the file on every call and sums
 * MemFree, Buffers and Cached. getCpuCount counts cpuN entries and falls back to the runtime
 * processor count on failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.regex.Pattern;

public final class SystemInfo {
    /**
     * Stays -1 until a read succeeds. Any value below 10240 is treated as not cached and triggers
     * a fresh read.
     */
    private static volatile long cachedMemTotal = -1L;

    public static long getTotalMemory() {
        if (cachedMemTotal >= 10 * 1024) {
            return cachedMemTotal;
        }

        String memTotal = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line looks like "MemTotal:   3861424 kB"; splitting on runs of spaces puts
                    // the number at index 1.
                    memTotal = line.split(" +")[1];
                    break;
                }
            }

            // If no MemTotal line exists, Long.valueOf(null) throws NumberFormatException, which
            // is caught, and the previous cached value is returned.
            cachedMemTotal = Long.valueOf(memTotal);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return cachedMemTotal;
    }

    /**
     * @return unit: kB, or -1 on failure
     */
    public static long getAvailableMemory() {
        String memFree = null;
        String buffers = null;
        String cached = null;

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            // i counts matched keys. Reaching 3, or end of file, drops out of the if chain to the
            // sum below.
            int i = 0;
            while (true) {
                line = reader.readLine();
                if (line != null) {
                    if (line.startsWith("MemFree")) {
                        memFree = line.split(" +")[1];
                        if (++i < 3) {
                            continue;
                        }
                    } else if (line.startsWith("Buffers")) {
                        buffers = line.split(" +")[1];
                        if (++i < 3) {
                            continue;
                        }
                    } else if (line.startsWith("Cached")) {
                        cached = line.split(" +")[1];
                        if (++i < 3) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                }

                // If end of file comes with a key missing, Long.valueOf(null) throws and the
                // method returns -1. For example, MemFree 100000, Buffers 20000 and Cached 300000
                // give 420000 kB.
                long availableMem = Long.valueOf(memFree)
                    + Long.valueOf(buffers)
                    + Long.valueOf(cached);
                return availableMem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    public static int getCpuCount() {
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuDirFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch(Exception e) {
            // Also reached when listFiles returns null, because files.length then throws
            // NullPointerException.
            return Runtime.getRuntime().availableProcessors();
        }
    }

    final static class CpuDirFilter implements FileFilter {
        public final boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a single digit number
            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
}
