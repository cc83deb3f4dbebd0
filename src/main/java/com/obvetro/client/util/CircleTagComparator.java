/*
 * Puts the tag equal to the first tag's keyword first, then orders by ascending count, then by
 * pinyin. Tags with equal text compare as 0.
 */
package com.obvetro.client.util;

import com.obvetro.client.model.TagContent;

import java.util.Comparator;

/**
 * 标签比较器
 * 排序优先级：当前标签——数量——拼音
 */
public class CircleTagComparator implements Comparator<TagContent> {

	@Override
	public int compare(TagContent tag1, TagContent tag2) {
		if(!tag1.getTag().equals(tag2.getTag())){
			if(tag1.getTag().equals(tag1.getKeyword())){
				return -1;
			}
			if(tag2.getTag().equals(tag1.getKeyword())){
				return 1;
			}

			if(tag1.getNum() > tag2.getNum()){
				return 1;
			}

			if(tag1.getNum() < tag2.getNum()){
				return -1;
			}
			return tag1.getPinyin().compareTo(tag2.getPinyin());
		}
		return 0;
	}
}
