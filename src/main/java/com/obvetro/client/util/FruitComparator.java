/*
 * Orders FruitContent objects newest first by their numeric createtime string, so "200" comes
 * before "100"; unparseable times or other argument types compare as equal.
 */
package com.obvetro.client.util;

import com.obvetro.client.model.FruitContent;

import java.util.Comparator;

public class FruitComparator implements Comparator<Object> {
	@Override
	public int compare(Object arg0, Object arg1) {
		long l1;//得到arg0的创建时间
		long l2;//得到arg1的创建时间
		try
		{
			l1 = Long.parseLong(((FruitContent)arg0).getCreatetime());
			l2 = Long.parseLong(((FruitContent)arg1).getCreatetime());
			if (l1 > l2) {
				return -1;
			}else if (l1 < l2) {
				return 1;
			}
			return 0;
		}catch (Exception e) {
			return 0;
		}	
	}
}
