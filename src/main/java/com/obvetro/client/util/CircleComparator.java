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
		// Sorts newest first. Unparsable times or other object types sort last, as equal to each other.
		{
			final Long time1 = parseTime(arg0);
			final Long time2 = parseTime(arg1);
			if (time1 == null || time2 == null)
				return time1 == null ? (time2 == null ? 0 : 1) : -1;
			if (time1 > time2)  
				return -1;  
			else if (time1 < time2)
				return 1;  			
			else
				return 0;
		}
	}

	private static Long parseTime(final Object obj) {
		try {
			return Long.parseLong(((CirclesChatContent)obj).getTime());
		} catch (Exception ex) {
			return null;
		}
	}

}
