package com.my.tools.java.collection;

import com.my.tools.java.array.Convertor;

/**
 * Description:基于数组的集合接口
 * Fully Name: com.my.tools.java.collection.ArrayCollectionObject
 */
public interface ArrayCollectionObject extends CollectionObject{
	/**
	 * 获取数组的最后一个元素的索引
	 * Function: lastIndex
	 */
	int lastIndex();
	/**
	 * 获取数组目前的长度
	 * Function: nextIndex
	 */
	int nextIndex();
	/**
	 * 获取空元素的索引数组
	 * Function: getEmptyIndices
	 */
	int[] getEmptyIndices();
	/**
	 * 获取非空元素的索引数组
	 * Function: getFilledIndices
	 */
	int[] getFilledIndices();
	/**
	 * 获取非空元素的数组
	 * Function: getFilledItems
	 * @param <T>
	 * @param t
	 */
	<T> T[] getFilledItems(T[] t);
	/**
	 * Same as the typed form, but returns an Object array.
	 */
	Object[] getFilledItems();
	/**
	 * Function: setConvertor
	 * @param convertor
	 * Detail: 设置转换器的好处就是：在添加和取出元素时不用每次都传入该参数了，同时，
	 * 		也让使用者不用每次都进行转换，另外一点是，使用者主要用这个集合储存的是一个接口，这个接口与要储存的元素有些关系。
	 * 		比如使用ArrayCollectionChain来储存List对象，那么
	 * 		如果传入的是ListableArrayCollectionChain可以自动转换，代码如下：
	 * 				List list = new ArrayList();
	 *				ArrayCollectionChain arrayCollectionChain = new ListableArrayCollectionChain();
	 *				arrayCollectionChain.setConvertor(Convertors.<Object>arrayListConvertor());
	 *				arrayCollectionChain.add(list);
	 *				List l = ((ListableArrayCollectionChain)arrayCollectionChain).filledItemList();
	 */
	void setConvertor(Convertor convertor);
}
