/*
 * Data holder for one activity, exposing its title, content, end time and a count through getters
 * only.
 */
package com.fenlenex.documentassistant.bean;

/**
 * 活动
 */
public class ActivitysDataBean {

    private String title;
    private String content;
    private String end_time;
    private int count;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getCount() {
        return count;
    }
}
