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
	ExtendedInfo xuebaMiji1=(ExtendedInfo)object1;
	ExtendedInfo xuebaMiji2=(ExtendedInfo)object2;
	
	return compareByDate(xuebaMiji1,xuebaMiji2);
}

public int compareByDate(ExtendedInfo xuebaMiji1,ExtendedInfo xuebaMiji2) {
	// Ordering is by title, descending: the arguments are swapped, so "b" sorts before "a".
	int result=xuebaMiji2.title.compareTo(xuebaMiji1.title);
	return result;
}

}
