package com.obvetro.client.util;

import com.obvetro.client.model.CirclesChatContent;

import java.util.Comparator;

/**
 *  Object 的时间排序 
 * 
 */
public class CircleComparator implements Comparator<Object> { 


	@Override  
	public int compare(final Object arg0, final Object arg1) {  
		// Sorts newest first. Unparsable times or other object types compare as equal.
		try {
			final Long time1 = Long.parseLong(((CirclesChatContent)arg0).getTime());
			final Long time2 = Long.parseLong(((CirclesChatContent)arg1).getTime());
			if (time1 > time2)  
				return -1;  
			else if (time1 < time2)
				return 1;  			
			else
				return 0;
		} catch (Exception ex) {
			return 0;
		}
	}

}
