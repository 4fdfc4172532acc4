/*
 * Auto-expanding collection object that can rebuild itself as a fresh instance from its current
 * list content, or from its map content otherwise.
 */
package com.my.tools.java.collection;

/**
 * 通用集合对象，首次写入时决定形态：add(value)后为List，set(key,value)后为Map。
 */
public class GeneralCollectionObject extends AutoExpandCollectionObject
{
	private static final long serialVersionUID = 1L;

	public GeneralCollectionObject(){
		super();
	}

	/**
	 * 复制出内容相同而互不影响的新对象
	 */
	public CollectionObject newCopy(){
		GeneralCollectionObject gco = new GeneralCollectionObject();
		if(this.isList()){
			gco.addAll(this.list());
		}else{
			gco.setAll(this.map());
		}
		return gco;
	}
}
