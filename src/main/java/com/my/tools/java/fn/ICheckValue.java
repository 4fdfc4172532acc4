package com.my.tools.java.fn;

/**
 * 验证接口
 */
public interface ICheckValue {
	/**
	 * 验证最终值
	 * @param values
	 */
	public int check(Object... values);
}
