/*
 * Plain holder of four envelope values, filled by the full constructor or left at their defaults
 * by the empty one.
 */
package com.service.newsfeed.bean;

/**
 * Envelope fields of a news server answer: a status string, an error number (0 = no error), its
 * message, and the server time spent.
 */
public class BaseDataBean {
    private String s;
    private int errNum;
    private String errMsg;
    /**
     * Stored as a double, so fractional amounts are kept.
     */
    private double consume;

    public BaseDataBean() {
    }

    public BaseDataBean(String s, int errNum, String errMsg, double consume) {
        this.s = s;
        this.errNum = errNum;
        this.errMsg = errMsg;
        this.consume = consume;
    }
}
