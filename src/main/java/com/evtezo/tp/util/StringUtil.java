/*
 * Joins list items into one string with a separator.
 */
package com.evtezo.tp.util;

import java.util.List;

public class StringUtil {
	
	public static final String SPN1 = ",";
	
	/**
	 * List 转String
	 * @param lists
	 * @param sp
	 * @return
	 */
	public static String ListToString(List lists , String sp){
		String str = "";
		// A null or empty list returns "". Otherwise each item's toString is followed by sp and
		// the last sp is cut off, so [a, b] with "," gives "a,b," and then "a,b".
		if(lists != null && lists.size() > 0){
			for(int i =0 ; i<lists.size() ; i++){
				str+=lists.get(i).toString();
				str += sp ;
			}
			// 去掉末尾多余的分隔符
			str = str.substring(0, str.length()-String.valueOf(sp).length());
		}
		return str ;
	}
	

}
