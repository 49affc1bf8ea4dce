/*
 * Holds the parameters shared by every request: a client-side identifier plus location, device and
 * app-info sub-objects. Each new instance gets its own random identifier unless a caller sets one.
 * The three sub-objects stay null until their setters are called.
 */
package com.service.newsfeed.base;

import com.service.newsfeed.params.AppInfoParams;
import com.service.newsfeed.params.DeviceParams;
import com.service.newsfeed.params.LocationParams;

import java.io.Serializable;
import java.util.UUID;

/**
 * 所有接口通用的参数
 */
public class BaseRequestParams implements Serializable {
    private static final long serialVersionUID = -7532524071570643820L;
    /**
     * UUID.randomUUID() runs once per construction, so two instances built back to back carry
     * different ids. setUuid replaces the value when a caller needs a fixed or repeated id.
     */
    protected String uuid = UUID.randomUUID().toString();

    /**
     * 客户端生成的唯一标识符,默认每次都不一样，可指定
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private LocationParams location;
    private DeviceParams device;
    private AppInfoParams appInfo;

    /**
     * 地理位置相关
     */
    public LocationParams getLocation() {
        return location;
    }

    public void setLocation(LocationParams location) {
        this.location = location;
    }

    /**
     * 用户设备相关
     */
    public DeviceParams getDevice() {
        return device;
    }

    public void setDevice(DeviceParams device) {
        this.device = device;
    }

    /**
     * 客户端APP相关信息
     */
    public AppInfoParams getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoParams appInfo) {
        this.appInfo = appInfo;
    }

}
