/*
 * Sorts class configs by custom class order, smallest first. Equal orders compare as 0, so a
 * stable sort keeps them in their input order.
 */
package com.obvetro.client.util;

import com.obvetro.client.model.classconfig.MyClassConfigModel;

import java.util.Comparator;

/**
 * @Description class 比较器
 */
public class ClassComparator implements Comparator<MyClassConfigModel> {
	public ClassComparator(){

	}
	@Override
	public int compare(MyClassConfigModel lhs, MyClassConfigModel rhs) {
		if(lhs.getCustomClassOrder()>rhs.getCustomClassOrder()){
			return 1;
		}else if(lhs.getCustomClassOrder()<rhs.getCustomClassOrder()){
			return -1;
		}else{
			return 0;
		}

	}
}
