package com.my.tools.java.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * lazy wrap all type object and access
 */
public abstract class AbstractLazyCollectionObject extends AbstractCollectionObject implements LazyCollectionObject
{
	/**
	 * cache all nested key-value index
	 */
	private Map<Object, Object> nestedKeyValueCache = new HashMap<Object, Object>();
	/**
	 * cache all child key-LazyCollectionCO index
	 */
	private Map<Object, LazyCollectionObject> childCollectionObjectMap = new HashMap<Object, LazyCollectionObject>();
	/**
	 * parent collection object
	 */
	private LazyCollectionObject parent = null;

	/**
	 * root content collection object.
	 */
	private CollectionObject content = null;
	private Object contentValue = null;
	
	public static final int OTHER_CONTENTTYPE = 9;
	public static final int MAP_CONTENTTYPE = 1;
	public static final int LIST_CONTENTTYPE = 2;
	private int contentType = OTHER_CONTENTTYPE;

	protected CollectionObject getRootContent()
	{
		return content;
	}

	protected void setRootContent(CollectionObject content)
	{
		this.content = content;
	}

	protected void setContentValue(Object value)
	{
		this.contentValue = value;
	}
	
	/**
	 * A child counts as not initialised while its parent lacks its key, and the root counts as not
	 * initialised while it has no content.
	 */
	protected boolean isNotInited()
	{
		if (parent != null)
		{
			return !parent.containsKey(key());
		}
		else
		{
			if (parent == null)
				if (content == null)
					return true;
				else
					return false;
			else
				return true;
		}
	}

	/**
	 * Only creates the backing list when nothing exists yet; later calls keep the existing
	 * content.
	 */
	protected void initAsList()
	{
		if (isNotInited())
		{
			List list = new ArrayList();
			content = CollectionUtils.wrapCollection(list, false, bQuiet);
			setContentValue(list);
		}

	}

	protected void initAsMap()
	{
		if (isNotInited())
		{
			Map map = new HashMap();
			content = CollectionUtils.wrapCollection(map, false, bQuiet);
			setContentValue(map);
		}
	}

	/**
	 * lazy iterator implement,order is object key order
	 * 
	 */
	class EntryIterator implements Iterator<Map.Entry>, java.io.Serializable
	{
		private static final long serialVersionUID = 3812321812573529805L;
		Map.Entry[] entries = null;
		Object[] arrayEntries = null;
		private int nCursor = 0;
		private Map.Entry lastEntry = null;
		private int lastCursor = -1;
		private int nRemoved = 0;

		EntryIterator()
		{
			{
				// Snapshots the content when the iterator is built, so later changes to the
				// collection are not seen while iterating.
				if (content != null)
				{
					if (content.isList())
						arrayEntries = content.list().toArray();
					else if (content.isMap())
						entries = content.map().entrySet().toArray(new Map.Entry[0]);
				}
			}
		}

