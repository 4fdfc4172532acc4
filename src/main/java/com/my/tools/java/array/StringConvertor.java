package com.my.tools.java.array;

/**
 * convert object to trimmed string
 */
public class StringConvertor implements Convertor
{
		/**
		 * convert method
		 * 
		 * @param srcObject
		 *            Object
		 * @return Object
		 */
		public Object convert(Object srcObject)
		{
			// Null stays null rather than becoming an empty string.
			return (srcObject != null) ? srcObject.toString().trim() : null;
		}
}
