/*
 * Carries one user's drinking summary as plain fields with getters and setters; nothing is
 * computed here, so every figure, score included, must be filled in by whoever builds the bean.
 */
package com.sytera.d8.bean;

public class DrinkCommentBean {

    private String usercode;//用户唯一码
    private int totalvol;//总饮水量
    private int suggestvol;//建议饮水量
    /**
     * The int fields read 0 when never set, so an unset score looks the same as a real score of
     * zero.
     */
    private int score;//评分
    private String today;//今日
    private int week;//本周
    private String lasttime;//最近饮水时间
    /**
     * lastdiff and temperature are Integer rather than int, so they stay null until set.
     */
    private Integer lastdiff;//最近间隔时间
    private Integer temperature;//温度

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

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    /**
     * May return null; assigning the result to an int without a check throws NullPointerException
     * on unboxing.
     */
    public Integer getLastdiff() {
        return lastdiff;
    }

    public void setLastdiff(Integer lastdiff) {
        this.lastdiff = lastdiff;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }
}
