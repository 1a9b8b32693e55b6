/*
 * Serializable bundle of one message page: PageInfo paging data, a MediaInfo notice and a list of
 * ChatMessage items.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageDetail implements Serializable {
    private static final long serialVersionUID = 1188817296489666668L;
    public PageInfo page;
    public MediaInfo notice;
    public ArrayList<ChatMessage> items;
}
