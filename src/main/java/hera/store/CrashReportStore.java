/*
 * Gathers crash data for one throwable and packs it into a zip for a CrashReport. MemoryStoreImpl
 * holds string values and byte blobs, and FileStoreImpl writes files into the crash directory.
 * buildCrashReport zips those files and blobs under "crash/" together with a crash.log built from
 * the values. Any entry already reported within 30 days under a prefix's FilterStrategy is left
 * out and replaced by a "path_<prefix>" value. After the zip has been used, storeZipEntries reads
 * it back and records each packed entry in SharedPreferences. The traceHeaders map carries hashes
 * from the build to that step, so buildCrashReport must run first on the same instance.
 */
package hera.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.zalronor.crash.HeraStore;

import unnamed.CrashReport;

public class CrashReportStore implements HeraStore {

  /**
   * Maps a name prefix to its dedup strategy. An entry is checked against every prefix it starts
   * with. Iteration follows HashMap order, so when several prefixes match, no particular one is
   * tried first.
   */
  private Map<String, FilterStrategy> filterStrategies = new HashMap<>();

  /**
   * Holds "trace" mapped to the throwable's stack hash, and each entry name mapped to its content
   * hash. buildCrashReport fills it and storeZipEntries reads it.
   */
  private Map<String, String> traceHeaders = new HashMap<>();

  // 保存内容到memory的功能类
  private final MemoryStoreImpl memoryStore = new MemoryStoreImpl();
  // 保存内容到File的功能类
  private final FileStoreImpl fileStore = new FileStoreImpl();

  private final File directory;
  @Nullable
  private final Throwable throwable;


  public CrashReportStore(@NonNull File directory, @Nullable Throwable throwable) {
    this.directory = directory;
    // Creates the directory up front so that FileStoreImpl writes and listFiles in
    // buildCrashReport can rely on it existing.
    if (!directory.exists()) {
      directory.mkdirs();
    }

    this.throwable = throwable;
  }

  public File getDirectory() {
    return directory;
  }

  /**
   * 设置过滤策略
   */
  @Override
  public void setFilterStrategy(String prefix, FilterStrategy strategy) {
    // A null strategy removes the prefix, so entries under it are always packed and never
    // recorded.
    if (strategy == null) {
      filterStrategies.remove(prefix);
    } else {
      filterStrategies.put(prefix, strategy);
    }
  }

  @Override
  public MemoryStore getMemoryStore() {
    return memoryStore;
  }

  @Override
  public FileStore getFileStore() {
    return fileStore;
  }

