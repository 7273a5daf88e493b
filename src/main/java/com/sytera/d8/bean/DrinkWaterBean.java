/*
 * Holds four values, usercode, ind, begintime and vol, as plain fields whose getters and setters
 * store and return them unchanged.
 */
package com.sytera.d8.bean;

public class DrinkWaterBean {


    private String usercode;
    private int ind;
    /**
     * Kept as a String; no parsing or format check happens here.
     */
    private String begintime;
    private int vol;

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public int getInd() {
        return ind;
    }

    public void setInd(int ind) {
        this.ind = ind;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

}
