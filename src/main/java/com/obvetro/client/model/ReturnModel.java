/*
 * Pairs an int status, which starts at 1, with a String-to-Object map that the constructor creates
 * empty. setHashMap stores the caller's map itself rather than a copy.
 */
package com.obvetro.client.model;

import java.util.HashMap;

public class ReturnModel {
	
	//状态码
	private int status = 1;
	//返回集合对象
	private HashMap<String, Object> hashMap = null;
	
	
	public ReturnModel(){
		
		hashMap = new HashMap<>();
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setHashMap(HashMap<String, Object> hashMap) {
		this.hashMap = hashMap;
	}

	public int getStatus() {
		return status;
	}

	public  HashMap<String, Object> getHashMap() {
		return hashMap;
	}
}
