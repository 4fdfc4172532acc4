/*
 * Package-private null-aware helpers, where decode picks a value by matching pairs and nvl builds
 * on it.
 */
package com.my.tools.java.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NonPublicCommTools {
	public static boolean equals(Object src, Object target) {

		if(src == null) {

			if(target == null) {

				return true;
			}else {

				return false;
			}
		}else {

			return src.equals(target);
		}
	}

	/**
	 * Arguments are (match, result) pairs plus an optional trailing default, and the first match
	 * wins: decode("b", "a", 1, "b", 2, 0) gives 2, while "c" gives 0, or null with no default.
	 * Fewer than two arguments throws.
	 */
	public static Object decode(Object srcValue, Object... decodeArgs) {

		if(decodeArgs != null && decodeArgs.length >= 2) {

			Object decodeValue = "";
			
			// Copied because the fixed-size list from Arrays.asList would throw on remove.
			List<Object> decodeArgList = new ArrayList(Arrays.asList(decodeArgs));
			Object defaultValue = null;
			if((decodeArgList.size()%2) == 1) {
				
				defaultValue = decodeArgList.remove(decodeArgList.size()-1);
			}
			
			boolean bFound = false;
			int ilen = decodeArgList.size();
			for(int i=0; i< ilen; i+=2) {

				if(equals(srcValue, decodeArgList.get(i))) {

					decodeValue = decodeArgList.get(i+1);
					bFound = true;
					break;
				}
			}

			if(!bFound) {

				decodeValue = defaultValue;
			}

			return decodeValue;
		}else {

			throw new IllegalArgumentException("参数不够。");
		}
	}

	public static Object nvl( Object srcValue, Object replacementValue) {
		
		// A null srcValue matches the null key and yields replacementValue; anything else falls to
		// the default, which is srcValue itself.
		return decode(srcValue, null, replacementValue, srcValue);
	}
	
}