  /**
   * 获取文件名
   */
  private static String fileNameOf(String name) {
    if (name == null) { // 如果文件名为空，则返回
      return null;
    }

    try {
      // Keeps only the text after the last slash, for example "crash/foo.log" becomes "foo.log". A
      // name with no slash gives index 0 and is returned whole. A name ending in a slash, such as
      // the "crash/" directory entry, comes back as "crash/".
      int lastSlash = name.lastIndexOf('/') + 1; // 跳过最后一个斜杠
      if (lastSlash == name.length()) {
        return crashPath("");
      } else { // 文件名有效，则返回
        return name.substring(lastSlash);
      }
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  private static String crashPath(String name) {
    if (name == null) {
      return null;
    }

    return "crash/" + name;
  }

  /**
   * Expected to receive the zip produced by buildCrashReport. source is stored as the record
   * value, and resolveStoredValue later reads its trailing number as the report time.
   */
  public void storeZipEntries(@NonNull Context context, byte[] bytes, @NonNull String source) {
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    ZipInputStream zis = new ZipInputStream(bais);  //解压包

    try {
      // The stack hash saved by buildCrashReport. It stays null if the throwable was null or had
      // no frames.
      String traceHashCrc = traceHeaders.get("trace");

      ZipEntry zipEntry; // 文件入口
      while ((zipEntry = zis.getNextEntry()) != null) {
        String name = fileNameOf(zipEntry.getName());
        // The content hash recorded for this entry while it was being packed. It is null for
        // entries that were never hashed, such as those under a STACK strategy.
        String fileKeyCrc = traceHeaders.get(name);

        // 记录已上报的条目，用于之后去重
        for (String tag : filterStrategies.keySet()) {
          // Each matching prefix gets its own record, so one entry can be marked as reported under
          // several prefixes.
          if (name.startsWith(tag)) {
            CrashHelper.saveToPrefs(context, tag, traceHashCrc, fileKeyCrc,
                filterStrategies.get(tag), source);
          }
        }
      }
    } catch (IOException e) {
      // ignore
    } finally {
      hera.util.HeraUtils.closeQuietly(zis);
      hera.util.HeraUtils.closeQuietly(bais);
    }
  }

  public void clearDirectory() {
    try {
      hera.util.HeraUtils.deleteDirectory(directory);
    } catch (IOException ignored) {
    }
  }

  private Pair<String, String> resolveStrategyForBytes(Context context, String tag, byte[] bytes, String traceKey)
      throws IOException {
    String existingKey = null;
    String fileKey = null;
    for (String filterTag : filterStrategies.keySet()) {
      // Entries outside this prefix are not affected by its strategy.
      if (!tag.startsWith(filterTag)) {
        continue;
      }
      FilterStrategy strategy = filterStrategies.get(filterTag);
      if (strategy != null) {
        // STACK compares only the stack hash, so the entry's content never needs to be hashed.
        if (strategy == FilterStrategy.STACK) {
          existingKey = CrashHelper.resolveStoredValue(context, filterTag, traceKey, null,
              FilterStrategy.STACK);
        } else {
          // The content is hashed at most once per entry, even when several prefixes match. The
          // hash is also kept in traceHeaders so storeZipEntries can record it after upload.
          if (fileKey == null) {
            fileKey = CrashHelper.hashBytes(bytes);
            traceHeaders.put(tag, fileKey);
          }
          existingKey = CrashHelper.resolveStoredValue(context, filterTag, traceKey, fileKey,
              strategy);
        }
      }
      // The first unexpired record wins. Its value, the stored source string, is returned under
      // "path_<prefix>" in place of the entry's data.
      if (existingKey != null) {
        return Pair.create("path_" + filterTag, existingKey);
      }
    }

    return null;
  }

  /**
   * Same steps as resolveStrategyForBytes, but the content hash is taken from the file on disk.
   */
  private Pair<String, String> resolveStrategyForFile(Context context, String tag, File file,
      String traceHashCrc) throws IOException {
    String existingKey = null;
    String fileKey = null;
    for (String filterTag : filterStrategies.keySet()) {
      if (!tag.startsWith(filterTag)) {
        continue;
      }
      FilterStrategy strategy = filterStrategies.get(filterTag);
      if (strategy != null) {
        if (strategy == FilterStrategy.STACK) {
          existingKey = CrashHelper.resolveStoredValue(context, filterTag, traceHashCrc, null,
              FilterStrategy.STACK);
        } else {
          if (fileKey == null) {
            fileKey = CrashHelper.hashFile(file);
            traceHeaders.put(tag, fileKey);
          }
          existingKey = CrashHelper.resolveStoredValue(context, filterTag, traceHashCrc, fileKey,
              strategy);
        }
      }
      if (existingKey != null) {
        return Pair.create("path_" + filterTag, existingKey);
      }
    }
    return null;
  }

  public CrashReport buildCrashReport(Context context, boolean allowSaveMiniDump) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ZipOutputStream zos = new ZipOutputStream(baos);

    // A directory entry that starts the archive. When a stack hash exists, it is carried both as
    // the entry comment and in traceHeaders.
    ZipEntry huskApi = new ZipEntry("crash/");
    String traceHeaderStack = CrashHelper.traceHash(throwable);
    if (traceHeaderStack != null) {
      huskApi.setComment("trace_hash:" + traceHeaderStack);
      traceHeaders.put("trace", traceHeaderStack);
    }
    zos.putNextEntry(huskApi);

    boolean hasTraces = false;
    boolean hasMiniDump = false;

    // 打包成zip, 格式： crash/文件名
    File[] files;
    // Directory files are only packed when allowSaveMiniDump is true. The one-argument overload
    // passes false, so it packs memory data only.
    if (allowSaveMiniDump && (files = directory.listFiles()) != null) {
      for (File crashFile : files) {
        // Empty files are skipped entirely. They do not set the flags below and are not checked
        // for duplicates.
        if (crashFile.length() > 0) {
          String fileName = crashFile.getName();

          if ("dump.hprof".equals(fileName)) {
            hasMiniDump = true;
          }
          hasTraces |= fileName != null && fileName.startsWith("traces");

          Pair<String, String> savedTo = resolveStrategyForFile(context, fileName, crashFile, traceHeaderStack);

          // The path value is added to the memory store before snapshotWithLog runs, so it ends up
          // in crash.log.
          if (savedTo != null) {
            // already reported: record the path instead of packing the file
            memoryStore.putValue(savedTo.first, savedTo.second);
          } else {
            ZipEntry zipEntry = new ZipEntry(crashPath(fileName));
            zos.putNextEntry(zipEntry);

            FileInputStream fis = new FileInputStream(crashFile);
            // Copies the file's bytes into the open zip entry.
            hera.util.HeraUtils.copyOrThrow(fis, zos); // 把它写入zip包
            zos.closeEntry();

          }
        }
      }
    }


    // The flags are only written when a stack trace value has already been put into the memory
    // store.
    String value = memoryStore.getValue("STACK_TRACE");
    if (value != null) {
      memoryStore.putValue("has_traces", hasTraces ? "1" : "0");
      memoryStore.putValue("has_dump", hasMiniDump ? "1" : "0");

      // A value containing this asterisk marker is flagged as a native crash with is_native=1. Any
      // other stack trace gets 0.
      if (value.contains("*** *** *** *** *** ***")) { //原生崩溃的标志
        memoryStore.putValue("is_native", "1");
      } else {
        memoryStore.putValue("is_native", "0");
      }
    }

    // The snapshot includes a fresh crash.log, so the log passes through the same dedup check as
    // every other blob.
    Map<String, byte[]> mapValues = memoryStore.snapshotWithLog();
    for (String tag : mapValues.keySet()) {
      byte[] bytes = mapValues.get(tag);
      // Null or empty blobs are neither packed nor checked for duplicates.
      if (bytes == null || bytes.length == 0) {
        continue;
      }

      Pair<String, String> savedTo = resolveStrategyForBytes(context, tag, bytes, traceHeaderStack);
      if (savedTo != null) {
        // already reported: record the path instead of packing the data
        memoryStore.putValue(savedTo.first, savedTo.second);
      } else {
        ZipEntry logEntry = new ZipEntry(crashPath(tag));
        zos.putNextEntry(logEntry);
        zos.write(bytes);
        zos.closeEntry();
      }
    }

    zos.flush();
    // The zip must be closed before toByteArray, so that the archive's closing records are
    // included in the bytes.
    zos.close();

    byte[] bytesZip = baos.toByteArray();
    // The log bytes are returned beside the zip. They are present even when crash.log itself was
    // left out of the zip as a duplicate.
    byte[] bytesLog = mapValues.get("crash.log");  // 日志字节

    return new CrashReport(bytesZip, bytesLog);
  }

  public CrashReport buildCrashReport(Context context) throws IOException {
    return buildCrashReport(context, false);
  }

  class FileStoreImpl implements FileStore {
    @Override
    public void putByCopy(@NonNull String name, @NonNull File src) throws IOException {
      // The name is resolved against the crash directory, so a name containing slashes places the
      // copy in a subfolder that is created below.
      File dest = new File(directory, name);

      if (src == null) {
        throw new NullPointerException("Source must not be null");
      }
      if (src.exists() == false) {
        throw new FileNotFoundException("Source '" + src + "' does not exist");
      }
      if (src.isDirectory()) {
        throw new IOException("Source '" + src + "' exists but is a directory");
      }
      // Comparing canonical paths catches the same file reached through different paths, and stops
      // a copy onto itself.
      if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
        throw new IOException("Source '" + src + "' and destination '" + dest + "' are the same");
      }
      File destParent = dest.getParentFile();
      // mkdirs returns false when the folder already exists, so the isDirectory check is what
      // separates that case from a real failure.
      if (destParent != null && destParent.mkdirs() == false && destParent.isDirectory() == false) {
        throw new IOException("Destination '" + destParent + "' directory cannot be created");
      }
      if (dest.exists() && dest.canWrite() == false) {
        throw new IOException("Destination '" + dest + "' exists but is read-only");
      }

      hera.util.HeraUtils.copy(src, dest); // 文件拷贝
    }

    @Override
    public FileOutputStream putByStream(@NonNull String name) throws FileNotFoundException {
      File dest = new File(directory, name);

      // Creates the file, or truncates an existing one, in the crash directory. The caller owns
      // the stream and must close it.
      return new FileOutputStream(dest);
    }

    @Override
    public File putByFile(@NonNull String name) {
      // Returns only a path in the crash directory. Nothing is created on disk.
      return new File(directory, name);
    }
  }

