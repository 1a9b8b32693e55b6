/*
 * One page of channel results. It holds the paging counters, a ChannelInfo list and two lists of
 * Item entries, pinned and recommended. Every list stays null until a caller assigns it.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelList implements Serializable {
    private static final long serialVersionUID = -7091541395920885146L;
    
    /**
     * Small serializable entry with an int id, a name, an icon and two colour strings, used for
     * both the pinned and recommended lists.
     */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 3293144114221406407L;
        public int id;
        public String name;
        public String icon;
        public String themeColor;
        public String headerRgb;
    }

    public int page;
    public int pageSize;
    public int pageCount;
    public int total;
    public ArrayList<ChannelInfo> channels;
    public ArrayList<Item> pinned;
    public ArrayList<Item> recommended;
}
