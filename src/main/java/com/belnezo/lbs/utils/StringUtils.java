/*
 * True when every argument is non-null and non-empty. It stops at the first one that fails, and no
 * arguments gives true.
 */
package com.belnezo.lbs.utils;

public class StringUtils {
	public static boolean isNotBlank(String... str){
		boolean flag = true;
		for(String s:str){
			if(flag&&(s!=null)&&!"".equals(s)){
				flag = true;
			}else{
				flag = false;
			}
			if(!flag){
				break;
			}
		}
		
		return flag;
	}
}
