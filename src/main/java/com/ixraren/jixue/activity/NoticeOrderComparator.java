/*
 * Sorts SimpleMessage objects by kind, highest first. Comparing kinds 1 and 3 gives 3 - 1 = 2, so
 * the kind 3 message comes before the kind 1 message.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.model.SimpleMessage;

import java.util.Comparator;

class NoticeOrderComparator implements Comparator {
    final XuetuanNoticeListActivity activity;

    NoticeOrderComparator(final XuetuanNoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByOrder((SimpleMessage) object1, (SimpleMessage) object2);
    }

    public int compareByOrder(SimpleMessage object1, SimpleMessage object2) {
        return object2.kind - object1.kind;
    }
}