		public boolean hasNext()
		{
			if (content == null)
				return false;

			if (content.isList())
			{
				if (nCursor < arrayEntries.length)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else if (content.isMap())
			{
				if (nCursor < (entries.length))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}

		public void remove()
		{
			if (lastEntry == null && lastCursor == -1)
				throw new IllegalStateException();
			if (content != null)
			{
				if (content.isMap() && lastEntry != null)
				{
					removeKey(lastEntry.getKey());
					lastEntry = null;
				}
				else if (content.isList() && lastCursor >= 0)
				{
					// For lists the removal goes through the index of the last returned item. Each
					// earlier removal has shifted the live list one place left of the snapshot.
					removeKey(lastCursor - nRemoved++);
					lastCursor = -1;
				}
			}
		}

		public Map.Entry next()
		{
			try
			{
				if (content == null)
					return null;

				if (content.isList())
				{
					Object object = arrayEntries[nCursor++];
					lastCursor = nCursor - 1;
					// List items are handed out as entries whose key is their index, so list and
					// map content can be walked the same way.
					return new SimpleEntry<Integer, Object>(lastCursor, object);
				}
				else if (content.isMap())
				{
					Map.Entry entry = entries[nCursor++];
					lastEntry = entry;
					return entry;
				}
				else
				{
					return null;
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				throw new NoSuchElementException();
			}
			catch (java.lang.NullPointerException e)
			{
				throw new NoSuchElementException();
			}
		}
	}

	@Override
	protected Iterator getIterator()
	{
		return new EntryIterator();
	}

	/**
	 * lazy iterator implement,order is object key order
	 * 
	 */
	public Iterator collectionIterator()
	{
		// A list or map is iterated live through its own iterator; any other content uses the
		// snapshot EntryIterator.
		int l_contentType = getContentType();
		// A type recorded before any content exists has nothing to iterate yet.
		if (contentValue == null)
		{
			return this.getIterator();
		}
		if (l_contentType == LIST_CONTENTTYPE)
		{
			return ((List) contentValue).iterator();
		}
		else if (l_contentType == MAP_CONTENTTYPE)
		{
			return ((Map) contentValue).entrySet().iterator();
		}
		else
		{
			return this.getIterator();
		}
	}

	protected Object getValue()
	{
		return contentValue;
	}

	/**
	 * is array collection object
	 * 
	 * @return true is array
	 */
	public boolean isArray()
	{
		if (content != null)
		{
			return content.isArray();
		}
		else
		{
			return false;
		}
	}

	/**
	 * is set data structure.
	 * 
	 * @return true is set.
	 */
	public boolean isSet()
	{
		if (content != null)
		{
			return content.isSet();
		}
		else
		{
			return false;
		}
	}

	/**
	 * is list data structure
	 * 
	 * @return true is list
	 */
	public boolean isList()
	{
		if (content != null)
		{
			return content.isList();
		}
		else
		{
			return false;
		}
	}

	/**
	 * is map data structure
	 * 
	 * @return true is map
	 */
	public boolean isMap()
	{
		if (content != null)
		{
			return content.isMap();
		}
		else
		{
			// With no content yet this reports true, so an unused container acts as a map by
			// default.
			return true;
		}
	}

	/**
	 * get a set
	 * 
	 * @param <T>
	 *            object type
	 * @return Set
	 */
	@SuppressWarnings("unchecked")
	public <T> Set<T> set()
	{
		if (content != null)
		{
			return content.set();
		}
		else
		{
			return super.set();
		}
	}

	
	public int getContentType()
	{
		// Until initialised, the type requested last by get, getAsList or getAsMap is kept; after
		// that the real content decides the type.
		if(isNotInited())
		{
		}
		else if (isList())
		{
			contentType = LIST_CONTENTTYPE;
		}
		else if (isMap())
		{
			contentType = MAP_CONTENTTYPE;
		}
		else
		{
			contentType = OTHER_CONTENTTYPE;
		}
		
		return contentType;
	}
	
	/**
	 * The requested type only sticks before initialisation, so it can never override an existing
	 * list or map.
	 */
	private void setContentType(int contentType)
	{
		if(this.isNotInited())
			this.contentType = contentType;
	}

	private LazyCollectionObject _get(Object key)
	{
		/**
		 * Garbage recover
		 */
		autoClean();
		// The child is rebuilt when none is cached or when the real value under the key no longer
		// matches the cached one.
		Object obj = __getRealNestedObject(key);
		LazyCollectionObject collectionObject = childCollectionObjectMap.get(key);
		Object cacheObj = nestedKeyValueCache.get(key);
		boolean bNeedCreate = false;
		if (collectionObject == null)
			bNeedCreate = true;
		else
		{
			if (!equalObject(obj, cacheObj))
			{
				bNeedCreate = true;
			}
		}
		String errMessage = null;
		boolean isErrOp = false;
		if (bNeedCreate)
		{
			boolean l_bReadOnly = bReadOnly;
			/**
			 * array or list only accepts a valid integer index
			 */
			if (this.isArray() || this.isList())
			{
				/**
				 * check key type
				 */
				if (!java.lang.Number.class.isInstance(key))
				{
					errMessage = "array only accept integer index. key:" + key;
					isErrOp = true;
				}
				/**
				 * array index validate,is out of bound when error
				 */
				if (java.lang.Number.class.isInstance(key))
				{
					int l_index = java.lang.Number.class.cast(key).intValue();
					// An index equal to size() is allowed so a list can be extended by one; the
					// check runs only when a new child is built.
					if (l_index < 0 || l_index > this.size())
					{
						errMessage = "index out of bounds. key:" + key;
						isErrOp = true;
					}
				}
			}
			else
			{
				/**
				 * if object is not collection object,can not operate by get
				 * method
				 */
				if (obj != null && !isCollectionable(obj))
				{
					errMessage = "is leaf node value. value:" + obj;
					isErrOp = true;
				}
			}
			CollectionObject newCO = CollectionUtils.wrap(obj, l_bReadOnly);
			collectionObject = new LazyCollectionCO(newCO, obj, l_bReadOnly, this.isQuietMode());
			childCollectionObjectMap.put(key, collectionObject);
			nestedKeyValueCache.put(key, obj);
		}
		// The key, quiet mode and parent are reset on every call, even for cached children.
		collectionObject.setCurrentKey(key);
		collectionObject.setQuietMode(this.isQuietMode());
		// An error state on this node is passed down to the child, so a chain of get calls keeps
		// the first error instead of failing early.
		if (LazyCollectionCO.class.isInstance(collectionObject))
		{
			((LazyCollectionCO) collectionObject).setParent(this);
			/**
			 * transform next invoke status
			 */
			if (LazyCollectionCO.class.isInstance(this) && ((LazyCollectionCO) this).isErrorOper())
			{
				((LazyCollectionCO) collectionObject).setIsErrorOper(((LazyCollectionCO) this).isErrorOper());
				((LazyCollectionCO) collectionObject).setErrorMessage(((LazyCollectionCO) this).getErrorMessage());
			}
			else
			{
				((LazyCollectionCO) collectionObject).setIsErrorOper(isErrOp);
				((LazyCollectionCO) collectionObject)
						.setErrorMessage(errMessage);
			}
		}
		/**
		 * fix empty object when this object default value is enabled
		 */
		if (collectionObject.getDefaultValue() == null && isDefaultValueSet())
		{
			collectionObject.setDefaultValue(this.getDefaultValue());
		}

		return collectionObject;

	}

	/**
	 * get a child from object
	 * 
	 * @return LazyCollectionObject
	 */
	public LazyCollectionObject get(Object key)
	{
		// A plain get asks for map-like access if the container is later created.
		this.setContentType(OTHER_CONTENTTYPE);
		return _get(key);
	}
	
	public LazyCollectionObject getAsList(int key)
	{
		// Index access is refused once the container already holds something that is not a list.
		if (this.isNotInited() || this.isList())
		{
		}
		else
		{
			throw new UnsupportedOperationException("该容器已被初始化,无法使用索引方式访问");
		}
		this.setContentType(LIST_CONTENTTYPE);
		return _get(key);
	}
	
	public LazyCollectionObject getAsMap(Object key)
	{
		if (this.isNotInited() || this.isMap())
		{
		}
		else
		{
			throw new UnsupportedOperationException("该容器已被初始化,无法使用键值对方式访问");
		}
		this.setContentType(MAP_CONTENTTYPE);
		return _get(key);
	}
	
	/**
	 * check is array
	 * 
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	public static boolean isArray(Object obj)
	{
		return (obj != null) ? obj.getClass().isArray() : false;
	}

	/**
	 * check is collection
	 * 
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	public static boolean isCollection(Object obj)
	{
		return java.util.Collection.class.isInstance(obj);
	}

	/**
	 * check is map
	 * 
	 * @param obj
	 *            Object
	 * @return boolean
	 */
	public static boolean isMap(Object obj)
	{
		if (obj == null)
			return false;
		return java.util.Map.class.isInstance(obj);
	}

	/**
	 * check object is collectionable.
	 * 
	 * @param collection
	 *            Object
	 * @return boolean
	 */
	private boolean isCollectionable(Object collection)
	{
		if (CollectionObject.class.isInstance(collection))
		{
			CollectionObject co = CollectionObject.class.cast(collection);
			if (co.isArray() || co.isList() || co.isMap() || co.isSet())
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (isArray(collection) || isCollection(collection) || isMap(collection))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	/**
	 * check is leaf node
	 * 
	 * @return boolean
	 */
	public boolean isLeaf()
	{
		if (parent() == null)
		{
			return false;
		}
		else
		{
			if (!parent().containsKey(getCurrentKey()))
				return false;
			// check object is collectionable
			return !isCollectionable(content);
		}
	}

	protected void setParent(LazyCollectionObject parent)
	{
		this.parent = parent;
	}

	public LazyCollectionObject parent()
	{
		return parent;
	}
	
	/**
	 * Creates this node's list or map, then asks the parent to store it under this node's key, and
	 * so on up to the root; the value is added only when the key is absent.
	 */
	public void cascadeInit(LazyCollectionObject caller,Object key,Object value)
	{
		if(this.isNotInited())
		{
			if(this.getContentType() == LIST_CONTENTTYPE)
				this.initAsList();
			else
				this.initAsMap();
			if(parent != null)
				this.parent().cascadeInit(this, this.getCurrentKey(), this.getValue());
		}
		if(!this.getRootContent().containsKey(key))
		{
			this.getRootContent().add(key, value);
		}
	}
}