  @VisibleForTesting
  public class MemoryStoreImpl implements MemoryStore {

    private Map<String, byte[]> fileBytes = new HashMap<>();

    /**
     * Insertion ordered, so keys appear in crash.log in the order they were first put.
     */
    private Map<String, String> values = new LinkedHashMap<>();

    MemoryStoreImpl() {
    }

    @Override
    public void putValue(String key, String value) {
      if (key == null) {
        return;
      }

      // Commas and equals signs separate pairs in crash.log, so they are replaced in keys. Values
      // only lose commas.
      if (key.contains(",")) { // 去除逗号
        key = key.replace(',', ';');
      }
      if (key.contains("=")) { // 去除等号
        key = key.replace('=', '-');
      }

      if (value != null && value.contains(",")) { // 去除逗号
        value = value.replace(',', ';');
      }

      // Values longer than 500 characters are cut to 500, except STACK_TRACE and ActivityTrace,
      // which are kept whole.
      if (!"STACK_TRACE".equals(key) && !"ActivityTrace".equals(key)
          && value != null && value.length() > 500) { // 要求字符串长度不大于500
        value = value.substring(0, 500);
      }
      // A null value is stored as the text "null", so getValue never returns null for a key that
      // was put.
      if (value == null) {
        value = "null";
      }

      values.put(key, value);

    }

