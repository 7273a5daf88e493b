/*
 * Holds the same summary fields as DrinkCommentBean apart from temperature, passed through getters
 * and setters unchanged with no calculation.
 */
package com.sytera.d8.bean;

public class DrinkVolumeBean {

    private String usercode;
    /**
     * Unset int fields read 0, so an absent total and a zero total look the same.
     */
    private int totalvol;
    private int suggestvol;
    private int score;
    private String today;
    private int week;
    /**
     * Integer, so it stays null when never set; unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer lastdiff;
    private String lasttime;

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public int getTotalvol() {
        return totalvol;
    }

    public void setTotalvol(int totalvol) {
        this.totalvol = totalvol;
    }

    public int getSuggestvol() {
        return suggestvol;
    }

    public void setSuggestvol(int suggestvol) {
        this.suggestvol = suggestvol;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public Integer getLastdiff() {
        return lastdiff;
    }

    public void setLastdiff(Integer lastdiff) {
        this.lastdiff = lastdiff;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

}
