/*
 * Two static checks of the device processor based on Build fields: whether either reported ABI is
 * x86, and whether the CPU is ARMv7-compatible, falling back to scanning /proc/cpuinfo.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

public class CPUInfoUtils {

    public static boolean isCPUx86() {
        String cpu_abi = Build.CPU_ABI;  //CPU架构类型
        String cpu_abi2 = Build.CPU_ABI2;  //CPU第二架构类型
        Log.d("CPU", "cpu架构类型 CPU_ABI:" + cpu_abi + "  ,CPU_ABI2:" + cpu_abi2);

        // Substring match, so a value such as x86_64 also counts; the second ABI is tried only
        // when the first does not match.
        if (!TextUtils.isEmpty(cpu_abi) && cpu_abi.contains("x86")) {
            return true;
        }
        if (!TextUtils.isEmpty(cpu_abi2) && cpu_abi2.contains("x86")) {
            return true;
        }
        return false;
    }

    public static boolean hasCompatibleCPU() {
        String cpuType = Build.CPU_ABI;

        String cpuType2 = "none";
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                // CPU_ABI2 is read by reflection; any failure here makes the whole check return
                // false without reading /proc/cpuinfo.
                Field fld = Build.class.getDeclaredField("CPU_ABI2");
                cpuType2 = (String)fld.get(null);
            } catch (Exception e) {
                return false;
            }
        }

        if (cpuType.equals("armeabi-v7a") || cpuType2.equals("armeabi-v7a")) {
            return true;
        }

        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                // The first line containing ARMv7 ends the scan with true; a read error is printed
                // and the method returns false.
                if (line.contains("ARMv7")) {
                    return true;
                }
            }
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
