package com.obvetro.client.util;

import java.util.Comparator;

import org.geometerplus.fbreader.book.Bookmark;

public class AnnotationComparator implements Comparator<Bookmark> {
	public int compare(Bookmark left, Bookmark right) {		
		// Newest createTime first. An equal left returns 0, an older left returns 1.
		return left.getCreateTime() > right.getCreateTime()?-1:(left.getCreateTime() < right.getCreateTime()?1:0);
	}
}
