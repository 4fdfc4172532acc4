package com.my.tools.java.array;

/**
 * Maps one value to another; each implementation sets its own rules for null.
 */
public interface Convertor
{
		/**
		 * convert method
		 * 
		 * @param srcObject
		 *            Object
		 * @return Object
		 */
		public Object convert(Object srcObject);
}
