package com.ixraren.jixue.model;

import java.io.Serializable;

/**
 * One course of a xuetuan. Times are kept as the strings the server sends.
 */
public class CourseItem implements Serializable {
    public int id;
    public int status;
    public String title;
    public String desc;
    public String length;
    public String scheduledTime;
    public String endTimestampPlan;
    public String actualTime;
    public String endTimestampActual;
}
