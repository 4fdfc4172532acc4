package com.my.tools.java.fn;

/**
 * 值加工接口
 */
public interface IProcessValue {
	/**
	 * 加工最终值。
	 * @param values
	 */
	public Object process(Object... values);
}
