/*
 * Plain holder for the fields of one pushed notice; it has no methods, so whatever fills it sets
 * each field directly.
 */
package com.ixraren.jixue.model;

/**
 * The payload of a pushed notice.
 */
public class PushPayload {
    public int type;
    public String msgId;
    public int fromId;
    public int userId;
    public String text;
    public String url;
    public long timestamp;
    public int money;
    public int hongbaoId;
    public int lessonId;
    public int questionId;
    public int qStatus;
    public String qTitle;
    public String qText;
}