    @Override
    public String getValue(String key) {
      return values.get(key);
    }

    @Override
    public void putFile(String name, byte[] bytes) {
      if (bytes == null) {
        return;
      }

      byte[] value = bytes;
      // Blobs over 102400 bytes, that is 100 × 1024, are replaced by a short error text instead of
      // being kept.
      if (bytes.length > 100 * 1024) { // 如果文件超过100K，则改为存放“Error: too large”
        value = "Error: too large".getBytes(Charset.forName("UTF-8"));
      }

      fileBytes.put(name, value);
    }

    @Override
    public void putFile(String name, String text) {
      putFile(name, text.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public void putFile(String name, @NonNull InputStream is) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      hera.util.HeraUtils.copy(is, baos);

      putFile(name, baos.toByteArray());
    }

    @Override
    public void putFile(String name, File file) throws FileNotFoundException {
      putFile(name, new FileInputStream(file));
    }

    @Override
    public byte[] getFile(String name) {
      return fileBytes.get(name);
    }

    private Map<String, byte[]> snapshotWithLog() throws IOException {  // 准备上报
      // Copies the blobs and adds crash.log to both the copy and the store, so a later
      // getFile("crash.log") returns the log.
      synchronized (this) {
        Map<String, byte[]> files = new HashMap<>(fileBytes);
        files.put("crash.log", buildLogBytes());
        putFile("crash.log", buildLogBytes());
        return files;
      }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public byte[] buildLogBytes() {
      StringBuilder writer = new StringBuilder();
      writer.append("{");

      // STACK_TRACE, pkg and source are written first and channel last. The loop skips all four
      // keys.
      String stack = values.get("STACK_TRACE");
      if (stack != null) {
        writer.append("STACK_TRACE").append("=").append(stack).append(",");
      }

      String pkg = values.get("pkg");
      if (pkg != null) {
        writer.append("pkg").append("=").append(pkg).append(",");
      }

      String sourceForDump = values.get("source");
      if (sourceForDump != null) {
        writer.append("source").append("=").append(sourceForDump).append(",\n");
      }

      for (String key : values.keySet()) {
        String value = values.get(key);

        if (key.equals("STACK_TRACE") || key.equals("pkg") || key.equals("source")
            || key.equals("channel")) {
          continue;  // 这几个字段单独写在开头或结尾
        }

        // A trailing newline in the value is dropped, so the only line breaks are the ones written
        // below.
        writer.append(key).append('=').append(value);
        if (writer.charAt(writer.length() - 1) == '\n') {
          writer.deleteCharAt(writer.length() - 1);
        }

        // A line break follows each value of 15 or more characters. Shorter values share a line,
        // separated by commas.
        if (value != null && value.length() >= 15) {
          writer.append(",\n"); // 长度超过限制，则换行
        } else {
          writer.append(",");
        }
      }

      sourceForDump = values.get("channel");
      if (sourceForDump != null) {
        writer.append("channel").append("=").append(sourceForDump).append("\n");
      }

      // Strips trailing commas and newlines. For example, the values pkg=a and x=b give
      // "{pkg=a,x=b,", which is trimmed to "{pkg=a,x=b" before the closing brace is added. With no
      // values at all, only "{" remains and the loop stops there.
      while (true) {
        int trimTo = writer.length() - 1;

        if (trimTo > 0 && writer.charAt(trimTo) == ',') {
          writer.deleteCharAt(trimTo);
        } else if (writer.charAt(trimTo) == '\n') {
          writer.deleteCharAt(trimTo);
        } else {
          break;
        }
      }

      writer.append('}');

      return writer.toString().getBytes(Charset.forName("UTF-8"));
    }
  }

  @VisibleForTesting
  static final class CrashHelper {

    /**
     * 30 × 24 × 60 × 60 × 1000 gives 2,592,000,000 ms. Records older than this are treated as
     * expired.
     */
    private static long expiryMillis = 30 * 24 * 60 * 60 * 1000L; // 过期时间统一用30天时间

    @VisibleForTesting
    static String traceHash(@Nullable Throwable throwable) {
      if (throwable == null) {
        return null;
      }

      StackTraceElement[] stackTraceElements = throwable.getStackTrace();
      if (stackTraceElements.length == 0) {
        return null;
      }

      StringBuilder hashBuilder = new StringBuilder();
      // Frames 0, 2 and 3 are hashed and frame 1 is skipped. A trace of two frames hashes frame 0
      // only, and a trace of three frames hashes frames 0 and 2.
      hashBuilder.append(frameToString(stackTraceElements[0]));

      if (stackTraceElements.length >= 3) {
        hashBuilder.append(frameToString(stackTraceElements[2]));
      }
      if (stackTraceElements.length >= 4) {
        hashBuilder.append(frameToString(stackTraceElements[3]));
      }

      String hash = hera.util.HeraUtils.hash(hashBuilder.toString());
      return hash;
    }

    private static String frameToString(StackTraceElement frame) {
      // Line numbers are left out, so the same call chain hashes the same even when line numbers
      // differ.
      String methodField = frame.isNativeMethod() ? "(Native Method)" : frame.getFileName() != null
          ? "(" + frame.getFileName() + ")" : "(Unknown Source)";
      return frame.getClassName() + "." + frame.getMethodName() + methodField;
    }

    @VisibleForTesting
    static String hashBytes(byte[] bytes) {
      return hera.util.HeraUtils.hash(bytes);
    }

    @VisibleForTesting
    static String hashFile(File file) {
      return hera.util.HeraUtils.hashFile(file);
    }

    private static long parseTimestamp(String value) {
      // Reads the digits after the last underscore as seconds, with a trailing ".zip" removed. For
      // example, "report_12345.zip" gives 12345 seconds, which is 12,345,000 ms. Values shorter
      // than 15 characters, or that fail to parse, give 0 and so always count as expired.
      if (value != null && value.length() >= 15) {
        try {
          long seconds;
          int lastUnderscore = value.lastIndexOf('_');
          if (value.endsWith(".zip")) {
            String secondsStr = value.substring(lastUnderscore + 1, value.length() - 4);
            seconds = Long.parseLong(secondsStr);
          } else {
            seconds = Long.parseLong(value.substring(lastUnderscore + 1));
          }

          return seconds * 1000;
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
          return 0;
        }
      } else {
        return 0;
      }
    }

    @SuppressLint("ApplySharedPref")
    @VisibleForTesting
    static void saveToPrefs(@NonNull Context context, @NonNull String tag,
        @Nullable String traceHashByCrash, @Nullable String fileKeyByPrefs,
        @Nullable FilterStrategy strategy, @NonNull String reason) {
      if (strategy == null) {
        return;
      }

      String key = null;
      String key2 = null;
      // STACK keys the record by the stack hash, and REPORT by the content hash. BOTH joins the
      // two and needs both to be present. ANY writes a separate record under each hash that is
      // present.
      switch (strategy) {
        case STACK:
          key = traceHashByCrash;
          if (TextUtils.isEmpty(key)) {
            key = null;
          }
          break;
        case REPORT:
          key = fileKeyByPrefs;
          if (TextUtils.isEmpty(key)) {
            key = null;
          }
          break;
        case BOTH:
          key = fileKeyByPrefs;
          if (TextUtils.isEmpty(key) || TextUtils.isEmpty(traceHashByCrash)) {
            key = null;
          } else {
            key = traceHashByCrash + fileKeyByPrefs;
          }
          break;
        case ANY:
          key = fileKeyByPrefs;
          if (TextUtils.isEmpty(key)) {
            key = null;
          }
          key2 = traceHashByCrash;
          if (TextUtils.isEmpty(key2)) {
            key2 = null;
          }
          break;
      }

      SharedPreferences shared = context.getSharedPreferences(prefsName(tag), Context.MODE_PRIVATE);
      SharedPreferences.Editor sharedEditor = shared.edit();
      int versionCode = hera.util.HeraUtils.getVersionCode(context);
      int oldVersionCode = shared.getInt("a_v_c", -1);

      // 版本变化时清空旧记录
      if (oldVersionCode != versionCode) {
        sharedEditor.clear();
        sharedEditor.putInt("a_v_c", versionCode);
      }

      // Also clears the records if the stored format marker is not 1, then writes the marker.
      if (shared.getInt("h_r_v_c", 1) != 1) {
        sharedEditor.clear();
        sharedEditor.putInt("h_r_v_c", 1);
      }

      if (key != null) { //不为空时，就替换旧key
        sharedEditor.putString(key, reason);
      }

      if (key2 != null) {
        sharedEditor.putString(key2, reason);
      }

      // commit writes synchronously, so the record is on disk when this method returns.
      sharedEditor.commit();
    }

    private static String prefsName(@NonNull String tag) {
      return "crash_" + tag;
    }

    /**
     * 从SharedPreferences中查找未过期的上报记录，用于去重；过期记录会被删除
     */
    static String resolveStoredValue(Context context, String tag, String traceHash, String key, FilterStrategy strategy) {
      String hashKey = null;
      String hashKey2 = null;
      if (strategy != null) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName(tag), Context.MODE_PRIVATE);

        // A stored record counts as current only if its parsed time is later than this cutoff.
        long lastLimit = System.currentTimeMillis() - expiryMillis;

        switch (strategy) {
          case STACK:
            hashKey = traceHash;
            break;
          case REPORT:
            hashKey = key;
            break;
          case BOTH:
            hashKey = traceHash + key;
            break;
          case ANY:
            hashKey = traceHash;
            hashKey2 = key;
            break;
        }

        // ANY checks the stack hash first and then the content hash. Every other strategy checks a
        // single key.
        String[] keysForTwoExpression = new String[]{hashKey, hashKey2};
        for (String peekKey : keysForTwoExpression) {
          if (peekKey != null) {
            String hashValue = preferences.getString(peekKey, null);
            if (hashValue != null) {
              if (parseTimestamp(hashValue) > lastLimit) {
                return hashValue;
              } else {
                // Expired records are deleted as they are found, so the preferences file does not
                // keep growing with old entries.
                preferences.edit().remove(peekKey).commit();
              }
            }
          }
        }

      }

      return null;
    }
  }

}
