/*
 * Orders ExtendedInfo items by updateTime for the list on XuebaMijiListActivity, with the newest
 * first.
 */
package com.ixraren.jixue.activity;

import java.util.Comparator;

import com.ixraren.jixue.model.ExtendedInfo;

class XuebaMijiDateComparator implements Comparator {
final XuebaMijiListActivity outer;

 XuebaMijiDateComparator(XuebaMijiListActivity a) {
	 outer=a;
}

@Override
public int compare(Object object1, Object object2) {
	// This is a raw Comparator, so every element must be an ExtendedInfo or this cast throws
	// ClassCastException.
	ExtendedInfo xuebaMiji1=(ExtendedInfo)object1;
	ExtendedInfo xuebaMiji2=(ExtendedInfo)object2;
	
	return compareByDate(xuebaMiji1,xuebaMiji2);
}

public int compareByDate(ExtendedInfo xuebaMiji1,ExtendedInfo xuebaMiji2) {
	// Newest first: the arguments are swapped, and "yyyy-MM-dd HH:mm:ss" times sort as text.
	int result=xuebaMiji2.updateTime.compareTo(xuebaMiji1.updateTime);
	return result;
}

}
