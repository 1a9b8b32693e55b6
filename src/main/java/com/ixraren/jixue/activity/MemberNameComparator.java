/*
 * Orders XuetuanMember objects by name, ascending, with String.compareTo, which compares UTF-16
 * code units so case and script decide the order. Both objects must be members with non-null
 * names.
 */
package com.ixraren.jixue.activity;

import com.ixraren.jixue.model.XuetuanMember;

import java.util.Comparator;

class MemberNameComparator implements Comparator {
    final XuetuanMemberListActivity activity;

    MemberNameComparator(final XuetuanMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareMemberNames((XuetuanMember) object1, (XuetuanMember) object2);
    }

    public int compareMemberNames(XuetuanMember object1, XuetuanMember object2) {
        return object1.name.compareTo(object2.name);
    }
}
