/*
 * Orders folder entries by rank value, ascending when asc is true and descending otherwise.
 * Entries with the CID "-1000" or "-2000" are placed after the ranked ones.
 */
package com.obvetro.client.util;

import com.obvetro.client.model.FolderTreeListContentInfo;

import java.util.Comparator;

public class ArticleCategoryComparator implements Comparator<FolderTreeListContentInfo> {
	
	private boolean asc;
	
	public ArticleCategoryComparator(boolean asc){
		this.asc = asc;
	}
	
	public int compare(FolderTreeListContentInfo left, FolderTreeListContentInfo right) {
		// The "-1000" checks come before the "-2000" checks, so an entry with "-1000" sorts after
		// an entry with "-2000".
		if (left.getCID().equals("-1000")){
			return 1;
		}else if (right.getCID().equals("-1000")){
			return -1;
		}else if (left.getCID().equals("-2000")){
			return 1;
		}else if (right.getCID().equals("-2000")){
			return -1;
		}
		
		// Equal ranks compare as equal; otherwise the order follows the rank value.
		if(left.getRankvalue() == right.getRankvalue()){
			return 0;
		}else{
			// Example: ranks 3 and 5 return -1 when ascending and 1 when descending.
			if(asc){
				return left.getRankvalue()>right.getRankvalue()? 1:-1;
			}else{
				return left.getRankvalue()>right.getRankvalue()? -1:1;
			}
		}
	}
}
