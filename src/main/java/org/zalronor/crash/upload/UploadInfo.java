/*
 * Plain public fields plus a copy constructor that shares the store reference and rewrites the
 * product name by report type.
 */
package org.zalronor.crash.upload;

import hera.store.CrashReportStore;
import hera.util.HeraUtils.UploadType;

/**
 * What one upload sends and where: product, version, channel and device of the report, the host
 * of the crash server, the label shown to the user and the store of the current crash.
 */
public class UploadInfo extends UploadConfig {
    public CrashReportStore store;
    public String product;
    public String deviceId;
    public String version;
    public String channel;
    public String reportHost;
    public String label;

    public UploadInfo() {
    }

    /** A copy of info for reports of the given type: silent ones go to product_ext, native ones to product_native. */
    public UploadInfo(UploadInfo info, UploadType type) {
        processName = info.processName;
        crashType = info.crashType;
        minidumpPath = info.minidumpPath;
        // The store is shared, not copied, so both infos point at the same report.
        store = info.store;
        deviceId = info.deviceId;
        version = info.version;
        channel = info.channel;
        reportHost = info.reportHost;
        label = info.label;
        String base = info.product;
        // Only one trailing suffix is stripped, at the last underscore: "app_ext" becomes "app",
        // while "my_app" is kept whole.
        if (base != null && (base.endsWith("_ext") || base.endsWith("_native"))) {
            base = base.substring(0, base.lastIndexOf('_'));
        }
        // So "app_ext" copied as NATIVE gives "app_native", and copied as NORMAL gives "app".
        if (type == UploadType.SILENT) {
            product = base + "_ext";
        } else if (type == UploadType.NATIVE) {
            product = base + "_native";
        } else {
            product = base;
        }
    }
}
