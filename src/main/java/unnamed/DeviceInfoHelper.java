package unnamed;

import android.content.Context;

public final class DeviceInfoHelper {
    /**
     * 获取设备基本信息数据
     *
     * @param context 应用程序上下文
     * @return 设备信息
     */
    public synchronized static String getDeviceInfo(Context context) {
        // The class lock makes concurrent callers run one at a time.
        return DeviceInfo2.getDeviceInfo(context);
    }


}
