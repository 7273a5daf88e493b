/*
 * Pairs an int topiccode with an image string; the accessors pass both through unchanged, and
 * topiccode reads 0 until set.
 */
package com.sytera.d8.bean;

public class MovePicBean {
    private int topiccode;
    private String image;

    public int getTopiccode() {
        return topiccode;
    }

    public void setTopiccode(int topiccode) {
        this.topiccode = topiccode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
