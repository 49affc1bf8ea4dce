/*
 * Maintains the crash and log directories given by CrashPaths. It deletes non-zip leftovers and
 * the native crash file, trims zip reports and .log files by age and then by count, and writes one
 * report's bytes to a file. It also turns each log file into a crash report on demand. Zip and log
 * lists are sorted with a comparator on the number parsed from each name, and count trimming
 * deletes from the front of that sorted list. The report iterator runs four collectors into a
 * store and swallows each failure.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import hera.io.FileUtils;
import hera.store.CrashReportStore;

import org.zalronor.crash.upload.UploadConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Manage local crash files
 */
final public class CrashFileManager {

	/**
	 * Count limit for both trims; each leaves at most maxFileCount - 1 files, keeping room for one
	 * more.
	 */
	private static int maxFileCount;
    private static long maxFileAge;
    private static Comparator<File> fileTimeComparator;


    static {
        maxFileCount = 10;
        // 120 hours in milliseconds: 120 * 3,600,000 = 432,000,000, which still fits in an int.
        maxFileAge = 120 * 60 * 60 * 1000; // 5 days
        // Compares two files by the numbers parseTimestamp extracts from their base names.
        fileTimeComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long timestamp1 = parseTimestamp(FileUtils.getBaseName(lhs.getName()));
                long timestamp2 = parseTimestamp(FileUtils.getBaseName(rhs.getName()));
                return (int) (timestamp1 - timestamp2);
            }
        };
    }

    /**
     * Failures are ignored one file at a time; a failure on the native crash file simply ends the
     * method.
     */
    public static void clearCrashFiles(Context context) {
		List<File> list = listNonZipFiles(context);
		for (File file : list) {
			try {
				FileUtils.forceDelete(file);
			} catch (IOException e) {
			}
		}

		File nativeCrashFile = CrashPaths.getNativeCrashFile(context, false);
		if (nativeCrashFile.exists()) {
			try {
				FileUtils.forceDelete(nativeCrashFile);
			} catch (IOException e) {
				return;
			}
		}
	}

    /**
     * Parses the digits after the last underscore and drops a trailing .zip, so crash_1700 and
     * crash_1700.zip both give 1700. With no underscore, lastIndexOf returns -1 and the whole name
     * is parsed. Null, names under five characters and non-numeric tails give 0.
     */
    public static long parseTimestamp(String filename) {
        try {
            if (filename == null || filename.length() < 5) {
                return 0;
            }
            int startIndex = filename.lastIndexOf('_');
            if (filename.endsWith(".zip")) {
                return Long.parseLong(filename.substring(startIndex + 1, filename.length() - 4));
            }
            return Long.parseLong(filename.substring(startIndex + 1));
        } catch (NumberFormatException e) {
            return 0;
        } catch (IndexOutOfBoundsException e) {
            return 0;
        }
    }

	/**
	 * Delete outdated files
	 */
	public static void trimCrashFiles(Context context) {
		List<File> list = listZipFiles(context);

		// Deleted outdated files
		long now = System.currentTimeMillis();
		for (File file : list) {
			long crashTime = CrashFileManager.parseTimestamp(FileUtils.getBaseName(file.getName()));
			// A crash time of 0 from an unparsable name falls before the cutoff, so such zips are
			// deleted here.
			if (crashTime < now - maxFileAge) {
				file.delete();
			}
		}

		// Delete extra files
		list = listZipFiles(context);
		int extraFileCount = list.size() + 1 - maxFileCount;
		for (int i = 0; i < extraFileCount; i++) {
			list.get(i).delete();
		}
	}

	/**
	 * A null store writes nothing. Any existing file is removed before writing and write errors
	 * are dropped, so a failed write leaves no file.
	 */
	public static void writeReport(Context context, CrashReportStore store, File file) {
		if (store == null) {
			return;
		}

		if (file.exists()) {
			file.delete();
		}
		try {
			FileUtils.writeByteArrayToFile(file, store.buildCrashReport(context).key);
		} catch (IOException e) {
		}
	}

	@NonNull
	public static List<File> listZipFiles(Context context) {
        List<File> list = new ArrayList<File>();
		File dir = CrashPaths.getCrashDir(context);
		File[] fileArray = dir.listFiles();
		if (fileArray != null) {
			for (File f : fileArray) {
				// Directories and names not ending in .zip are skipped; a null listing, for a
				// missing or unreadable directory, gives an empty list.
				if (f.isFile() && f.getName().endsWith(".zip")) {
					list.add(f);
				}
			}
		}
        Collections.sort(list, fileTimeComparator);
		return list;
	}

	static List<File> listNonZipFiles(Context context) {
        List<File> list = new ArrayList<File>();
		File dir = CrashPaths.getCrashDir(context);
		File[] fileArray = dir.listFiles();
		if (fileArray != null) {
			for (File f : fileArray) {
				// The exact complement of listZipFiles, so subdirectories are included and are
				// deleted by clearCrashFiles.
				if (!f.isFile() || !f.getName().endsWith(".zip")) {
					list.add(f);
				}
			}
		}
		return list;
	}

	public static void trimLogFiles(Context context) {
		List<File> files = listLogFiles(context);
		// Log base names are read as seconds and multiplied by 1000 before being compared with the
		// millisecond cutoff; a name that is not a number is deleted outright.
		long minSec = System.currentTimeMillis() - maxFileAge;
		for (File f: files) {
			try {
				long ts = Long.parseLong(FileUtils.getBaseName(f.getName()));
				if (ts * 1000L < minSec) {
					f.delete();
				}
			} catch (NumberFormatException nfe) {
				f.delete();
			}
		}
		// Same count rule as trimCrashFiles, applied to the log list re-read after the age pass.
		files = listLogFiles(context);
		int extraFileCount = files.size() + 1 - maxFileCount;
		for (int i = 0; i < extraFileCount; i++) {
			files.get(i).delete();
		}
	}

	static List<File> listLogFiles(Context context) {
		List<File> list = new ArrayList<File>();
		File dir = CrashPaths.getLogDir(context);
		if (dir.exists() && dir.isDirectory()) {
			File[] fileArray = dir.listFiles();
			if (fileArray != null) {
				for (File f : fileArray) {
					if (f.isFile() && f.getName().endsWith(".log")) {
						list.add(f);
					}
				}
			}
		}
		// For a plain numeric base name such as 1700, parseTimestamp finds no underscore and
		// parses the whole name.
		Collections.sort(list, fileTimeComparator);
		return list;
	}

	/**
	 * Lists the log files once, when the iterator is created. Each next reads one file and returns
	 * null for an empty or failed file instead of skipping it, so callers must check the result.
	 * remove deletes the file most recently returned by next.
	 */
	public static Iterator<CrashReport> createReportIterator(final Context context, final UploadConfig cfg) {
		final List<File> files = listLogFiles(context);
		return new Iterator<CrashReport>() {
			private Iterator<File> fileIterator = files.iterator();
			private File currentFile;

			private CrashHeaderCollector reporter = new CrashHeaderCollector(context, new CrashHeaderCollector.Source() {
				@Override
				public String getProcessName() {
					return cfg.processName;
				}

				@Override
				public String getCrashType() {
					return cfg.crashType;
				}

				@Override
				public String getMinidumpPath() {
					return cfg.minidumpPath;
				}

				@Override
				public String getCrashFileName() {
					// The report name is the file name up to its last dot; a name with no dot, or
					// one whose only dot comes first, is used whole.
					String fn = currentFile.getName();
					int dotpos = fn.lastIndexOf(".");
					if (dotpos > 0)
						return fn.substring(0, dotpos);
					return fn;
				}
			});
			private StackTraceCollector stackTraceCollector = new StackTraceCollector();
			private DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
			private ThreadStateCollector threadStateCollector = new ThreadStateCollector();

			@Override
			public boolean hasNext() {
				return fileIterator.hasNext();
			}

			@Override
			public void remove() {
				currentFile.delete();
			}

			private CrashReport readReport(File f) {
				final String nativeReport = FileUtils.readFileToString(f);
				if (nativeReport == null || nativeReport.length() == 0) {
					return null;
				}

				// A fresh store is built for each file. The file text is wrapped in a Throwable
				// whose printStackTrace writes that text plus a marker line, so collectors that
				// print the cause capture the native report.
				CrashReportStore reportStore = new CrashReportStore(CrashPaths.getLogDir(context), null);
				Throwable cause = new Throwable() {
					@Override
					public void printStackTrace(PrintWriter s) {
						s.write(nativeReport);
						s.write("\n**fallback native report**\n");
					}
				};

				// Each collector runs in its own try, so one failure does not stop the others from
				// adding to the store.
				try {
					reporter.collect(reportStore, cause);
				} catch (Throwable t) {
				}
				try {
					stackTraceCollector.collect(reportStore, cause);
				} catch (Throwable t) {
				}
				try {
					deviceInfoCollector.collect(reportStore, cause);
				} catch (Throwable t) {
				}
				try {
					threadStateCollector.collect(reportStore, cause);
				} catch (Throwable t) {
				}

				try {
					return reportStore.buildCrashReport(context);
				} catch (Throwable t) {
					return null;
				}
			}

			@Override
			public CrashReport next() {
				currentFile = fileIterator.next();
				CrashReport result = readReport(currentFile);
				return result;
			}
		};
	}
}
