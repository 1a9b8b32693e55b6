/*
 * Paging state with pageNo, pageCount and a hasMore flag, plus a list of Entry rows. The list
 * stays null until assigned.
 */
package com.ixraren.jixue.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PageInfo implements Serializable {
    private static final long serialVersionUID = -6476924543175199395L;
    public int pageNo;
    public int pageCount;
    public boolean hasMore;
    public ArrayList<Entry> entries;

    /**
     * One row with an int id, a text label and an int score.
     */
    public static class Entry implements Serializable {

        private static final long serialVersionUID = -3931293374092379131L;
        public int id;
        public String label;
        public int score;
    }
}
