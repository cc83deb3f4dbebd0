/*
 * Orders EssayFolderModel entries by rank value, ascending or descending according to the
 * constructor flag, and always places category IDs 2, 3 and 4 after all the others. Among those
 * three the checks give the order 4, 3, 2. For example, compare(2, 3) returns 1, so 2 sorts after
 * 3.
 */
package com.obvetro.client.util;

import com.obvetro.client.model.EssayFolderModel;

import java.util.Comparator;

public class EssayCategoryComparator implements Comparator<EssayFolderModel> {
	private boolean asc;
	
	public EssayCategoryComparator(boolean asc){
		this.asc = asc;
	}
	
	public int compare(EssayFolderModel lhs, EssayFolderModel rhs) {
		if(lhs.getCategoryID() == 2){
			return rhs.getCategoryID() == 2 ? 0 : 1;
		}
		if(rhs.getCategoryID() == 2){
			return -1;
		}
		if(lhs.getCategoryID() == 3){
			return rhs.getCategoryID() == 3 ? 0 : 1;
		}
		if(rhs.getCategoryID() == 3){
			return -1;
		}
		if(lhs.getCategoryID() == 4){
			return rhs.getCategoryID() == 4 ? 0 : 1;
		}
		if(rhs.getCategoryID() == 4){
			return -1;
		}
		if(this.asc){
			if(lhs.getRankValue()>rhs.getRankValue()){
				return 1;
			}else if(lhs.getRankValue()<rhs.getRankValue()){
				return -1;
			}else{
				return 0;
			}
		}else{
			if(lhs.getRankValue()>rhs.getRankValue()){
				return -1;
			}else if(lhs.getRankValue()<rhs.getRankValue()){
				return 1;
			}else{
				return 0;
			}
		}
	}

}
