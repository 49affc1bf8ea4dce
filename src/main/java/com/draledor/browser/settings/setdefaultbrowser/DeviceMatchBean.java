/*
 * Plain data holder for a rom string, an android int and a plan int, each exposed through a getter
 * and a setter with no checks.
 */
package com.draledor.browser.settings.setdefaultbrowser;

public class DeviceMatchBean {
    private String rom;

    private int android;

    private int plan;

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public int getAndroid() {
        return android;
    }

    public void setAndroid(int android) {
        this.android = android;
    }

    public int getPlan() {
        return plan;
    }

    public void setPlan(int plan) {
        this.plan = plan;
    }
}
