/*
 * Builds the body of the "RegisterActivate" request as a finished FlatBuffers message. The message
 * describes the app, the device, the install referrer and an activation token. buildRequestBody
 * gathers each value and writes its strings and vectors into one MessageBuilder. It then passes
 * all the offsets to RegisterRequestWriter.writeRegisterRequest and turns the buffer into bytes
 * through BufferFinisher. The other overrides return fixed protocol settings and a cache key drawn
 * from an IdCache.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.LocaleListCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;

import org.zeus.exception.ZeusRequestBuildFailException;

public final class RegisterActivateRequest extends BaseZeusRequest {
    /**
     * Token handed in by the caller and written as the activateToken string.
     */
    private String  activateToken;
    /**
     * Per-request id cache, read by getCacheKey and passed to TokenFactory.load when the body is
     * built.
     */
    private IdCache idCache;

    public RegisterActivateRequest(Context ctx, String atoken) {
        super(ctx, "RegisterActivate");
        this.activateToken = atoken;
        this.idCache = new IdCache();
    }

    @Override
    public final byte[] buildRequestBody() throws ZeusRequestBuildFailException {
        Context ctx = getContext();
        MessageBuilder builder = new MessageBuilder();
        EventTracker.getInstance();
        ShumengInfo shumengInfo = EventTracker.getShumengInfo();
        // FlatBuffers does not allow a string or vector to be built while a table is open. So
        // every value here is written first, and only its offset is kept for the table.
        int locale = builder.createString(LocaleListCompat.getDefault().get(0).toString());
        int timezone = builder.createString("");
        long sendTime = System.currentTimeMillis();
        // The DurationUtils result is narrowed to a short, so only its low 16 bits survive.
        short ttl = (short) ((int) DurationUtils.toUnit(TimeUnit.MINUTES));
        int key = builder.createString(AppVersionStore.getAppKey());
        int version = builder.createString(AppVersionStore.getSdkVersion());
        String packageName = ctx.getPackageName();
        int pkgName = builder.createString(packageName);
        int packageVersionCode = AppVersionStore.getVersionCode();
        int packageVersionName = builder.createString(AppVersionStore.getVersionName());
        long packageInstallTime = AppVersionStore.getFirstInstallTime();
        long lastPackageUpdateTime = AppVersionStore.getLastUpdateTime();
        int[] permissionOffsets = VectorWriters.writeArray(builder, AppVersionStore.getPermissions());
        // When writeArray returns null, no vector is written and 0 is passed in place of a vector
        // offset.
        int packagePermission = permissionOffsets != null ? RegisterRequestWriter.writeIntVector(builder, permissionOffsets) : 0;
        int channel = builder.createString(AppVersionStore.getChannel());
        Display defaultDisplay = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        int outWidthPix = displayMetrics.widthPixels;
        int outHeightPix = displayMetrics.heightPixels;
        // The order is height, width, density. Each value is cast to short, so any value above
        // 32767 wraps.
        int screenPixelsParam = RegisterRequestWriter.writeShortVector(builder, new short[]{(short) outHeightPix, (short) outWidthPix, (short) densityDpi});
        int imei = builder.createString(DeviceUtils.getImei(ctx));
        int apiLevel = Build.VERSION.SDK_INT;
        int androidId = builder.createString(Settings.System.getString(ctx.getContentResolver(), "android_id"));
        int osVersion = builder.createString(Build.VERSION.RELEASE);
        long clockElapsed = SystemClock.elapsedRealtime();
        int romVersionName = builder.createString(DeviceUtils.getRomVersionName(ctx));
        // Bit 1: system app, bit 2: may install packages.
        short flag = (DeviceUtils.getPackageInfo(ctx, packageName).applicationInfo.flags & 1) != 0 ? (short) 1 : (short) 0;
        // Example: a system app that holds INSTALL_PACKAGES ends with flag 1 | 2 = 3, while an
        // ordinary app without it keeps 0.
        if (ContextCompat.checkSelfPermission(ctx, "android.permission.INSTALL_PACKAGES") == 0) {
            flag = (short) (flag | 2);
        }
        // The parent of the files directory is the app's data directory.
        int tmpDir = builder.createString(ctx.getApplicationContext().getFilesDir().getParent());
        int session = builder.createString(PrefsHelper.getSessionToken());
        // The secret is sent only when EventTracker returned shumeng info; otherwise an empty
        // string is written.
        int ssid = builder.createString(shumengInfo != null ? AppVersionStore.getShumengSecret() : "");
        boolean isEmu = PermissionUtils.isEmu(ctx, null);
        boolean isJailed = PermissionUtils.isJailed();
        boolean isEmulator = EmulatorCheck.isEmulator(ctx);
        boolean isUserVersion = BuildProps.isUserBuild;
        byte battery = PermissionUtils.getBatteryLevel(ctx);
        int brand = builder.createString(Build.BRAND);
        int model = builder.createString(Build.MODEL);
        int processName = builder.createString(ProcessNameUtils.getProcessName());
        int propertyBytes = builder.createString(BuildProps.propertyText);
        int[] launchTimeOffsets = VectorWriters.writeArray(builder, PrefsHelper.getIntList());
        // The same null rule as the permission vector applies: without a list, 0 goes in.
        int launchTimes = launchTimeOffsets != null ? RegisterRequestWriter.writeSecondIntVector(builder, launchTimeOffsets) : 0;
        PrefsHelper.ReferrerInfo referrerInfo = PrefsHelper.getReferrerInfo();
        int ref = builder.createString(referrerInfo.referrer);
        long refClickTime = referrerInfo.clickTs;
        long refInstallTime = referrerInfo.installBeginTs;
        int activateToken = builder.createString(this.activateToken);
        // Returns 0 when there is no shumeng info, and otherwise the offset of the key/value
        // vector.
        int addShmParam = addShumengParams(builder, shumengInfo);
        AppVersionStore.getContext();
        TokenFactory.TokenInfo tokenInfo = TokenFactory.create(TokenFactory.load(this.idCache));

        // A null tokenInfo gives empty strings for its three texts and a code of 0.
        int registerRequest = RegisterRequestWriter.writeRegisterRequest(builder,
                locale,
                timezone,
                sendTime,
                ttl,
                key,
                version,
                pkgName,
                packageVersionCode,
                packageVersionName,
                packageInstallTime,
                lastPackageUpdateTime,
                packagePermission,
                channel,
                screenPixelsParam,
                imei,
                apiLevel,
                androidId,
                osVersion,
                clockElapsed,
                romVersionName,
                flag,
                tmpDir,
                session,
                ssid,
                isEmu,
                isJailed,
                isEmulator,
                isUserVersion,
                battery,
                brand,
                model,
                processName,
                propertyBytes,
                launchTimes,
                ref,
                refClickTime,
                refInstallTime,
                activateToken,
                addShmParam,
                builder.createString(tokenInfo != null ? tokenInfo.first : ""),
                builder.createString(tokenInfo != null ? tokenInfo.second : ""),
                tokenInfo != null ? tokenInfo.code : (short) 0,
                builder.createString(tokenInfo != null ? tokenInfo.third : ""));
        // finish marks the register table as the buffer's root before BufferFinisher produces the
        // bytes.
        builder.finish(registerRequest);
        return BufferFinisher.finish(builder);
    }

    /**
     * Writes a vector of key/value tables for the shumeng parameters. With non-null info the map
     * holds only "shumeng_id", so the vector has one entry; null info returns 0.
     */
    private static int addShumengParams(MessageBuilder builder, ShumengInfo properties) {
        if (properties != null) {
            Map<String, String> params = new HashMap<>();
            params.put("shumeng_id", ShumengIds.readShumengId(AppVersionStore.getContext()));
            int count = params.size();
            if (count > 0) {
                int i = 0;
                int[] prs = new int[count];
                for (Map.Entry<String, String> property : params.entrySet()) {
                    String key = property.getKey();
                    String value = property.getValue();
                    int keyOff = builder.createString(key);
                    int valueOff = builder.createString(value);
                    // The key and value strings are created before the pair table, as the builder
                    // requires.
                    int pair = PairTableWriter.createPair(builder, keyOff, valueOff);
                    int index = i + 1;
                    prs[i] = pair;
                    i = index;
                }
                return RegisterRequestWriter.writeThirdIntVector(builder, prs);
            }
        }
        return 0;
    }

    @Override
    public final String getCacheKey() {
        IdCache cache = this.idCache;
        String id = "";
        // A cached id is reused for at most 15 seconds.
        long age = System.currentTimeMillis() - cache.createdAt;
        // A negative age, as after a clock change, counts as stale. Example: a cache created 20000
        // ms ago is over the 15000 limit, so id stays empty and the cache refreshes.
        if (age >= 0L && age <= 15000L) {
            id = cache.value;
        }
        // This also refreshes a cache that is still within the time limit but holds an empty
        // value.
        if (TextUtils.isEmpty(id)) {
            cache.refresh();
            id = cache.value;
        }
        return id;
    }

    @Override
    public final void writeBody(BufferedSink sink) throws IOException {
        // Writes the fixed value 8216 as two big-endian bytes, as okio writes shorts.
        sink.writeShort(8216);
    }

    /**
     * The settings are fixed for this request type: command 107, idempotent, async, priority 9.
     */
    @Override
    public final byte getCommand() {
        return 107;
    }

    @Override
    public final boolean isIdempotent() {
        return true;
    }

    @Override
    public final boolean isAsync() {
        return true;
    }

    @Override
    public final byte getPriority() {
        return (byte) 9;
    }
}
