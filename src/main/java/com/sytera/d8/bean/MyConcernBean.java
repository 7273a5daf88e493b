/*
 * Bundles one user's UserEntity with raw JSONObject blocks, several int figures, a time string, a
 * CommentBean and an Android CountDownTimer, all as plain fields with getters and setters. The
 * JSON data is not parsed into fields, so readers must look keys up themselves.
 */
package com.sytera.d8.bean;

import android.os.CountDownTimer;

import com.sytera.d8.entity.UserEntity;

import org.json.JSONObject;

public class MyConcernBean {

    private UserEntity user;
    private int mywater;
    private int watertemp;
    /**
     * The setter keeps the same JSONObject reference it is given, so later changes to that object
     * show through getWeather; the same holds for userdata.
     */
    private JSONObject weather;
    private JSONObject userdata;
    private int mytime;
    private String nowtime;
    private CommentBean comment;
    /**
     * The bean only holds a reference to the timer; replacing this field or dropping the bean does
     * not stop a running CountDownTimer, so whoever starts it must also cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Like the other int fields, myscore reads 0 when never set.
     */
    private int myscore;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public JSONObject getWeather() {
        return weather;
    }

    public void setWeather(JSONObject weather) {
        this.weather = weather;
    }

    public JSONObject getUserdata() {
        return userdata;
    }

    public void setUserdata(JSONObject userdata) {
        this.userdata = userdata;
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    public int getMywater() {
        return mywater;
    }

    public void setMywater(int mywater) {
        this.mywater = mywater;
    }

    public int getMyscore() {
        return myscore;
    }

    public void setMyscore(int myscore) {
        this.myscore = myscore;
    }


    public int getWatertemp() {
        return watertemp;
    }

    public void setWatertemp(int watertemp) {
        this.watertemp = watertemp;
    }

    public int getMytime() {
        return mytime;
    }

    public void setMytime(int mytime) {
        this.mytime = mytime;
    }

    public String getNowtime() {
        return nowtime;
    }

    public void setNowtime(String nowtime) {
        this.nowtime = nowtime;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }
}
