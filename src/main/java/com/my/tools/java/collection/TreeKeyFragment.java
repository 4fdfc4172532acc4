/*
 * TreeKey subtype that adds no behaviour; its type alone makes isFragment report true for it.
 */
package com.my.tools.java.collection;

/**
 * 在使用TreeKey接口时，相同keys返回的是同一对象的引用。
 * TreeKeyFragment由TreeKey.fragment构建，与TreeKey.create使用不同的缓存。
 */
class TreeKeyFragment<K> extends TreeKey<K> {
	private static final long serialVersionUID = -4833214751109893671L;

	public TreeKeyFragment(K... keys) {
		super(keys);
	}
}
