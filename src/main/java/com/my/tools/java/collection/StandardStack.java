package com.my.tools.java.collection;

import java.util.Stack;

/**
 * Last-in-first-out stack used by the parsers and tree walks of this library.
 */
public class StandardStack<E> extends Stack<E> {
	/**
	 * Stack is Serializable, so the subclass pins its serial version.
	 */
	private static final long serialVersionUID = 1L;
}
