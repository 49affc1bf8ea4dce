/*
 * Builds the binary device report tagged "FU" in a MessageBuilder. buildPayload writes, in order,
 * the header, the primary and secondary entry vectors, and an apps vector that starts with this
 * app followed by records read from the Repository database. It then adds the pending-files
 * vector, the "fdc" value from CloudPrefs and the device, OS, locale, network, screen, SIM,
 * storage and memory blocks, and finishes the buffer through BufferFinisher. Each nested object is
 * built first and only its int offset is kept for createReport. Repository's dbHelper must already
 * be set, or both database reads throw.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import hera.util.HeraUtils;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoReport extends BaseCollector2 {

    public static final Companion COMPANION = new Companion(
            (byte) 0
    );

    /**
     * Reads every pending-file row and encodes each as a name/hash pair, returning the vector
     * offset, or 0 when there are none. The row count is reported as an FQ stat in both cases. For
     * example, 3 rows send sendFqStat(listener, 3) and yield a vector of 3 pair offsets.
     */
    private final int encodePendingFiles(
            MessageBuilder mb
    ) {
        List<PendingFile> pendingFiles;
        {
            DatabaseHelper pendingFileRepHelper = Repository.HOLDER.getInstance().dbHelper;
            // A missing dbHelper is turned into a NullPointerException through Intrinsics.
            if (pendingFileRepHelper == null) {
                Intrinsics.throwNpe();
            }
            SQLiteDatabase database = pendingFileRepHelper.getDatabase();
            // An unavailable database is treated the same as an empty table.
            if (database == null) {
                pendingFiles = null;
            } else {
                pendingFiles = new PendingFileQuery(database).queryAll();
            }
        }
        // Returns offset 0, the same value buildPayload uses for a missing primary or secondary
        // vector.
        if (pendingFiles == null || pendingFiles.isEmpty()) {
            {
                StatReporter reporter = StatReporter.INSTANCE;
                // The stat is still sent, with count 0, so an empty queue is reported too.
                StatReporter.sendFqStat(settingsListener, 0);
                return 0;
            }
        }
        int[] pendingFilesEncoded = new int[pendingFiles.size()];
        int pendingFilesEncodedI = 0;
        int size = pendingFiles.size();
        while (pendingFilesEncodedI < size) {
            int next = pendingFilesEncodedI + 1;
            {
                PendingFile pendingFile = pendingFiles.get(pendingFilesEncodedI);
                // Each slot holds the offset of a pair table built from two strings created just
                // before it.
                pendingFilesEncoded[pendingFilesEncodedI] =
                        PairTableWriter.createPair(mb,
                                mb.createString((CharSequence) pendingFile.name),
                                mb.createString((CharSequence) pendingFile.hash)
                        );
            }
            pendingFilesEncodedI = next;
        }
        {
            StatReporter reporter = StatReporter.INSTANCE;
            // Here size equals the number of pairs encoded.
            StatReporter.sendFqStat(settingsListener, size);
        }
        return AndroidCloudModule.createPendingFilesVector(mb, pendingFilesEncoded);
    }

    @Override
    public final byte[] buildPayload() throws IOException {
        MessageBuilder mb = new MessageBuilder();
        int header = createHeader(mb);
        int[] primaryEntries = createPrimaryEntries(mb);
        // A null entry array gives offset 0 instead of an empty vector.
        int primaryVector = primaryEntries == null ? 0 : AndroidCloudModule.createPrimaryVector(mb, primaryEntries);
        int[] secondaryEntries = createSecondaryEntries(mb);
        int secondaryVector = secondaryEntries == null ? 0 : AndroidCloudModule.createSecondaryVector(mb, secondaryEntries);
        int posApps = 0;
        {
            DatabaseHelper appRepHelper = Repository.HOLDER.getInstance().dbHelper;
            if (appRepHelper == null) {
                Intrinsics.throwNpe();
            }
            SQLiteDatabase database = appRepHelper.getDatabase();
            List<AppRecord> alist;
            if (database == null) {
                // A null database gives an empty list, so the apps vector then holds only this
                // app's own entry.
                alist = new ArrayList<>();
            } else {
                alist = new AppRecordQuery(database).queryAll();
            }
            // One extra slot is reserved because index 0 holds this app itself and stored records
            // shift to 1..n. For example, 2 records give an array of length 3.
            int[] appsEncoded = new int[alist.size() + 1];
            int appsEncodedI = 0;
            {
                String installedApkFolder = DevUtils.getApkFolderName(getContext());
                // The app's own entry takes its version code from HeraUtils, stores the APK folder
                // name in the version-name slot and passes false as the flag.
                appsEncoded[0] = AppRecordTable.create(
                        mb,
                        createPackageName(mb),
                        HeraUtils.getVersionCode(getContext()),
                        mb.createString((CharSequence) installedApkFolder),
                        false
                );
            }
            int size = alist.size();
            while (appsEncodedI < size) {
                int index = appsEncodedI;
                // The index is incremented before the store, so record i lands in slot i+1 and
                // never overwrites slot 0.
                appsEncodedI = appsEncodedI + 1;
                {
                    AppRecord appRec = alist.get(index);
                    String appRecPackageName = appRec.packageName;
                    int appRecVersionCode = appRec.versionCode;
                    String appRecVersionName = appRec.versionName;
                    // entries of other packages than this app are flagged
                    appsEncoded[appsEncodedI] =
                            AppRecordTable.create(
                                    mb,
                                    mb.createString((CharSequence) appRecPackageName),
                                    appRecVersionCode,
                                    mb.createString((CharSequence) appRecVersionName),
                                    !TextUtils.equals((CharSequence) getContext().getPackageName(), (CharSequence) appRecPackageName)
                            );
                }
            }
            // The apps vector is always written because it always has at least the self entry.
            posApps = AndroidCloudModule.createAppsVector(mb, appsEncoded);
        }
        // The pending-files vector is built after the apps vector and before the report table that
        // references both.
        int pendingPos = this.encodePendingFiles(mb);
        int fdc;
        {
            CloudPrefs policyRec = CloudPrefs.INSTANCE;
            // "fdc" reads as 0 when it was never stored.
            fdc = CloudPrefs.getInt2(getContext(), "fdc");
        }
        // Java evaluates every argument, including the create* calls that build nested blocks,
        // before createReport runs. The report also records the current time in milliseconds, the
        // sequence number and the running SDK level.
        mb.finish(
                AndroidCloudModule.createReport(
                        mb,
                        header,
                        System.currentTimeMillis(),
                        getSequence(),
                        createDeviceInfo(mb),
                        createOsInfo(mb),
                        createLocaleInfo(mb),
                        createPackageName(mb),
                        HeraUtils.getVersionCode(getContext()),
                        createVersionName(mb),
                        DevUtils.getChannelCode(getContext()),
                        DevUtils.getInstallType(getContext()),
                        primaryVector,
                        secondaryVector,
                        createNetworkInfo(mb),
                        posApps,
                        pendingPos,
                        fdc,
                        Build.VERSION.SDK_INT,
                        createScreenInfo(mb),
                        createSimInfo(mb),
                        createStorageInfo(mb),
                        createMemoryInfo(mb)
                )
        );
        // Returns the finished buffer as bytes from BufferFinisher.
        return BufferFinisher.finish(mb);
    }

    /**
     * Holds nothing; the byte constructor ignores its argument and delegates to the private one so
     * that COMPANION can be created.
     */
    public static final class Companion {
        private Companion() {
        }
        public Companion(byte ignored) {
            this();
        }
    }

    public DeviceInfoReport(
            Context context,
            ReportSettings settings,
            ReportSettings.SettingsListener settingsListener
    ) {
        // Passes the "FU" tag, together with the given settings and listener, to BaseCollector2.
        super(context, "FU", settings, settingsListener);
    }
}
