/*
 * Summary row for a chat record. getPreviewText turns contentType 2, 3 or 4 into a fixed bracketed
 * label and otherwise returns content. toJsonPayload hands kind and msgKey to
 * ChatGroup.createInfo, and isSameKey compares records by msgKey alone.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;

import org.json.JSONException;

import com.ixraren.jixue.group.ChatGroup;

public class ChatRecord implements Serializable {
    private static final long serialVersionUID = 1546049419411601833L;

    /**
     * Only recordType and kind are set here. msgKey stays null, so isSameKey throws until msgKey is
     * assigned.
     */
    public ChatRecord(int recordType, int kind){
        this.recordType = recordType;
        this.kind = kind;
    }

    public String getPreviewText(){
        // contentType defaults to 0, which takes the default branch. A record whose content was
        // never set previews as null.
        switch (contentType) {
            case 3:
                return "[语音]";
            case 4:
                return "[地图]";
            case 2:
                return "[图片]";
            default:
                return content;
        }
    }

    public String content;
    public String msgKey;
    public long time;

    public int contentType;
    public int peerId;
    public int contactType;
    public Object extra;
    public int kind;

    public int flags;

    public int unreadCount;

    public int recordType;
    public int channelType;

    public String displayName;
    public String conversationId;
    public String photoUrl;

    public static Object toJsonPayload(ChatRecord m) throws JSONException {
        // Only kind and msgKey are passed on. Every other field of the record is ignored here.
        return ChatGroup.createInfo(m.kind, m.msgKey);
    }

    public boolean isSameKey(ChatRecord m) {
        return msgKey.equals(m.msgKey);
    }

}
