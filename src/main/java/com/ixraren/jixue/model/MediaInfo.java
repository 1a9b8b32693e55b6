/*
 * Serializable notice record holding its text, sender id, index, long timestamp, channel id and
 * notify type.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private static final long serialVersionUID = -465060241865045859L;
    public String text;
    public int fromId;
    public int noticeIndex;
    public long timestamp;
    public String channelId;
    public int notifyType;
}
