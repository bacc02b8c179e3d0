/*
 * Masks a phone number or email for display, returning an empty string if any step throws.
 */
package com.xw.vehicle.mgr.common.util;

public class PhoneUtils {
	
	public static String hide(String old, String keytype){
		String result = "";
		try{
			if("1".equals(keytype)){
				// Keeps the first three and last four of an 11-character number: 13812345678 gives
				// 138****5678.
				result = old.substring(0, 3)+"****"+old.substring(7, 11);
			}else{
				StringBuilder sb = new StringBuilder();
				String[] strs = old.split("@");
				
				int dotNum = strs[0].length();
				int dotMod = dotNum%3;
				// For a local part of length n, keeps n/3 chars, writes n/3+n%3 stars, then keeps
				// the rest: n=7 gives 2, 3 stars, 2.
				int i = dotNum/3;
				sb.append(strs[0].substring(0, i));
				
				for(int k=0; k<(i+dotMod); k++){
					sb.append("*");
				}
				sb.append(strs[0].substring(i*2+dotMod, dotNum));
				sb.append("@");
				sb.append(strs[1]==null?"":strs[1]);
				result = sb.toString();
			}
		}catch(Exception e){
		}
		return result;
	}
}
