/*
 * Orders MyCircleFriendModel entries by comparing their pinyin strings with String.compareTo.
 */
package com.obvetro.client.util;

import com.obvetro.client.model.MyCircleFriendModel;

import java.util.Comparator;

public class MyCircleFriendComparator implements Comparator<MyCircleFriendModel> {

	
	public MyCircleFriendComparator(){
		
	}
	
	/**
	 * The comparison is char by char and case-sensitive, so "B" sorts before "a"; each side needs
	 * a non-null pinyin.
	 */
	@Override
	public int compare(MyCircleFriendModel lhs, MyCircleFriendModel rhs) {
		return lhs.getPinyin().compareTo(rhs.getPinyin());
	}

}
