/*
 * Writes the register request table and the vectors it points to. writeRegisterRequest opens a
 * 46-slot table and adds each argument to a fixed slot. The other methods write vectors of 4-byte
 * offsets or a three-element short vector, and each returns its offset for use as a table field.
 * Callers must create every string and vector before calling writeRegisterRequest, because
 * FlatBuffers cannot build them while a table is open.
 */
package unnamed;

import com.google.flatbuffers.Table;

public final class RegisterRequestWriter extends Table {
    public static int writeRegisterRequest(MessageBuilder builder, int locale, int timezone, long sendTime, short ttl,
            int key, int version, int pkgName, int packageVersionCode, int packageVersionName,
            long packageInstallTime, long lastPackageUpdateTime, int packagePermission, int channel,
            int screenPixels, int imei, int apiLevel, int androidId, int osVersion, long clockElapsed,
            int romVersionName, short flag, int tmpDir, int session, int ssid, boolean isEmu, boolean isJailed,
            boolean isEmulator, boolean isUserVersion, int battery, int brand, int model, int processName,
            int propertyBytes, int launchTimes, int ref, long refClickTime, long refInstallTime, int activateToken,
            int shumengParams, int tokenFirst, int tokenSecond, short tokenCode, int tokenThird) {
        // Fields are added from largest to smallest (8-byte longs, then 4-byte offsets and ints,
        // then shorts, then booleans) so padding stays small. The slot numbers, not this order,
        // set the layout that readers see.
        builder.startTable(46);
        builder.addLongField(38, refInstallTime);
        builder.addLongField(37, refClickTime);
        builder.addLongField(18, clockElapsed);
        builder.addLongField(10, lastPackageUpdateTime);
        builder.addLongField(9, packageInstallTime);
        builder.addLongField(2, sendTime);
        builder.addOffsetField(45, tokenThird);
        builder.addOffsetField(43, tokenSecond);
        builder.addOffsetField(42, tokenFirst);
        builder.addOffsetField(40, shumengParams);
        builder.addOffsetField(39, activateToken);
        builder.addOffsetField(36, ref);
        builder.addOffsetField(35, launchTimes);
        builder.addOffsetField(34, propertyBytes);
        builder.addOffsetField(33, processName);
        builder.addOffsetField(32, model);
        builder.addOffsetField(31, brand);
        // The caller's byte battery level arrives here widened to an int.
        builder.addIntField(30, battery);
        builder.addOffsetField(23, ssid);
        builder.addOffsetField(22, session);
        builder.addOffsetField(21, tmpDir);
        builder.addOffsetField(19, romVersionName);
        builder.addOffsetField(17, osVersion);
        builder.addOffsetField(16, androidId);
        builder.addIntField(15, apiLevel);
        builder.addOffsetField(14, imei);
        builder.addOffsetField(13, screenPixels);
        builder.addOffsetField(12, channel);
        builder.addOffsetField(11, packagePermission);
        builder.addOffsetField(8, packageVersionName);
        builder.addIntField(7, packageVersionCode);
        builder.addOffsetField(6, pkgName);
        builder.addOffsetField(5, version);
        builder.addOffsetField(4, key);
        builder.addOffsetField(1, timezone);
        builder.addOffsetField(0, locale);
        builder.addShortField(44, tokenCode);
        // Slot 41 is always written as 1, and slots 28 and 29 as false, whatever the input.
        builder.addShortField(41, (short) 1);
        builder.addShortField(20, flag);
        builder.addShortField(3, ttl);
        builder.addBooleanField(29, false);
        builder.addBooleanField(28, false);
        builder.addBooleanField(27, isUserVersion);
        builder.addBooleanField(26, isEmulator);
        builder.addBooleanField(25, isJailed);
        builder.addBooleanField(24, isEmu);
        return builder.endTable();
    }

    public static int writeIntVector(MessageBuilder builder, int[] data) {
        // startVector(4, n, 4) means 4-byte elements, n of them, aligned to 4. Elements are added
        // last to first so that data[0] ends up first.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static int writeShortVector(MessageBuilder builder, short[] data) {
        // The short vector always has three elements, whatever the length of data. A shorter array
        // throws ArrayIndexOutOfBoundsException, and any extra elements are ignored.
        builder.startVector(2, 3, 2);
        for (int i = 2; i >= 0; i--) {
            builder.addShort(data[i]);
        }
        return builder.endVector();
    }

    /**
     * Same layout as writeIntVector; the caller uses it for launch times.
     */
    public static int writeSecondIntVector(MessageBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    /**
     * Same layout again; the caller uses it for the shumeng pair tables.
     */
    public static int writeThirdIntVector(MessageBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
}
