package com.obvetro.client.util;

import java.util.Comparator;

import org.geometerplus.fbreader.book.Bookmark;

public class AnnotationComparator implements Comparator<Bookmark> {
	public int compare(Bookmark left, Bookmark right) {		
		// Newest createTime first. An equal or older left both return 0.
		return left.getCreateTime() > right.getCreateTime()?-1:0;
	}
}
