/*
 * Wraps arrays, lists, maps, sets, other collections, map entries and plain objects in
 * CollectionObject adapters, and adds static helpers that build, read, convert, group, hash and
 * print nested collections. wrap loads factory classes named in a classpath config file once, asks
 * each in turn to wrap the object, and otherwise falls back to wrapCollection, which picks a
 * private adapter class by the object's runtime type. fastCreateCO parses a flat token list of
 * brackets and values with an explicit stack into nested read-only lists and maps;
 * newMap(Object...) and newList are built on it, and toObjectArray uses newMap for its work steps.
 * getObject and its typed variants walk a key path through a wrapper cached by content hash in a
 * shared weak map. The list, array and set adapters keep a modCount that their iterators compare
 * against to fail fast, and ArrayObject tracks free slots of a fixed-size array with cursors.
 */
package com.my.tools.java.collection;

import com.my.tools.java.array.ArrayUtils;
import com.my.tools.java.array.Convertor;
import com.my.tools.java.util.ClassUtils;
import com.my.tools.java.util.CommonUtils;
import com.my.tools.java.util.ConvertUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * <p>
 * 集合工具类。主要提供比较两个集合，集合类型相互转换等功能。<br />
 * </p>
 */
public class CollectionUtils {

	/**
	 * 配置文件加载标志
	 */
	private static boolean bCfgLoadFlag = false;

	/**
	 * 集合工厂列表
	 */
	private static List<CollectionObjectFactory> CollectionObjectFactoryList = new ArrayList<CollectionObjectFactory>();

	/**
	 * 集合对象工厂实现类必须写入该配置文件
	 */
	public final static String COLLECTION_OBJECT_FACTORY_CFG = "CollectionObjectFactory.config";

	/**
	 * CollectionObject缓存
	 */
	private final static Map<Integer, CollectionObject> CollectionCacheMap = Collections.synchronizedMap(new WeakHashMap<Integer, CollectionObject>());

	/**
	 * 内部标点符号。
	 */
	public enum Punctuation {
		/**
		 * 开括号{。
		 */
		OPEN_BRACE("{"),
		/**
		 * 闭括号}。
		 */
		CLOSE_BRACE("}"),
		/**
		 * 开括号[。
		 */
		OPEN_BRACKET("["),
		/**
		 * 闭括号]。
		 */
		CLOSE_BRACKET("]");
		/**
		 * 字符值
		 */
		private String szCharacter = "";

		/**
		 * 构造函数。
		 * 
		 * @param szCharacter
		 *            字符值
		 */
		private Punctuation(String szCharacter) {
			this.szCharacter = szCharacter;
		}

		/**
		 * toString gives the bracket text, but fastCreateCO compares tokens with String.equals, so
		 * a Punctuation constant is never taken for structure; it is turned back into its text
		 * only when it is stored as a value.
		 */
		public String toString() {
			return szCharacter;
		}
	}

	/**
	 * 开括号{，在fastCreateCO中作为普通值使用。
	 */
	public final static Punctuation OPEN_BRACE = Punctuation.OPEN_BRACE;

	/**
	 * 闭括号}，在fastCreateCO中作为普通值使用。
	 */
	public final static Punctuation CLOSE_BRACE = Punctuation.CLOSE_BRACE;

	/**
	 * 开括号[，在fastCreateCO中作为普通值使用。
	 */
	public final static Punctuation OPEN_BRACKET = Punctuation.OPEN_BRACKET;

	/**
	 * 闭括号]，在fastCreateCO中作为普通值使用。
	 */
	public final static Punctuation CLOSE_BRACKET = Punctuation.CLOSE_BRACKET;

	/**
	 * 实例化CollectionObject
	 * 
	 * @param collection
	 *            集合对象。
	 * @return 集合对象。
	 */
	public static CollectionObject wrap(Object collection) {
		// The read-only flag is derived before delegating: a plain collection is wrapped writable,
		// while an existing CollectionObject has its bReadOnly field read through ClassUtils.get,
		// so wrapping a wrapper follows that inner object's flag.
		boolean bReadOnly = false;
		if (CollectionObject.class.isInstance(collection)) {
			bReadOnly = ClassUtils.get(collection, "bReadOnly", true);
		}
		// Quiet mode is off for this overload and the two-argument one; only the three-argument
		// form lets the caller set it.
		return wrap(collection, bReadOnly, false);
	}

	/**
	 * 实例化CollectionObject
	 * 
	 * @param collection
	 *            集合对象。
	 * @param bReadOnly
	 *            是否只读
	 * @return 集合对象。
	 */
	public static CollectionObject wrap(Object collection, boolean bReadOnly) {
		return wrap(collection, bReadOnly, false);
	}

	/**
	 * 实例化CollectionObject。首次调用时从配置文件加载集合对象工厂，
	 * 依次交给各工厂处理，都不能处理时使用内置的实现。
	 * 
	 * @param collection
	 *            集合对象。
	 * @param bReadOnly
	 *            是否只读
	 * @param bQuiet
	 *            是否为安静模式
	 * @return 集合对象。
	 */
	@SuppressWarnings("unchecked")
	public static CollectionObject wrap(Object collection, boolean bReadOnly,
			boolean bQuiet) {
		// The factory list is loaded at most once. The flag is set before the read, so a failed
		// read is not tried again and adds no factory twice; the factories loaded before the
		// failure stay in the list.
		if (!bCfgLoadFlag) {
			bCfgLoadFlag = true;
			try {
				// The config is looked up as a resource of this class's loader, and it is opened
				// only when the URL's path names an existing file on disk; a resource that does
				// not resolve to a plain file leaves the factory list empty.
				URL resURL = CollectionUtils.class.getClassLoader().getResource(
						COLLECTION_OBJECT_FACTORY_CFG);
				FileInputStream in = null;
				if (resURL != null) {
					File configFile = new File(resURL.getFile());
					if (configFile.exists()) {
						in = new FileInputStream(configFile);
					}
				}

				if (in != null) {
					InputStreamReader isr = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(isr);
					String line = null;
					Class factoryClass = null;
					// Each remaining line must be a fully qualified class name with an accessible
					// no-argument constructor that implements CollectionObjectFactory; the first
					// line that fails to load, instantiate or cast ends the reading, because the
					// exception is caught outside the loop.
					while ((line = br.readLine()) != null) {
						// 以分号开头的行是注释，空行跳过
						if (line.startsWith(";") || line.trim().length() == 0) {
							continue;
						}
						factoryClass = Class.forName(line);
						CollectionObjectFactoryList
								.add((CollectionObjectFactory) factoryClass
										.newInstance());
					}
					br.close();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		CollectionObject co = null;
		int nIndex = 0;
		// Factories are asked in the order they were listed; the first one returning a non-null
		// wrapper wins and the rest are not consulted, so a factory declines an object by
		// returning null.
		while (nIndex < CollectionObjectFactoryList.size() && co == null) {
			co = CollectionObjectFactoryList.get(nIndex).wrap(collection,
					bReadOnly, bQuiet);
			nIndex++;
		}
		// With no factory loaded, or none accepting the object, the built-in adapters are used;
		// every branch of wrapCollection creates an object, so this path does not return null.
		if (co == null) {
			co = wrapCollection(collection, bReadOnly, bQuiet);
		}
		return co;
	}

	/**
	 * 按对象类型使用内置实现实例化CollectionObject。
	 * 
	 * @param collection
	 *            集合对象。
	 * @param bReadOnly
	 *            是否只读
	 * @param bQuiet
	 *            是否为安静模式
	 * @return 集合对象。
	 */
	static AbstractCollectionObject wrapCollection(Object collection,
			boolean bReadOnly, boolean bQuiet) {
		// The order of tests decides the adapter when an object matches several types: an existing
		// CollectionObject becomes a delegating CollectionCO before anything else, List is tested
		// before Map and Set, and the generic Collection branch only receives collections that are
		// neither lists nor sets, such as queues. Anything unmatched, including null, becomes a
		// GeneralObject, which takes no read-only flag.
		AbstractCollectionObject co = null;
		if (CollectionObject.class.isInstance(collection)) {
			co = new CollectionCO(collection, bReadOnly, bQuiet);
		} else if (isList(collection)) {
			co = new ListObject(collection, bReadOnly, bQuiet);
		} else if (isMap(collection)) {
			co = new MapObject(collection, bReadOnly, bQuiet);
		} else if (isSet(collection)) {
			co = new SetObject(collection, bReadOnly, bQuiet);
		} else if (isArray(collection)) {
			co = new ArrayObject(collection, bReadOnly, bQuiet);
		} else if (isCollection(collection)) {
			co = new CollectionObj(collection, bReadOnly, bQuiet);
		} else if (isMapEntry(collection)) {
			co = new EntryObject(collection, bReadOnly, bQuiet);
		} else {
			co = new GeneralObject(collection, bQuiet);
		}
		return co;
	}

	/**
	 * 空集合对象
	 */
	public final static CollectionObject EMPTY_CO = new EmptyCollectionObject();

	/**
	 * 返回一个空的集合对象。单例实现。
	 * 
	 * @return 空的集合对象。
	 */
	public static CollectionObject empryCollectionObject() {
		// Each call returns the shared EMPTY_CO instance; nothing is allocated.
		return EMPTY_CO;
	}

	/**
	 * 一种常规集合对象的实现。
	 * 
	 * @param key
	 *            键名。
	 * @param value
	 *            键值。
	 * @return 包装该值的集合对象。
	 */
	public static CollectionObject newCommonCollectionObject(Object key,
			Object value) {
		// The key becomes the wrapper's currentKey and the value its content; the result is a leaf
		// with size 0 and quiet mode off.
		return new GeneralObject(key, value);
	}

	/**
	 * 按newMap动态产生Map对象
	 * 
	 * @param bIsByPutOrder
	 *            是否按加入顺序排列map的键，若为true则按加入顺序排列键，否则为HashMap
	 * @return Map接口类型
	 */
	private static <K, V> Map<K, V> newMap(boolean bIsByPutOrder) {
		// A call with a single boolean argument resolves to this private overload rather than the
		// public varargs newMap, because Java prefers a non-varargs match; LinkedHashMap keeps put
		// order, HashMap does not.
		if (bIsByPutOrder) {
			return new LinkedHashMap<K, V>();
		}
		return new HashMap<K, V>();
	}

	/**
	 * 动态创建集合
	 * 
	 * @param values
	 *            值。values[0]为{或[，}]是结束字符。
	 *            最后一个结束字符之后的第一个参数若为真，则Map按加入顺序排列键。
	 * @return 只读的集合对象。
	 */
	public static CollectionObject fastCreateCO(Object... values) {
		// An empty argument list returns the shared empty wrapper without parsing anything.
		if (values.length == 0) {
			return empryCollectionObject();
		}
		// The scan runs from the end for the last plain String "}" or "]"; everything after it is
		// treated as option flags, not data. Example: ("{", "a", 1, "}", true) gives
		// nValueEndIndex 3, args of four tokens and flagArgs [true]. Punctuation constants do not
		// equal these strings, so they never count as the end mark, and with no closing string at
		// all every token stays in args.
		int nValueEndIndex = values.length - 1;
		for (int i = values.length - 1; i >= 0; i--) {
			if ("}".equals(values[i]) || "]".equals(values[i])) {
				nValueEndIndex = i;
				break;
			}
		}
		Object[] args = new Object[nValueEndIndex + 1];
		System.arraycopy(values, 0, args, 0, args.length);
		Object[] flagArgs = new Object[0];
		if (values.length - args.length > 0) {
			flagArgs = new Object[values.length - args.length];
			System.arraycopy(values, nValueEndIndex + 1, flagArgs, 0,
					flagArgs.length);
		}
		boolean l_bIsByPutOrder = false;
		if (flagArgs.length > 0) {
			// Only the first flag is read: when it converts to true, every map built during this
			// call is a LinkedHashMap, so keys come back in the order they were given.
			l_bIsByPutOrder = ConvertUtils.toBool(flagArgs[0], false);
		}
		// Each snapshot is a small map holding index (next token to read), type (map or list of
		// the container being filled, null at the bottom), content (that container) and, for maps,
		// key (the key a nested container will be stored under). Opening a nested container pushes
		// two snapshots, the parent to resume later and the child, which is popped on the next
		// pass.
		StandardStack<Map<Object, Object>> stack = new StandardStack<Map<Object, Object>>();
		Map<Object, Object> initSnapshot = new HashMap<Object, Object>();
		initSnapshot.put("index", 0);
		initSnapshot.put("type", null);
		initSnapshot.put("content", null);
		initSnapshot.put("key", null);
		stack.push(initSnapshot);
		Object newGCO = null;
		// 解析状态：1开始，3读取列表，4列表结束，6读取映射表，7映射表结束，0结束
		final int stateStart = 1;
		final int stateList = 3;
		final int stateListEnd = 4;
		final int stateMap = 6;
		final int stateMapEnd = 7;
		final int stateEnd = 0;
		int state = stateStart;
		Map<Object, Object> currSnapshot = null;
		Map<Object, Object> l_currSnapshot = null;
		Map<Object, Object> l_nextSnapshot = null;
		Map<Object, Object> l_previousSnapshot = null;
		Object root = null;
		Object currGCO = null;
		Object value = null;
		int nCurrIndex = 0;
		// Each pass pops one snapshot and handles it according to state; the handler pushes what
		// the next pass needs and sets state before breaking out of the switch.
		while (true) {
			if (state == stateEnd) {
				break;
			}
			// If the stack runs dry before a terminal state is reached, the state is forced to
			// stateEnd. The pop below still happens, so StandardStack decides what popping an empty
			// stack does.
			if (stack.isEmpty()) {
				state = stateEnd;
			}
			currSnapshot = stack.pop();
			switch (state) {
			case stateStart: {
				// stateStart only examines the first token, which must be a plain "{" or "["; root
				// becomes the outermost container and is the only one never stored into a parent,
				// because the bottom snapshot it resumes has a null type.
				nCurrIndex = ConvertUtils.toInt(currSnapshot.get("index"));
				String szType = ConvertUtils.toString(currSnapshot.get("type"));
				Object content = currSnapshot.get("content");
				int ilen = args.length;
				if (nCurrIndex >= ilen) {
					continue;
				}
				if ("{".equals(args[nCurrIndex])) {
					l_currSnapshot = new HashMap<Object, Object>();
					l_currSnapshot.put("index", nCurrIndex + 1);
					l_currSnapshot.put("type", szType);
					l_currSnapshot.put("content", content);
					stack.push(l_currSnapshot);
					// root stays the mutable container; when it closes, the end handler builds a
					// read-only view but finds no map or list type in the bottom snapshot, so that
					// view is dropped and the final wrap call supplies the read-only protection
					// instead.
					root = newMap(l_bIsByPutOrder);
					l_nextSnapshot = new HashMap<Object, Object>();
					l_nextSnapshot.put("index", nCurrIndex + 1);
					l_nextSnapshot.put("type", "map");
					l_nextSnapshot.put("content", root);
					stack.push(l_nextSnapshot);
					state = stateMap;
				} else if ("[".equals(args[nCurrIndex])) {
					l_currSnapshot = new HashMap<Object, Object>();
					l_currSnapshot.put("index", nCurrIndex + 1);
					l_currSnapshot.put("type", szType);
					l_currSnapshot.put("content", content);
					stack.push(l_currSnapshot);
					root = new ArrayList<Object>();
					l_nextSnapshot = new HashMap<Object, Object>();
					l_nextSnapshot.put("index", nCurrIndex + 1);
					l_nextSnapshot.put("type", "list");
					l_nextSnapshot.put("content", root);
					stack.push(l_nextSnapshot);
					state = stateList;
				} else {
					throw new RuntimeException("未预料的开头。标识符："
							+ args[0]);
				}
				break;
			}
			// stateList appends tokens to the current list until it meets a structural token. A
			// nested "[" or "{" pushes the parent snapshot, resuming after the bracket, plus a
			// child snapshot, then breaks out so the child is handled next; "]" hands the finished
			// list to stateListEnd. Example: "[", 1, "[", 2, "]", 3, "]" gives [1, [2], 3].
			case stateList: {
				nCurrIndex = ConvertUtils.toInt(currSnapshot.get("index"));
				currGCO = currSnapshot.get("content");
				int ilen = args.length;
				while (nCurrIndex < ilen) {
					if ("[".equals(args[nCurrIndex])) {
						l_currSnapshot = new HashMap<Object, Object>();
						l_currSnapshot.put("index", nCurrIndex + 1);
						l_currSnapshot.put("type", "list");
						l_currSnapshot.put("content", currGCO);
						stack.push(l_currSnapshot);
						newGCO = new ArrayList<Object>();
						l_nextSnapshot = new HashMap<Object, Object>();
						l_nextSnapshot.put("index", nCurrIndex + 1);
						l_nextSnapshot.put("type", "list");
						l_nextSnapshot.put("content", newGCO);
						stack.push(l_nextSnapshot);
						state = stateList;
						break;
					} else if ("]".equals(args[nCurrIndex])) {
						l_nextSnapshot = new HashMap<Object, Object>();
						// The index points at the "]" itself. stateListEnd resumes the parent at
						// index + 1, which skips past it.
						l_nextSnapshot.put("index", nCurrIndex);
						l_nextSnapshot.put("type", "list");
						l_nextSnapshot.put("content", currGCO);
						stack.push(l_nextSnapshot);
						state = stateListEnd;
						break;
					} else if ("{".equals(args[nCurrIndex])) {
						l_currSnapshot = new HashMap<Object, Object>();
						l_currSnapshot.put("index", nCurrIndex + 1);
						l_currSnapshot.put("type", "list");
						l_currSnapshot.put("content", currGCO);
						stack.push(l_currSnapshot);
						newGCO = newMap(l_bIsByPutOrder);
						l_nextSnapshot = new HashMap<Object, Object>();
						l_nextSnapshot.put("index", nCurrIndex + 1);
						l_nextSnapshot.put("type", "map");
						l_nextSnapshot.put("content", newGCO);
						stack.push(l_nextSnapshot);
						state = stateMap;
						break;
					} else if ("}".equals(args[nCurrIndex])) {
						// A bare "}" inside a list is a nesting error; the text itself can be
						// stored by passing CLOSE_BRACE.
						throw new RuntimeException("预期外的标识符：}，索引：" + nCurrIndex);
					} else {
						value = args[nCurrIndex];
						// A Punctuation constant is stored as its bracket string, so the result
						// holds the text "{" and so on while the parser never read it as
						// structure.
						if (Punctuation.class.isInstance(args[nCurrIndex])) {
							switch ((Punctuation) args[nCurrIndex]) {
							case CLOSE_BRACE:
								value = "}";
								break;
							case OPEN_BRACE:
								value = "{";
								break;
							case CLOSE_BRACKET:
								value = "]";
								break;
							case OPEN_BRACKET:
								value = "[";
								break;
							}
						}
						((List) currGCO).add(value);
						nCurrIndex++;
					}
				}
				// Reaching the end of args inside a list means no "]" closed it; a break for a
				// nested container leaves the index short of the end and passes this check.
				if (nCurrIndex >= args.length) {
					throw new RuntimeException("没有找到闭合标识符：]，索引：" + nCurrIndex);
				}
				break;
			}
			case stateMap: {
				// stateMap alternates between expecting a key (nSubState 0) and a value (nSubState
				// 1). nSubState restarts at 0 whenever a snapshot is resumed, which matches the
				// resume point lying right after a nested value. Example: "{", "a", 1, "b", "[",
				// 2, "]", "}" gives {a=1, b=[2]}.
				nCurrIndex = ConvertUtils.toInt(currSnapshot.get("index"));
				currGCO = currSnapshot.get("content");
				int nSubState = 0;
				Object key = null;
				int ilen = args.length;
				for (; nCurrIndex < ilen; nCurrIndex++) {
					if (nSubState == 0) {
						// Bracket strings are refused as keys, while a "}" in key position closes
						// the map normally.
						if ("{".equals(args[nCurrIndex])
								|| "[".equals(args[nCurrIndex])
								|| "]".equals(args[nCurrIndex])) {
							throw new RuntimeException(
									"键名不能使用：'['"
											+ ","
											+ "']','{'"
											+ ",'}',四个字符，如果需要，请使用常量OPEN_BRACKET,CLOSE_BRACKET,OPEN_BRACE,CLOSE_BRACE代替"
											+ "，索引：" + nCurrIndex);
						} else if ("}".equals(args[nCurrIndex])) {
							l_nextSnapshot = new HashMap<Object, Object>();
							l_nextSnapshot.put("index", nCurrIndex);
							l_nextSnapshot.put("type", "map");
							l_nextSnapshot.put("content", currGCO);
							stack.push(l_nextSnapshot);
							state = stateMapEnd;
							break;
						} else {
							key = args[nCurrIndex];
							nSubState = 1;
						}
					} else {
						if ("{".equals(args[nCurrIndex])) {
							l_currSnapshot = new HashMap<Object, Object>();
							l_currSnapshot.put("index", nCurrIndex + 1);
							l_currSnapshot.put("type", "map");
							l_currSnapshot.put("content", currGCO);
							// The pending key is saved in the parent snapshot, so the nested map
							// can be put under it when stateMapEnd pops this snapshot.
							l_currSnapshot.put("key", key);
							stack.push(l_currSnapshot);
							newGCO = newMap(l_bIsByPutOrder);
							l_nextSnapshot = new HashMap<Object, Object>();
							l_nextSnapshot.put("index", nCurrIndex + 1);
							l_nextSnapshot.put("type", "map");
							l_nextSnapshot.put("content", newGCO);
							stack.push(l_nextSnapshot);
							state = stateMap;
							break;
						} else if ("}".equals(args[nCurrIndex])) {
							// A "}" directly after a key means that key has no value, so it is
							// reported as a misplaced value.
							throw new RuntimeException(
									"值不能使用：'['"
											+ ","
											+ "']','{'"
											+ ",'}',四个字符，如果需要，请使用常量OPEN_BRACKET,CLOSE_BRACKET,OPEN_BRACE,CLOSE_BRACE代替"
											+ "，索引：" + nCurrIndex);
						} else if ("[".equals(args[nCurrIndex])) {
							// 将当前的对象放入堆栈。
							l_currSnapshot = new HashMap<Object, Object>();
							l_currSnapshot.put("index", nCurrIndex + 1);
							l_currSnapshot.put("type", "map");
							l_currSnapshot.put("content", currGCO);
							l_currSnapshot.put("key", key);
							stack.push(l_currSnapshot);

							// [为开头的对象放入堆栈。
							newGCO = new ArrayList<Object>();
							l_nextSnapshot = new HashMap<Object, Object>();
							l_nextSnapshot.put("index", nCurrIndex + 1);
							l_nextSnapshot.put("type", "map");
							l_nextSnapshot.put("content", newGCO);
							stack.push(l_nextSnapshot);
							state = stateList;
							break;
						} else if ("]".equals(args[nCurrIndex])) {
							throw new RuntimeException(
									"预期外的标识符：]，索引：".concat(String
											.valueOf(nCurrIndex)));
						} else {
							value = args[nCurrIndex];
							if (Punctuation.class.isInstance(args[nCurrIndex])) {
								switch ((Punctuation) args[nCurrIndex]) {
								case CLOSE_BRACE:
									value = "}";
									break;
								case OPEN_BRACE:
									value = "{";
									break;
								case CLOSE_BRACKET:
									value = "]";
									break;
								case OPEN_BRACKET:
									value = "[";
									break;
								}
							}
							((Map) currGCO).put(key, value);
							nSubState = 0;
						}
					}
				}
				// Running off the end while reading keys or values means the map was never closed
				// with "}".
				if (nCurrIndex >= args.length) {
					throw new RuntimeException("没有找到闭合标识符：}，索引：".concat(String
							.valueOf(nCurrIndex)));
				}
				break;
			}
			case stateListEnd: {
				// stateListEnd pops the snapshot of the container that owns the finished list,
				// moves its index past the "]", stores a read-only view of the list into it
				// according to its type, and pushes it back so the next pass resumes it. Nested
				// lists therefore reach the caller only as unmodifiable views.
				nCurrIndex = ConvertUtils.toInt(currSnapshot.get("index"));
				List l_endList = (List) currSnapshot.get("content");
				l_endList = Collections.unmodifiableList(l_endList);
				l_previousSnapshot = stack.pop();
				String szType = ConvertUtils.toString(l_previousSnapshot
						.get("type"));
				l_previousSnapshot.put("index", nCurrIndex + 1);
				// A nested container keeps its original key object, as plain values do.
				if ("map".equals(szType)) {
					state = stateMap;
					@SuppressWarnings("unchecked")
					Map l_previousMap = (Map) l_previousSnapshot.get("content");
					l_previousMap.put(l_previousSnapshot.get("key"), l_endList);
				} else if ("list".equals(szType)) {
					state = stateList;
					@SuppressWarnings("unchecked")
					List l_previousList = (List) l_previousSnapshot
							.get("content");
					l_previousList.add(l_endList);
				} else {
					// The bottom snapshot has a null type, so closing the outermost container
					// lands here and ends the parse; tokens between that close and nValueEndIndex
					// are not read.
					state = stateEnd;
				}
				stack.push(l_previousSnapshot);
				break;
			}
			case stateMapEnd: {
				nCurrIndex = ConvertUtils.toInt(currSnapshot.get("index"));
				Map l_endMap = (Map) currSnapshot.get("content");
				// Maps get the same read-only wrapping as lists in stateListEnd.
				l_endMap = Collections.unmodifiableMap(l_endMap);
				l_previousSnapshot = stack.pop();
				String szType = ConvertUtils.toString(l_previousSnapshot
						.get("type"));
				l_previousSnapshot.put("index", nCurrIndex + 1);
				if ("map".equals(szType)) {
					state = stateMap;
					@SuppressWarnings("unchecked")
					Map l_previousMap = (Map) l_previousSnapshot.get("content");
					l_previousMap.put(l_previousSnapshot.get("key"), l_endMap);
				} else if ("list".equals(szType)) {
					state = stateList;
					@SuppressWarnings("unchecked")
					List l_previousList = (List) l_previousSnapshot
							.get("content");
					l_previousList.add(l_endMap);
				} else {
					state = stateEnd;
				}
				stack.push(l_previousSnapshot);
				break;
			}
			default:
				break;
			}
		}
		// root holds the outermost container, assigned in stateStart. The result is wrapped
		// read-only.
		return wrap(root, true);
	}

	/**
	 * 按参数列表创建Map对象
	 * 
	 * @param keyValues
	 *            键值
	 * @return Map对象
	 */
	@SuppressWarnings("rawtypes")
	public static Map newMap(Object... keyValues) {
		// A null array returns null rather than an empty map, and an odd count throws before any
		// parsing.
		if (keyValues == null) {
			return null;
		}
		if (keyValues.length % 2 != 0) {
			throw new IllegalArgumentException("键值对不完整，最后一个键没有对应的值。键："
					+ keyValues[keyValues.length - 1]);
		}
		// The pairs are framed with "{" and "}" so fastCreateCO parses them as one flat map, which
		// is why two extra slots are allocated. Each element goes through CommonUtils.decode with
		// the four bracket strings paired to their Punctuation constants and the element itself as
		// the last argument, and fastCreateCO turns Punctuation values back into text when storing
		// them.
		Object[] values = new Object[keyValues.length + 2];
		values[0] = "{";
		int ilen = keyValues.length;
		for (int i = 0; i < ilen; i++) {
			values[i + 1] = CommonUtils.decode(keyValues[i], "[",
					Punctuation.OPEN_BRACKET, "]",
					Punctuation.CLOSE_BRACKET, "{",
					Punctuation.OPEN_BRACE, "}",
					Punctuation.CLOSE_BRACE, keyValues[i]);
		}
		values[values.length - 1] = "}";
		// Nothing follows the closing "}", so no order flag reaches fastCreateCO and the map is a
		// HashMap; the result comes from map() on a read-only wrapper.
		return fastCreateCO(values).map();
	}

	/**
	 * 按参数列表创建List对象
	 * 
	 * @param values
	 *            值
	 * @return List对象
	 */
	@SuppressWarnings("rawtypes")
	public static List newList(Object... values) {
		if (values == null) {
			return null;
		}
		// Same framing as newMap with "[" and "]", so the values form one flat list in the given
		// order; a null array returns null.
		Object[] l_values = new Object[values.length + 2];
		l_values[0] = "[";
		int ilen = values.length;
		for (int i = 0; i < ilen; i++) {
			l_values[i + 1] = CommonUtils.decode(values[i], "[",
					Punctuation.OPEN_BRACKET, "]",
					Punctuation.CLOSE_BRACKET, "{",
					Punctuation.OPEN_BRACE, "}",
					Punctuation.CLOSE_BRACE, values[i]);
		}
		l_values[l_values.length - 1] = "]";
		// The list comes from list() on a read-only wrapper, and any nested container inside it
		// was stored as an unmodifiable view.
		return fastCreateCO(l_values).list();
	}

	/**
	 * 方便创建java.util.Map.Entry
	 * 
	 * @param key
	 *            要键名
	 * @param value
	 *            键值
	 * @return 键值对
	 */
	public static <K, V> Map.Entry<K, V> newEntry(K key, V value) {
		// SimpleEntry is the entry class nested in AbstractCollectionObject; the pair belongs to
		// no map.
		return new AbstractCollectionObject.SimpleEntry<K, V>(key, value);
	}

	/**
	 * 判断检查数据是否是Map类型
	 * 
	 * @param obj
	 *            待检查数据
	 * @return ture是,否则返回false
	 */
	public static boolean isMap(Object obj) {
		if (obj == null) {
			return false;
		}
		return Map.class.isInstance(obj);
	}

	/**
	 * 判断检查数据是否是Map.Entry类型
	 * 
	 * @param obj
	 *            待检查数据
	 * @return ture是,否则返回false
	 */
	public static boolean isMapEntry(Object obj) {
		if (obj == null) {
			return false;
		}
		return Map.Entry.class.isInstance(obj);
	}

	/**
	 * 判断检查数据是否是List类型
	 * 
	 * @param obj
	 *            待检查数据
	 * @return ture是,否则返回false
	 */
	public static boolean isList(Object obj) {
		if (obj == null) {
			return false;
		}
		return List.class.isInstance(obj);
	}

	/**
	 * 判断检查数据是否是Set类型
	 * 
	 * @param obj
	 *            待检查数据
	 * @return ture是,否则返回false
	 */
	public static boolean isSet(Object obj) {
		if (obj == null) {
			return false;
		}
		return Set.class.isInstance(obj);
	}

	/**
	 * 获取Map对象的值
	 * 
	 * @param <E>
	 *            数据类型
	 * @param map
	 *            Map对象，检查对象是否是Map类型及其子类或接口
	 * @param key
	 *            键名
	 * @param clazz
	 *            数据类型，这里只能用最后的实现类型
	 * @return 指定类型E的数据对象
	 * @throws ClassCastException
	 *             不符合检查
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <E> E getm(Object map, Object key, Class<? extends E> clazz) {
		// A null map yields a fresh instance of clazz rather than null, and so does a missing key
		// or a stored null; the new object is not put back into the map, which is what
		// getmWithInit does. If clazz cannot be instantiated, the stack trace is printed and null
		// is returned. The cast to E is unchecked, so a value of another type surfaces as a
		// ClassCastException at the caller's assignment.
		try {
			if (map == null) {
				return clazz.newInstance();
			}
			if (!Map.class.isInstance(map)) {
				throw new ClassCastException("map 不是Map的实例。");
			}
			Map m = (Map) map;
			E obj = (E) m.get(key);
			if (obj == null) {
				obj = clazz.newInstance();
			}
			return obj;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取Map对象的值
	 * 
	 * @param <E>
	 *            数据类型
	 * @param map
	 *            Map对象，检查对象是否是Map类型及其子类或接口
	 * @param key
	 *            键名
	 * @param defValue
	 *            默认值
	 * @return 指定类型E的数据对象
	 * @throws ClassCastException
	 *             不符合检查
	 */
	@SuppressWarnings("rawtypes")
	public static <E> E getm(Object map, Object key, E defValue) {
		// A null map, a missing key and a stored null all give defValue, so a null stored in the
		// map cannot be told apart from an absent key.
		if (map == null) {
			return defValue;
		}
		if (!Map.class.isInstance(map)) {
			throw new ClassCastException("map 不是Map的实例。");
		}
		Map m = (Map) map;
		@SuppressWarnings("unchecked")
		E obj = (E) m.get(key);
		if (obj == null) {
			obj = defValue;
		}
		return obj;
	}

	/**
	 * 获取Map对象的值
	 * 
	 * @param <E>
	 *            数据类型
	 * @param map
	 *            Map对象，检查对象是否是Map类型及其子类或接口
	 * @param key
	 *            键名
	 * @return 指定类型E的数据对象
	 * @throws ClassCastException
	 *             不符合检查
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <E> E getm(Object map, Object key) {
		// No fallback here: a null map and a missing key both return null.
		if (map == null) {
			return null;
		}
		if (!Map.class.isInstance(map)) {
			throw new ClassCastException("map 不是Map的实例。");
		}
		Map m = (Map) map;
		return (E) m.get(key);
	}

	/**
	 * 获取list对象的值
	 * 
	 * @param <E>
	 *            数据类型
	 * @param list
	 *            待检查List对象
	 * @param index
	 *            索引
	 * @param clazz
	 *            数据类型，这里只能用最后的实现类型
	 * @return 指定类型E的数据对象
	 * @throws ClassCastException
	 *             不符合检查
	 */
	public static <E> E getl(List list, int index, Class<? extends E> clazz) {
		// A null list, an index at or past the end and a null element each yield a new clazz
		// instance; reflection failures print the stack trace and give null.
		try {
			if (list == null) {
				return clazz.newInstance();
			}
			if (index >= list.size()) {
				return clazz.newInstance();
			}
			@SuppressWarnings("unchecked")
			E obj = (E) list.get(index);
			if (obj == null) {
				obj = clazz.newInstance();
			}
			return obj;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取list对象的值
	 * 
	 * @param <E>
	 *            数据类型
	 * @param list
	 *            待检查List对象
	 * @param index
	 *            索引
	 * @param defValue
	 *            默认值
	 * @return 指定类型E的数据对象
	 * @throws ClassCastException
	 *             不符合检查
	 */
	public static <E> E getl(List list, int index, E defValue) {
		// A null list, an index at or past the end and a null element each give defValue.
		if (list == null) {
			return defValue;
		}
		if (index >= list.size()) {
			return defValue;
		}
		@SuppressWarnings("unchecked")
		E obj = (E) list.get(index);
		if (obj == null) {
			obj = defValue;
		}
		return obj;
	}

	/**
	 * 获取list对象的值
	 * 
	 * @param <E>
	 *            数据类型
	 * @param list
	 *            待检查List对象
	 * @param index
	 *            索引
	 * @return 指定类型E的数据对象。指定位置的值若是null则返回null,此处不提供默认值
	 * @throws ClassCastException
	 *             不符合检查
	 */
	@SuppressWarnings("rawtypes")
	public static <E> E getl(List list, int index) {
		// No bounds check here: an index outside the list is passed to list.get and its exception
		// propagates.
		if (list == null) {
			return null;
		}
		return (E) list.get(index);
	}

	/**
	 * 获取Iterator的下一个值
	 * 
	 * @param <E>
	 *            数据类型
	 * @param itr
	 *            Iterator
	 * @return 指定类型E的数据对象
	 * @throws ClassCastException
	 *             不符合检查
	 */
	@SuppressWarnings("rawtypes")
	public static <E> E next(Iterator itr) {
		// A null or exhausted iterator returns null, so a null element and the end of iteration
		// look the same to the caller.
		if (itr == null) {
			return null;
		}
		if (itr.hasNext()) {
			return (E) itr.next();
		}
		return null;
	}

	/**
	 * 从Map对象中获取指定键名的对象。
	 * 检查到Map中不存在该键，则使用指定的类实例化一个对象赋值给它。最后将该对象返回
	 * 
	 * @param <E>
	 *            数据类型
	 * @param map
	 *            Map对象
	 * @param key
	 *            键名
	 * @param clazz
	 *            数据类型，这里只能用最后的实现类型
	 * @return 指定类型E的数据对象
	 * @throws ClassCastException
	 *             不符合检查
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <E> E getmWithInit(Map map, Object key,
			Class<? extends E> clazz) {
		// Unlike getm, a missing or null value is replaced by a new clazz instance that is put
		// into the map, so the next call returns that same object; example: two calls with
		// ArrayList.class under one key give the same list. clazz.cast throws ClassCastException
		// when a stored value has another type, and a null map returns null without creating
		// anything.
		if (map == null) {
			return null;
		}
		try {
			E obj = clazz.cast(map.get(key));
			if (obj == null) {
				obj = clazz.newInstance();
				map.put(key, obj);
			}
			return obj;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 剪裁数组尾部的空元素。<br/>
	 * 基本类型数组以该类型的默认值作为空值，对象数组先去除尾部的空数组元素，再去除尾部的空串。<br/>
	 * 非数组对象原样返回，对象为null时返回null。<br/>
	 * 推荐使用 {@linkplain com.my.tools.java.array.ArrayUtils}的trim方法。
	 * 
	 * @param obj
	 *            待处理的对象
	 * @return 剪裁后的对象
	 */
	@Deprecated
	public static <E> E trimObject(E obj) {
		// 空检查
		if (obj == null) {
			return null;
		}
		// 数组情况
		if (isArray(obj)) {
			Object newArray = null;
			Class oClass = obj.getClass();
			// Each primitive array type is matched by exact class and trimmed against its zero
			// value; every other array, nested arrays included, goes through the Object[] branch.
			if (oClass == byte[].class) {
				newArray = ArrayUtils.trim((byte[]) obj, (byte) 0x0);
			} else if (oClass == short[].class) {
				newArray = ArrayUtils.trim((short[]) obj, (short) 0);
			} else if (oClass == int[].class) {
				newArray = ArrayUtils.trim((int[]) obj, 0);
			} else if (oClass == long[].class) {
				newArray = ArrayUtils.trim((long[]) obj, 0L);
			} else if (oClass == char[].class) {
				newArray = ArrayUtils.trim((char[]) obj, '\0');
			} else if (oClass == float[].class) {
				newArray = ArrayUtils.trim((float[]) obj, 0f);
			} else if (oClass == double[].class) {
				newArray = ArrayUtils.trim((double[]) obj, 0d);
			} else if (oClass == boolean[].class) {
				newArray = ArrayUtils.trim((boolean[]) obj, false);
			} else {
				Object[] newObjArray = ArrayUtils.trim((Object[]) obj,
						new Object[0]);
				newArray = ArrayUtils.trim(newObjArray, "");
			}
			@SuppressWarnings("unchecked")
			E objCopy = (E) newArray;
			obj = objCopy;
		}
		return obj;
	}

	/**
	 * 将指定数据对象obj中，指定区间的满足条件的数据进行转换
	 * 
	 * @param <E>
	 *            指定类型E的数据对象
	 * @param obj
	 *            待检查的数据对象obj
	 * @param value
	 *            需要转换的值
	 * @param decodedValue
	 *            结果
	 * @param offset
	 *            开始位置
	 * @param count
	 *            转换个数，若超过有效区间，则将超过部分视作无效
	 * @return 转换后的对象。Map只保留指定区间内的项。
	 */
	public static <E> E decode(E obj, Object value, Object decodedValue,
			int offset, int count) {
		// 空检查
		if (obj == null) {
			return null;
		}
		// Arrays, maps and other collections each produce a new object and the input is left as it
		// was. A position is inside the window when offset <= i < offset + count; inside it an
		// element equal to value, or a null element when value is null, is replaced by
		// decodedValue.
		Class clz = obj.getClass();
		// 检查是否是数组
		if (isArray(obj)) {
			// 数组元素类型
			Class type = clz.getComponentType();
			// Example: int[]{1, 0, 1} with value 1, decodedValue 9, offset 0 and count 2 gives {9,
			// 0, 1}, the last 1 lying outside the window. The new array keeps the component type,
			// so for a primitive array decodedValue must be the matching wrapper, otherwise
			// ArrayTools.set throws IllegalArgumentException.
			int arrlen = ArrayTools.length(obj);
			List<Object> list = new ArrayList<Object>();
			Object item = null;
			for (int i = 0; i < arrlen; i++) {
				item = ArrayTools.get(obj, i, null);
				if (i >= offset && i < offset + count) {
					if (item != null) {
						if (item.equals(value)) {
							list.add(decodedValue);
						} else {
							list.add(item);
						}
					} else {
						if (value == null) {
							list.add(decodedValue);
						} else {
							list.add(item);
						}
					}
				} else {
					list.add(item);
				}
			}
			Object newArray = Array.newInstance(type, list.size());// 按原数组元素类型新建数组
			int len = list.size();
			for (int i = 0; i < len; i++) {
				ArrayTools.set(newArray, i, list.get(i));
			}
			@SuppressWarnings("unchecked")
			E objRet = (E) newArray;
			return objRet;
		} else if (Map.class.isInstance(obj)) {
			// For a map, positions come from keySet().toArray(), so the window follows the map's
			// iteration order; keys outside the window are dropped from the result, and the result
			// is a HashMap whatever the input type. Example: LinkedHashMap {a=1, b=1, c=1} with
			// value 1, decodedValue 0, offset 1, count 1 gives {b=0}.
			Map m = (Map) obj;
			Map newMap = new HashMap();
			Set keySet = m.keySet();
			Object[] keySetArray = keySet.toArray();
			Object val = null;
			int ilen = keySetArray.length;
			for (int i = 0; i < ilen; i++) {
				if (i >= offset && i < offset + count) {
					val = m.get(keySetArray[i]);
					if (val != null) {
						if (val.equals(value)) {
							newMap.put(keySetArray[i], decodedValue);
						} else {
							newMap.put(keySetArray[i], val);
						}
					} else {
						if (value == null) {
							newMap.put(keySetArray[i], decodedValue);
						} else {
							newMap.put(keySetArray[i], val);
						}
					}
				}
			}
			@SuppressWarnings("unchecked")
			E newObj = (E) newMap;
			return newObj;
		} else if (isCollection(obj)) {
			try {
				// Other collections are decoded through their toArray form and refilled into a new
				// instance of the same class, which needs an accessible no-argument constructor;
				// if creating it fails, the stack trace is printed and the original object is
				// returned undecoded.
				Collection co = (Collection) obj;
				Object[] o = co.toArray();
				o = decode(o, value, decodedValue, offset, count);
				Collection newCo = (Collection) clz.newInstance();
				newCo.addAll(Arrays.asList(o));
				@SuppressWarnings("unchecked")
				E newObj = (E) newCo;
				return newObj;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
			return obj;
		} else {
			return obj;
		}
	}

	/**
	 * 将指定数据对象obj中，所有满足条件的数据进行转换
	 * 
	 * @param <E>
	 *            指定类型E的数据对象
	 * @param obj
	 *            待检查的数据对象obj
	 * @param value
	 *            需要转换的值
	 * @param decodedValue
	 *            结果
	 * @return 转换后的对象
	 */
	public static <E> E decode(E obj, Object value, Object decodedValue) {
		// 空检查
		if (obj == null) {
			return null;
		}
		// The window covers the whole length; for objects that are neither array, collection nor
		// map the length stays 0 and the five-argument decode returns them unchanged.
		int length = 0;
		if (isArray(obj)) {
			length = ArrayTools.length(obj);
		} else if (isCollection(obj)) {
			Collection co = (Collection) obj;
			length = co.size();
		} else if (Map.class.isInstance(obj)) {
			Map m = (Map) obj;
			length = m.size();
		}
		return decode(obj, value, decodedValue, 0, length);
	}

	/**
	 * 判断数据是否是数组。<br>
	 * 
	 * @param obj
	 *            数据。
	 * @return 若是数组，则为真。
	 */
	public static boolean isArray(Object obj) {
		return obj != null ? obj.getClass().isArray() : false;
	}

	/**
	 * 判断数据是否是集合。<br>
	 * 
	 * @param obj
	 *            数据。
	 * @return 若是集合，则为真。
	 */
	public static boolean isCollection(Object obj) {
		return Collection.class.isInstance(obj);
	}

	/**
	 * 判断某个对象是否可转换成数组形式
	 * 
	 * @param o
	 *            某个对象。
	 * @return 可以，则为真。否则为false。
	 */
	public static boolean isCanConvertToArray(Object o) {
		if (isArray(o)) {
			return true;
		}
		if (isCollection(o)) {
			return true;
		}
		if (isMap(o)) {
			return true;
		}
		if (CollectionObject.class.isInstance(o)) {
			return true;
		}
		return false;
	}

	/**
	 * 将数组、集合、Map转换成数组。若不是数组、集合或Map，则其本身作为数组唯一的元素。<br>
	 * 若是Map，则Map的每项转换成一个Map.Entry对象，作为数组的一项。<br>
	 * 
	 * @param o
	 *            数组、List等集合与Map，以及CollectionObject等的对象
	 * @return Object数组。o为null时返回长度为0的数组。
	 */
	public static Object[] toObjectArray(Object o) {
		// A null input gives an empty array; every other input yields a new Object[].
		Object[] objArray = new Object[0];
		if (o == null) {
			return objArray;
		}
		if (isArray(o)) {
			int length = ArrayTools.length(o);
			objArray = new Object[length];
			Class oClass = o.getClass();
			if (oClass == byte[].class) {
				objArray = ArrayUtils.toObjectArray((byte[]) o);
			} else if (oClass == short[].class) {
				objArray = ArrayUtils.toObjectArray((short[]) o);
			} else if (oClass == int[].class) {
				objArray = ArrayUtils.toObjectArray((int[]) o);
			} else if (oClass == long[].class) {
				objArray = ArrayUtils.toObjectArray((long[]) o);
			} else if (oClass == char[].class) {
				objArray = ArrayUtils.toObjectArray((char[]) o);
			} else if (oClass == float[].class) {
				objArray = ArrayUtils.toObjectArray((float[]) o);
			} else if (oClass == double[].class) {
				objArray = ArrayUtils.toObjectArray((double[]) o);
			} else if (oClass == boolean[].class) {
				objArray = ArrayUtils.toObjectArray((boolean[]) o);
			} else {
				// For arrays of objects or nested arrays, System.arraycopy copies the references
				// into the Object[] allocated above; the primitive branches replace that
				// allocation with ArrayUtils's result.
				System.arraycopy(o, 0, objArray, 0, length);
			}
		} else if (isCollection(o)) {
			Collection c = (Collection) o;
			objArray = c.toArray();
		} else if (isMap(o)) {
			Map m = (Map) o;
			Set entrySet = m.entrySet();
			objArray = entrySet.toArray();
		} else if (CollectionObject.class.isInstance(o)) {
			CollectionObject co = (CollectionObject) o;
			objArray = co.collection().toArray();
		} else {
			objArray = new Object[] { o, };
		}
		return objArray;
	}

	/**
	 * 获取数据的长度。<br>
	 * 只提供对集合、数组、Map及集合对象的长度获取，其他情况统一认为长度为0。<br>
	 * 
	 * @param o
	 *            待判断对象。
	 * @return 要获取长度的对象的长度。
	 */
	public static int size(Object o) {
		// Anything that is not an array, Collection, Map or CollectionObject, a String for
		// example, counts as size 0.
		int nLength = 0;
		if (o == null) {
			return nLength;
		}
		if (isArray(o)) {
			nLength = ArrayTools.length(o);
		} else if (isCollection(o)) {
			Collection c = (Collection) o;
			if (c != null) {
				nLength = c.size();
			}
		} else if (isMap(o)) {
			Map m = (Map) o;
			if (m != null) {
				nLength = m.size();
			}
		} else if (CollectionObject.class.isInstance(o)) {
			CollectionObject co = (CollectionObject) o;
			nLength = co.size();
		}
		return nLength;
	}

	/**
	 * 判断某个对象是否是集合对象：映射表、链表、数组、集合（这里的集合指Collection）<br>
	 * 若是CollectionObject，则其为数组、链表、映射表或Set之一时返回真
	 * 
	 * @param collection
	 *            检查对象。
	 * @return 若是集合对象，则为真。
	 */
	public static boolean isCollectionable(Object collection) {
		// A wrapper counts only if it reports array, list, map or set; GeneralObject and
		// EmptyCollectionObject answer false to all four, so a wrapped plain value or the empty
		// wrapper is not collectionable.
		if (CollectionObject.class.isInstance(collection)) {
			CollectionObject co = (CollectionObject) collection;
			if (co.isArray() || co.isList() || co.isMap() || co.isSet()) {
				return true;
			} else {
				return false;
			}
		} else if (isArray(collection) || isCollection(collection)
				|| isMap(collection)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 按指定的列对数据进行分组。<br>
	 * 
	 * @param mapList
	 *            待处理的数据，每一项都是一个Map。<br>
	 * @param isSingle
	 *            为true时最后一层每个键只保存一行数据，否则保存该键下所有行组成的List。
	 * @param name
	 *            分组依据的列名。每个列名使分组后的映射表深度加1。<br>
	 * @return 分组后的映射表。除最后一层外，每层都是Map&lt;Object,Map&gt;。name为空时返回null。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map groupData(List mapList, boolean isSingle, String... name) {
		// Rows are grouped by the named columns in order, one map level per name: the first
		// name.length - 1 columns build nested LinkedHashMaps and the last column picks the slot
		// that receives the row. Example with rows {dept=A, id=1} and {dept=A, id=2} and names
		// (dept, id): isSingle true gives {A={1=row1, 2=row2}}, false gives {A={1=[row1],
		// 2=[row2]}}.
		if (name.length == 0) {
			return null;
		}
		List dbList = mapList;
		Map m = new LinkedHashMap();

		Map dbRow = null;
		Object dbValue = null;
		Map current = null;
		Map next = null;
		List l = null;
		int ilen = dbList.size();
		for (int i = 0; i < ilen; i++) {
			dbRow = (Map) dbList.get(i);
			current = m;
			int j = 0;
			int jlen = name.length - 1;
			for (; j < jlen; j++) {
				dbValue = dbRow.get(name[j]);
				// A missing column reads as null, so rows lacking it are grouped under a null key;
				// LinkedHashMap keeps groups in the order their values first appear.
				if ((next = (Map) current.get(dbValue)) == null) {
					next = new LinkedHashMap();
					current.put(dbValue, next);
				}
				current = next;
			}
			jlen = name.length;
			for (; j < jlen; j++) {
				dbValue = dbRow.get(name[j]);
				if (isSingle) {
					// With isSingle a later row under the same key replaces the earlier one, so
					// the last row wins.
					current.put(dbValue, dbRow);
				} else {
					if ((l = (List) current.get(dbValue)) == null) {
						l = new ArrayList();
						current.put(dbValue, l);
					}
					l.add(dbRow);
				}
			}
		}
		return m;
	}

	/**
	 * 按指定的列对数据进行分组，分组的键与值由controller提供。<br>
	 * @param mapList 待处理的数据，每一项都是一个Map。<br>
	 * @param isSingle 为true时最后一层每个键只保存一个值，否则保存该键下所有值组成的List
	 * @param controller 提供每一层分组的键与分组项的值
	 * @param name 分组依据的列名
	 * 
	 * @return 分组的数据。name为空时返回null。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map groupData(List mapList, boolean isSingle,
			MapGroupController controller, String... name) {
		// Same walk as the column version, but controller.getKey supplies the key for level j and
		// controller.getValue supplies what is stored, so grouping can use derived keys or store a
		// projection of the row. The controller receives the whole list, the row, the names and
		// the level index.
		if (name.length == 0) {
			return null;
		}
		List dbList = mapList;
		Map m = new LinkedHashMap();

		Map dbRow = null;
		Object key = null;
		Object value = null;
		Map current = null;
		Map next = null;
		List l = null;
		int ilen = dbList.size();
		for (int i = 0; i < ilen; i++) {
			dbRow = (Map) dbList.get(i);
			current = m;
			int j = 0;
			int jlen = name.length - 1;
			for (; j < jlen; j++) {
				key = controller.getKey(mapList, dbRow, name, j);
				if ((next = (Map) current.get(key)) == null) {
					next = new LinkedHashMap();
					current.put(key, next);
				}
				current = next;
			}
			jlen = name.length;
			for (; j < jlen; j++) {
				key = controller.getKey(mapList, dbRow, name, j);
				value = controller.getValue(mapList, dbRow);
				if (isSingle) {
					current.put(key, value);
				} else {
					if ((l = (List) current.get(key)) == null) {
						l = new ArrayList();
						current.put(key, l);
					}
					l.add(value);
				}
			}
		}
		return m;
	}

	/**
	 * 转换成字符串形式。Map转换成{键=值}的形式<br>
	 * 
	 * @param obj
	 *            待处理的对象。
	 * @param splitStr
	 *            使用此字段分割项，为null时使用英文逗号
	 * @return 字符串描述的对象。集合以[]、Map以{}包括。
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String toString(Object obj, String splitStr) {
		// Null, and any value that is neither collection-like nor a map entry, prints through its
		// own toString, with null becoming the empty string.
		String vSplitStr = splitStr;
		if (splitStr == null) {
			vSplitStr = ",";
		}
		if (!isCanConvertToArray(obj) && !isMapEntry(obj)) {
			return obj == null ? "" : obj.toString();
		}
		StringBuffer buff = new StringBuffer();
		// Branch order matters: plain maps and entries are tested first, then
		// GeneralCollectionObject wrappers, then other CollectionObjects, then plain collections
		// and arrays. Nested values recurse with the same separator, so a map holding a=[1, 2]
		// prints as {a=[1, 2]} with the default separator.
		if (isMap(obj)) {
			buff.append("{");
			Map m = (Map) obj;
			Set entrySet = m.entrySet();
			Iterator<Map.Entry> entryItr = entrySet.iterator();
			Map.Entry entry = null;
			Object value = null;
			while (entryItr.hasNext()) {
				entry = entryItr.next();
				value = toString(entry.getValue(), vSplitStr);
				buff.append(entry.getKey()).append("=").append(value)
						.append(vSplitStr);
			}
			// The trailing separator is cut only when something was appended after the opening
			// brace; an empty map leaves just "{" of length 1, nothing is deleted, and the result
			// is "{}".
			if (buff.length() > 1) {
				buff.delete(buff.length() - vSplitStr.length(), buff.length());
			}
			buff.append("}");
		} else if (isMapEntry(obj)) {
			Map.Entry m = (Map.Entry) obj;
			String value = toString(m.getValue(), vSplitStr);
			// An entry whose value is itself an entry prints as key={innerKey=innerValue}, so the
			// nesting stays visible.
			if (isMapEntry(m.getValue())) {
				buff.append(m.getKey()).append("=").append("{").append(value)
						.append("}").append(vSplitStr);
			} else {
				buff.append(m.getKey()).append("=").append(value)
						.append(vSplitStr);
			}
			// An entry has no opening bracket, so the buffer here holds key=value plus one
			// separator, which is removed.
			if (buff.length() > 1) {
				buff.delete(buff.length() - vSplitStr.length(), buff.length());
			}
		} else if (GeneralCollectionObject.class.isInstance(obj)) {
			buff.append("{");
			CollectionObject co = (CollectionObject) obj;
			Iterator itr = co.collectionIterator();
			Object value = null;
			while (itr.hasNext()) {
				value = toString(itr.next(), vSplitStr);
				buff.append(value).append(vSplitStr);
			}
			if (buff.length() > 1) {
				buff.delete(buff.length() - vSplitStr.length(), buff.length());
			}
			buff.append("}");
		} else if (CollectionObject.class.isInstance(obj)) {
			CollectionObject co = (CollectionObject) obj;
			// A wrapper prints with square brackets only when it reports being a list; arrays,
			// sets and maps inside a wrapper use braces. Items come from collectionIterator, so
			// for a MapObject each item is a Map.Entry and prints as key=value.
			if (co.isList()) {
				buff.append("[");
			} else {
				buff.append("{");
			}
			Iterator itr = co.collectionIterator();
			Object value = null;
			while (itr.hasNext()) {
				value = toString(itr.next(), vSplitStr);
				buff.append(value).append(vSplitStr);
			}
			if (buff.length() > 1) {
				buff.delete(buff.length() - vSplitStr.length(), buff.length());
			}
			if (co.isList()) {
				buff.append("]");
			} else {
				buff.append("}");
			}
		} else if (isCollection(obj)) {
			buff.append("[");
			Collection collection = (Collection) obj;
			Iterator itr = collection.iterator();
			Object value = null;
			while (itr.hasNext()) {
				value = toString(itr.next(), vSplitStr);
				buff.append(value).append(vSplitStr);
			}
			if (buff.length() > 1) {
				buff.delete(buff.length() - vSplitStr.length(), buff.length());
			}
			buff.append("]");
		} else if (isArray(obj)) {
			Class oClass = obj.getClass();
			// Primitive arrays are formatted entirely by ArrayUtils.toString with the separator;
			// only Object[] gets brackets added here and recurses into its elements.
			if (oClass == byte[].class) {
				buff.append(ArrayUtils.toString((byte[]) obj, vSplitStr));
			} else if (oClass == short[].class) {
				buff.append(ArrayUtils.toString((short[]) obj, vSplitStr));
			} else if (oClass == int[].class) {
				buff.append(ArrayUtils.toString((int[]) obj, vSplitStr));
			} else if (oClass == long[].class) {
				buff.append(ArrayUtils.toString((long[]) obj, vSplitStr));
			} else if (oClass == char[].class) {
				buff.append(ArrayUtils.toString((char[]) obj, vSplitStr));
			} else if (oClass == float[].class) {
				buff.append(ArrayUtils.toString((float[]) obj, vSplitStr));
			} else if (oClass == double[].class) {
				buff.append(ArrayUtils.toString((double[]) obj, vSplitStr));
			} else if (oClass == boolean[].class) {
				buff.append(ArrayUtils.toString((boolean[]) obj, vSplitStr));
			} else {
				Object[] objArray = (Object[]) obj;
				buff.append("[");
				Object value = null;
				int ilen = objArray.length;
				for (int i = 0; i < ilen; i++) {
					value = toString(objArray[i], vSplitStr);
					buff.append(value).append(vSplitStr);
				}
				if (buff.length() > 1) {
					buff.delete(buff.length() - vSplitStr.length(),
							buff.length());
				}
				buff.append("]");
			}
		}
		return buff.toString();
	}

	/**
	 * 转换成字符串形式。Map转换成{键=值}的形式<br>
	 * 使用默认的英文逗号以及英文空格间隔各项。<br>
	 * 
	 * @param obj
	 *            待处理的对象。
	 * @return 字符串描述的对象。集合以[]、Map以{}包括。
	 */
	public static String toString(Object obj) {
		// The default separator is a comma and a space, so a list of 1 and 2 prints as [1, 2].
		return toString(obj, ", ");
	}

	/**
	 * 连接字元串
	 * 
	 * @param obj
	 *            数据对象
	 * @param splitStr
	 *            间隔符
	 * @return 按间隔符连接的域
	 */
	public static String join(Object obj, String splitStr) {
		// The value is rendered with toString and the first and last characters are stripped when
		// the text starts with "[" or "{". Example: a list [1, 2] with "-" renders as "[1-2]" and
		// gives "1-2". An empty or non-collection value, or a rendering without a leading bracket,
		// yields the empty string.
		String szJoinString = "";
		if (size(obj) > 0) {
			String szTString = toString(obj, splitStr);
			if (szTString.startsWith("[") || szTString.startsWith("{")) {
				szJoinString = szTString.substring(1, szTString.length() - 1);
			}
		}
		return szJoinString;
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 某项的值
	 */
	public static Object getObject(Object obj, Object... keys) {
		// All keys but the last walk down one level each through get, and the last one is read
		// with value, so getObject(m, "a", 0) returns element 0 of the list stored under "a". A
		// null or empty keys array returns null.
		if (keys == null || keys.length <= 0) {
			return null;
		}
		Integer hashCode = null;
		if (obj != null) {
			// The cache key is a content-based hash of obj, so a cached wrapper is reused only
			// when it wraps obj itself; another collection with the same hash replaces it. A null
			// obj is cached under the null key. Because the map is a WeakHashMap, an entry may
			// disappear once its Integer key is no longer referenced.
			hashCode = hashCode(obj);
		}
		CollectionObject co = CollectionCacheMap
				.get(hashCode);
		if (co == null || co.value() != obj) {
			co = wrap(obj);
			CollectionCacheMap.put(hashCode, co);
		}
		int ilen = keys.length - 1;
		for (int i = 0; i < ilen; i++) {
			co = co.get(keys[i]);
		}
		return co.value(keys[keys.length - 1]);
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 某项的字符串表示
	 */
	public static String getString(Object obj, Object... keys) {
		// Each typed getter delegates the lookup to getObject and the conversion, including what a
		// missing value becomes, to ConvertUtils.
		return ConvertUtils.toString(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 某项的整型表示
	 */
	public static int getInt(Object obj, Object... keys) {
		return ConvertUtils.toInt(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 某项的双精度浮点表示
	 */
	public static double getDouble(Object obj, Object... keys) {
		return ConvertUtils.toDouble(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 某项的单精度浮点表示
	 */
	public static float getFloat(Object obj, Object... keys) {
		return ConvertUtils.toFloat(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 某项的长整型表示
	 */
	public static long getLong(Object obj, Object... keys) {
		return ConvertUtils.toLong(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 某项的布尔类型表示
	 */
	public static boolean getBool(Object obj, Object... keys) {
		return ConvertUtils.toBool(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return Map类型的数据
	 */
	@SuppressWarnings("rawtypes")
	public static Map getMap(Object obj, Object... keys) {
		return ConvertUtils.toMap(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return List类型的数据
	 */
	@SuppressWarnings("rawtypes")
	public static List getList(Object obj, Object... keys) {
		return ConvertUtils.toList(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return Set类型的数据
	 */
	@SuppressWarnings("rawtypes")
	public static Set getSet(Object obj, Object... keys) {
		return ConvertUtils.toSet(getObject(obj, keys));
	}

	/**
	 * 根据键名数组的值，获取集合obj中某项的值
	 * 
	 * @param obj
	 *            集合
	 * @param keys
	 *            键名数组
	 * @return 对象数组
	 */
	public static Object[] getArray(Object obj, Object... keys) {
		return ConvertUtils.toArray(getObject(obj, keys));
	}

	/**
	 * 对象的散列码，主要是对集合对象，针对内容的散列码
	 * 
	 * @param obj
	 *            数据对象
	 * @return 散列码
	 */
	public static int hashCode(Object obj) {
		int nHashCode = 0;
		if (obj == null) {
			return 0;
		}
		// Example for a map {a=1}: the entry hash is 97 ^ 1 = 96, the joined text is "96|", and
		// the result is that string's hashCode. An entry hashes as key hash XOR value hash, the
		// same formula Map.Entry defines, and an Object[] uses Arrays.hashCode, so a nested array
		// inside it contributes its identity hash.
		if (isMap(obj)) {
			Map mapObj = (Map) obj;
			Iterator i = mapObj.entrySet().iterator();
			Object o = null;
			// Each call builds its own buffer, so threads do not share it. The map hash is the String
			// hash of the entry hashes joined with "|", so it depends on iteration order.
			StringBuffer hashCodeBuffer = new StringBuffer();
			while (i.hasNext()) {
				o = i.next();
				hashCodeBuffer.append(o.hashCode()).append("|");
			}
			nHashCode = hashCodeBuffer.toString().hashCode();
			return nHashCode;
		} else if (isMapEntry(obj)) {
			Map.Entry entryObj = (Map.Entry) obj;
			nHashCode = (entryObj.getKey() == null ? 0 : entryObj.getKey()
					.hashCode())
					^ (entryObj.getValue() == null ? 0 : entryObj.getValue()
							.hashCode());
		} else if (isArray(obj)) {
			Class oClass = obj.getClass();
			if (oClass == byte[].class) {
				nHashCode = Arrays.hashCode((byte[]) obj);
			} else if (oClass == short[].class) {
				nHashCode = Arrays.hashCode((short[]) obj);
			} else if (oClass == int[].class) {
				nHashCode = Arrays.hashCode((int[]) obj);
			} else if (oClass == long[].class) {
				nHashCode = Arrays.hashCode((long[]) obj);
			} else if (oClass == char[].class) {
				nHashCode = Arrays.hashCode((char[]) obj);
			} else if (oClass == float[].class) {
				nHashCode = Arrays.hashCode((float[]) obj);
			} else if (oClass == double[].class) {
				nHashCode = Arrays.hashCode((double[]) obj);
			} else if (oClass == boolean[].class) {
				nHashCode = Arrays.hashCode((boolean[]) obj);
			} else {
				nHashCode = Arrays.hashCode((Object[]) obj);
			}
		} else {
			nHashCode = obj.hashCode();
		}
		return nHashCode;
	}

	/**
	 * 获取任意单一结构的集合的维度数<br>
	 * 沿每层的第一项向下检查，直到遇到非集合对象或空集合为止。<br>
	 * 
	 * @param collection
	 *            java.util.Collection 集合的根集合
	 * @return 集合的维度数
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int getDimensionLength(Collection collection) {
		// Depth is counted by following the first element at each level: [[1, 2], [3]] gives 2
		// (the list, then [1, 2], then 1 stops), [] gives 1, and null gives 0. Maps count as a
		// level, but their first item from collectionIterator is a Map.Entry, which is not
		// collectionable, so descent stops there.
		if (collection == null) {
			return 0;
		}
		int nDimensionLength = 0;
		Iterator itr = null;
		Object nextObj = collection;
		while (isCollectionable(nextObj)) {
			nDimensionLength++;
			itr = wrap(nextObj).collectionIterator();
			if (!itr.hasNext()) {
				// 到达最深维度
				break;
			}
			nextObj = itr.next();
		}
		return nDimensionLength;
	}

	/**
	 * 将java.util.Collection集合对象转换为指定维度的对象数组。<br>
	 * 集合或映射表中的元素的类型，必须是数据对象（String、Integer等），或只包含数据对象的集合或映射表。<br>
	 * 
	 * @param collection
	 *            java.util.Collection 集合的根集合
	 * @param dimensionLength
	 *            生成数组的维度数<br>
	 *            比如collection集合转换成Object[4][5][6]，那么dimensionLength是3<br>
	 *            预期的dimensionLength不应该比集合的实际维度大，否则抛出RuntimeException。<br>
	 * @return 生成的对象数组
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object toObjectArray(Collection collection,
			int dimensionLength) {
		// A nested Object array is built level by level with an explicit stack of step maps
		// instead of recursion. A build step creates the array for one source collection and
		// stores it in its parent's slot; interior steps push one child build step per element,
		// last first so the first child runs next, and a leaf build step is followed by a copy
		// step that fills the array.
		Object objectArray = null;
		// 处理状态：0填充末端数组，2创建数组，99结束
		final int stateCopy = 0;
		final int stateBuild = 2;
		final int stateEnd = 99;
		int state = stateBuild;
		// levelSizeMap remembers the size of the first collection met at each level; later
		// collections on that level may be shorter, leaving trailing nulls, but not longer.
		// Example: [[1, 2, 3], [4, 5]] with dimensionLength 2 gives {{1, 2, 3}, {4, 5, null}}.
		Map levelSizeMap = new HashMap();
		StandardStack<Map> stack = new StandardStack<Map>();
		// Step maps are created through newMap(Object...), so they are read-only and are only read
		// afterwards, with getInt reading their fields through getObject.
		stack.push(newMap("level", 1, "currDataArrayRef", null, "currSrcRef",
				collection, "state", stateBuild, "parentArrayRef", null,
				"parentArrayIndex", -1));
		while (!stack.isEmpty()) {
			Map currStep = stack.pop();
			state = getInt(currStep, "state");
			int nLevel = getInt(currStep, "level");
			// Each step's source is read through wrap(...).collection(), so every level is
			// consumed as a Collection whatever its original type.
			Collection currSrcRef = wrap(currStep.get("currSrcRef")).collection();
			Object[] objRefArray = null;
			Iterator collectionItr = null;
			Object[] newArrayRef;
			List<Map> subStepList;
			int nDimensionSize = 0;
			switch (state) {
			case stateBuild:
				Object[] parentArrayRef = (Object[]) currStep
						.get("parentArrayRef");
				int nParentArrayIndex = getInt(currStep, "parentArrayIndex");
				// nDimension is the number of array dimensions still to build from this level: it
				// equals dimensionLength at level 1 and drops by one per level. Array.newInstance
				// receives an int[] whose first entry is the size and the rest 0, so nDimension 2
				// with size 2 creates Object[2][0], whose inner arrays the child steps later
				// replace.
				int nDimension = dimensionLength - nLevel + 1;
				// A dimensionLength of 0 gives nDimension 0 at the root; an end step is pushed,
				// and popping it breaks the loop before any array is built.
				if (nDimension == 0) {
					stack.push(newMap("state", stateEnd));
					break;
				}
				final int[] dimension = (int[]) Array.newInstance(int.class,
						nDimension);
				nDimensionSize = ConvertUtils.toInt(
						levelSizeMap.get(nLevel), -1);
				if (nDimensionSize == -1) {
					// 首次访问该层时，以该层第一项的长度作为该层的长度
					nDimensionSize = currSrcRef.size();
					levelSizeMap.put(nLevel, nDimensionSize);
				}
				if (nDimensionSize < currSrcRef.size()) {
					throw new RuntimeException(
							"列表长度不一致. 列表深度第".concat(String.valueOf(nLevel))
									.concat("层, 该层第1项的列表长度:")
									.concat(String.valueOf(nDimensionSize))
									.concat(", 当前项的列表实际长度:")
									.concat(String.valueOf(currSrcRef.size()))
									.concat("."));
				}
				dimension[0] = nDimensionSize;
				final Object newArrayObj = Array.newInstance(Object.class,
						dimension);
				newArrayRef = (Object[]) newArrayObj;

				// Only the root step has no parent array; every other step writes its new array
				// into the parent's slot nParentArrayIndex.
				if (parentArrayRef == null && nLevel == 1) {
					objectArray = newArrayObj;
				} else {
					parentArrayRef[nParentArrayIndex] = newArrayRef;
				}

				// 非末端时为每个子集合生成处理步骤，末端时填充数组内容。
				if (nDimension > 1) {
					collectionItr = currSrcRef.iterator();
					Object nextObj = null;
					subStepList = new ArrayList<Map>();
					// The size check above ensures this collection has no more items than
					// nDimensionSize, so every item gets a child step.
					for (int nIndex = 0; collectionItr
							.hasNext() && nIndex < nDimensionSize; nIndex++) {
						nextObj = collectionItr.next();
						if (nIndex == 0) {
							// 第一项不是集合，说明预期的dimensionLength超过了实际维度
							if (!isCollectionable(nextObj)) {
								throw new RuntimeException(
										"预期的dimensionLength过大,超过集合对象collection实际的维度. dimensionLength:"
												.concat(String
														.valueOf(dimensionLength)));
							}
						} else {
							if (!isCollectionable(nextObj)) {
								// 同一层中第一项是集合，而当前项不是集合
								throw new RuntimeException("列表深度第"
										.concat(String.valueOf(nLevel))
										.concat("级每项维度不一致."));
							}
						}
						// Each child step carries the new array and its slot index as parent, so
						// the child's build step can store its own array into that slot.
						subStepList
								.add(newMap("level", nLevel + 1,
										"currDataArrayRef", newArrayRef[nIndex],
										"currSrcRef", nextObj, "state", stateBuild,
										"parentArrayRef", newArrayRef,
										"parentArrayIndex", nIndex));
					}
					// 反向压入堆栈，使第一个子集合最先处理。
					for (int nStepIndex = subStepList.size() - 1; nStepIndex >= 0; nStepIndex--) {
						stack.push(subStepList.get(nStepIndex));
					}
				} else {
					// 根集合的层级为1
					stack.push(newMap("level", nLevel, "currDataArrayRef",
							newArrayRef, "currSrcRef", currSrcRef, "state", stateCopy));
				}
				break;
			case stateCopy:
				// 将末端集合的元素复制到对应的数组中
				if (isArray(currStep.get("currDataArrayRef"))) {
					objRefArray = (Object[]) currStep.get("currDataArrayRef");
					collectionItr = currSrcRef.iterator();
					Object nextObj = null;
					int nIndex = 0;
					while (collectionItr.hasNext()) {
						nextObj = collectionItr.next();
						objRefArray[nIndex] = nextObj;
						nIndex++;
					}
				}
				break;
			default:
				break;
			}
			if (state == stateEnd) {
				break;
			}
		}
		return objectArray;
	}

	/**
	 * 将java.util.Collection集合对象转换为对象数组，维度数为集合的实际维度。<br>
	 * 集合或映射表中的元素的类型，必须是基本数据对象
	 * （String、Integer等），或只包含基本数据对象的集合或映射表。<br>
	 * 
	 * @param collection
	 *            java.util.Collection 集合
	 * @return 多维对象数组
	 */
	public static Object toObjectArray(Collection collection) {
		// The depth comes from the first element at each level, so deeper parts in later elements
		// are stored in the leaf arrays as plain objects.
		return toObjectArray(collection, getDimensionLength(collection));
	}

	/**
	 * 新建一个Map型集合根对象
	 * 
	 * @return 集合对象
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static CollectionObject newMapInstance() {
		// Each of these factory methods wraps a new mutable collection as writable through wrap,
		// so a configured factory may supply the adapter.
		return wrap(new HashMap());
	}

	/**
	 * 新建一个Set型集合根对象
	 * 
	 * @return 集合对象
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static CollectionObject newSetInstance() {
		return wrap(new HashSet());
	}

	/**
	 * 新建一个List型集合根对象
	 * 
	 * @return 集合对象
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static CollectionObject newListInstance() {
		return wrap(new ArrayList());
	}

	/**
	 * 返回空的集合对象。<br>
	 * 
	 * @return 空的集合对象。
	 */
	public static CollectionObject newEmptyInstance() {
		return empryCollectionObject();
	}

	/**
	 * List的安全访问工具。列表为null或索引越界时不抛出异常。
	 */
	private static class ListTools {
		@SuppressWarnings("unchecked")
		static <E> E get(List list, int i, E defaultValue) {
			// A null list or an index outside 0..size-1 gives defaultValue instead of an
			// exception.
			if (list == null || i < 0 || i >= list.size()) {
				return defaultValue;
			}
			return (E) list.get(i);
		}

		@SuppressWarnings("unchecked")
		static boolean add(List list, int i, Object value) {
			// Insertion accepts i == size, which appends; other out-of-range indexes return false
			// and leave the list unchanged.
			if (list == null || i < 0 || i > list.size()) {
				return false;
			}
			list.add(i, value);
			return true;
		}

		static boolean add(List list, Object value) {
			if (list == null) {
				return false;
			}
			return add(list, list.size(), value);
		}

		@SuppressWarnings("unchecked")
		static Object set(List list, int i, Object value) {
			// Out-of-range indexes return null without touching the list, so null is also what a
			// replaced null element looks like.
			if (list == null || i < 0 || i >= list.size()) {
				return null;
			}
			return list.set(i, value);
		}

		static Object remove(List list, int i) {
			if (list == null || i < 0 || i >= list.size()) {
				return null;
			}
			return list.remove(i);
		}
	}

	/**
	 * Map的安全访问工具。映射表为null时不抛出异常。
	 */
	private static class MapTools {
		/**
		 * 键不存在或值为null时返回默认值。
		 */
		@SuppressWarnings("unchecked")
		static <K, V> V get(Map map, Object k, V defaultValue) {
			// A key mapped to null and an absent key both yield defaultValue; the value is looked
			// up once more before returning.
			if (map == null || !map.containsKey(k) || map.get(k) == null) {
				return defaultValue;
			}
			return (V) map.get(k);
		}

		@SuppressWarnings("unchecked")
		static Object put(Map map, Object k, Object v) {
			if (map == null) {
				return null;
			}
			return map.put(k, v);
		}

		static Object remove(Map map, Object k) {
			if (map == null) {
				return null;
			}
			return map.remove(k);
		}
	}

	/**
	 * 数组（含基本类型数组）的通用访问工具。
	 */
	private static class ArrayTools {
		/**
		 * 获取数组长度，不是数组时返回0。
		 */
		static int length(Object array) {
			if (array == null || !array.getClass().isArray()) {
				return 0;
			}
			return Array.getLength(array);
		}

		/**
		 * 获取数组元素，基本类型的元素以包装类型返回。不是数组或索引越界时返回默认值。
		 */
		@SuppressWarnings("unchecked")
		static <E> E get(Object array, int i, E defaultValue) {
			if (array == null || !array.getClass().isArray()) {
				return defaultValue;
			}
			if (i < 0 || i >= length(array)) {
				return defaultValue;
			}
			return (E) Array.get(array, i);
		}

		/**
		 * 设置数组元素。基本类型数组要求值为对应的包装类型。
		 * 
		 * @return 旧值。不是数组时返回null。
		 */
		static Object set(Object array, int i, Object value) {
			if (array == null || !array.getClass().isArray()) {
				return null;
			}
			// Unlike get, an out-of-range index throws here rather than returning a default.
			if (i < 0 || i >= length(array)) {
				throw new ArrayIndexOutOfBoundsException("array size:"
						+ length(array) + ", index:" + i);
			}
			Class<?> componentType = array.getClass().getComponentType();
			// Object arrays take any value by plain assignment, which the JVM can still reject
			// with ArrayStoreException when the element type does not fit.
			if (!componentType.isPrimitive()) {
				Object[] objArray = (Object[]) array;
				Object oldValue = objArray[i];
				objArray[i] = value;
				return oldValue;
			}
			// Primitive arrays need the exact wrapper: a Long put into an int[] is refused here
			// instead of being narrowed, and null is refused too because isInstance(null) is
			// false.
			if (!wrapperOf(componentType).isInstance(value)) {
				throw new IllegalArgumentException("argument type mismatch");
			}
			Object oldValue = Array.get(array, i);
			Array.set(array, i, value);
			return oldValue;
		}

		/**
		 * 基本类型对应的包装类型。
		 */
		private static Class<?> wrapperOf(Class<?> primitiveType) {
			// Only called with primitive types; anything not matched earlier maps to
			// Boolean.class, which covers boolean.
			if (primitiveType == byte.class) {
				return Byte.class;
			} else if (primitiveType == short.class) {
				return Short.class;
			} else if (primitiveType == int.class) {
				return Integer.class;
			} else if (primitiveType == long.class) {
				return Long.class;
			} else if (primitiveType == char.class) {
				return Character.class;
			} else if (primitiveType == float.class) {
				return Float.class;
			} else if (primitiveType == double.class) {
				return Double.class;
			} else {
				return Boolean.class;
			}
		}
	}

	/**
	 * Set的按位置访问工具，位置为迭代顺序。
	 */
	private static class SetTools {
		@SuppressWarnings("unchecked")
		static <E> E get(Set set, int i, E defaultValue) {
			// Position means the set's iteration order, found by walking from the start, so each
			// call takes up to i + 1 steps.
			if (set == null || i < 0 || i >= set.size()) {
				return defaultValue;
			}
			Iterator itr = set.iterator();
			int nIndex = 0;
			Object value = null;
			while (itr.hasNext()) {
				value = itr.next();
				if (nIndex == i) {
					break;
				}
				nIndex++;
			}
			return (E) value;
		}

		/**
		 * 移除指定位置的元素并加入新值。
		 * 
		 * @return 被移除的元素
		 */
		@SuppressWarnings("unchecked")
		static Object set(Set set, int i, Object value) {
			if (set == null || i < 0 || i >= set.size()) {
				return null;
			}
			// The old element is removed by value and the new value added wherever the set places
			// it, so it does not keep position i. Example: LinkedHashSet [a, b, c] with set(0, x)
			// becomes [b, c, x] and returns a; if x was already present, the set simply shrinks by
			// one.
			Object oldValue = get(set, i, null);
			set.remove(oldValue);
			set.add(value);
			return oldValue;
		}
	}

	/**
	 * 数组集合对象。
	 */
	private static class ArrayObject extends AbstractCollectionObject
			implements ArrayCollectionObject {
		private static final long serialVersionUID = 1066886158108859085L;

		/**
		 * 数组的List视图。
		 */
		class SimpleList<T> extends AbstractList<T> implements Serializable {
			private static final long serialVersionUID = 8799431583228376813L;

			@Override
			public T get(int index) {
				// The List view reads and writes through the owning ArrayObject, so changes show
				// in the array at once, and its size is the full array length, empty slots
				// included.
				if (index >= 0 && index < size()) {
					return (T) ArrayObject.this.value(index);
				}
				throw new IndexOutOfBoundsException("index: " + index);
			}

			@Override
			public int size() {
				return ArrayObject.this.size();
			}

			@Override
			public T set(int index, T element) {
				if (index >= 0 && index < size()) {
					return (T) ArrayObject.this.set(index, element);
				}
				throw new IndexOutOfBoundsException("index: " + index);
			}

			/**
			 * 插入数据。插入位置及其后的元素右移到下一个空位置，数组没有空位置时抛出异常。
			 * 
			 * @param index
			 *            索引
			 * @param element
			 *            数据
			 */
			@Override
			public void add(int index, T element) {
				// Insertion through the view shifts elements only up to the next empty slot, by
				// way of ArrayObject.add.
				if (index >= 0 && index <= size()) {
					ArrayObject.this.add(index, element);
					return;
				}
				throw new IndexOutOfBoundsException("index: " + index);
			}

			@Override
			public T remove(int index) {
				if (index >= 0 && index < size()) {
					// Removal through the view closes the gap only up to the next empty slot via
					// removeKey; elements after that slot stay in place.
					return (T) ArrayObject.this.removeKey(index);
				}
				throw new IndexOutOfBoundsException("index: " + index);
			}

			@Override
			protected void removeRange(int fromIndex, int toIndex) {
				// AbstractList.clear and subList clearing call removeRange, which here blanks the
				// slots instead of shrinking the array.
				ArrayObject.this.clearRange(fromIndex, toIndex);
			}
		}

		/**
		 * 被包装的数组。
		 */
		private Object arrayCollection = null;
		/**
		 * One view per ArrayObject, returned by every list() call, so callers share the same live
		 * object.
		 */
		private List listView = new SimpleList<Object>();
		/**
		 * 从nMaxCursor往右不会再有元素，该值为数组有效容量
		 */
		private int nMaxCursor = 0;
		/**
		 * 比nMinCursor往左不会再空位置，该值为数组最小空闲索引值
		 */
		private int nMinCursor = 0;
		/**
		 * 最后一个操作索引
		 */
		private int nLastCursor = 0;

		/**
		 * 数组元素类型
		 */
		private Class<?> componentType = null;

		/**
		 * 转换器
		 */
		private Convertor conv = null;

		/**
		 * 构造函数。
		 * 
		 * @param key
		 *            索引。
		 * @param collection
		 *            待处理的数组。
		 * @param bReadOnly
		 *            是否只读。
		 * @param bQuiet
		 *            是否为安静模式。
		 */
		public ArrayObject(Object key, Object collection, boolean bReadOnly,
				boolean bQuiet) {
			// nMaxCursor is computed from the array's current contents so existing elements count;
			// nMinCursor starts at 0 and is usable as is, because forward searches from it skip
			// filled slots.
			if (!CollectionUtils.isArray(collection)) {
				throw new IllegalArgumentException("collection is not a array.");
			}
			this.bReadOnly = bReadOnly;
			this.currentKey = key;
			this.setQuietMode(bQuiet);
			this.arrayCollection = collection;
			componentType = arrayCollection.getClass().getComponentType();
			nMaxCursor = checkMaxPos();
		}

		/**
		 * 构造函数。
		 * 
		 * @param collection
		 *            待处理的数组。
		 * @param bReadOnly
		 *            是否只读。
		 */
		public ArrayObject(Object collection, boolean bReadOnly) {
			this(null, collection, bReadOnly, false);
		}

		/**
		 * 构造函数。
		 * 
		 * @param collection
		 *            待处理的数组。
		 * @param bReadOnly
		 *            是否只读。
		 * @param bQuiet
		 *            是否为安静模式。
		 */
		public ArrayObject(Object collection, boolean bReadOnly, boolean bQuiet) {
			this(null, collection, bReadOnly, bQuiet);
		}

		/**
		 * 构造函数。
		 * 
		 * @param key
		 *            索引
		 * @param collection
		 *            待处理的数组。
		 * @param bReadOnly
		 *            是否只读。
		 */
		public ArrayObject(Object key, Object collection, boolean bReadOnly) {
			this(key, collection, bReadOnly, false);
		}

		/**
		 * 一些简单类型数组空位置的值。
		 * 
		 * @param componentType
		 *            数组元素类型
		 * @return 数组类型若不在支持范围，则返回null。
		 */
		private Object getEmptyValue(Class<?> componentType) {
			// Primitive arrays use their zero value as the empty marker, e.g. 0 for int[]; object
			// arrays return null, meaning only a null slot is empty. A real 0 stored in an int[]
			// therefore cannot be told apart from an empty slot.
			Object value = null;
			if (boolean.class == componentType) {
				value = false;
			} else if (byte.class == componentType) {
				value = (byte) 0x0;
			} else if (char.class == componentType) {
				value = '\0';
			} else if (short.class == componentType) {
				value = (short) 0;
			} else if (int.class == componentType) {
				value = 0;
			} else if (long.class == componentType) {
				value = 0L;
			} else if (float.class == componentType) {
				value = 0f;
			} else if (double.class == componentType) {
				value = 0d;
			}
			return value;
		}

		/**
		 * 检查指定数组数组的位置是否null，用于检查传入的数组对象的该位置是否持有一个有效数据
		 * 
		 * @return 是空位置，则返回真
		 */
		private boolean isPositionNull(Object array, int nIndex) {
			boolean bIsPositionNull = false;
			if (array != null) {
				Class l_componentType = array.getClass().getComponentType();
				Object emptyValue = getEmptyValue(l_componentType);
				// Reading with emptyValue as the fallback makes an index outside the array count
				// as empty too.
				Object value = ArrayTools.get(array, nIndex, emptyValue);
				if (emptyValue == null) {
					// 如果emptyValue是null，则数组元素不是基本类型
					// 那么只有在value为null的情况下，才被判断为空
					if (value == null) {
						bIsPositionNull = true;
					}
				} else {
					if (emptyValue.equals(value)) {
						bIsPositionNull = true;
					}
				}
			}
			return bIsPositionNull;
		}

		/**
		 * 检查最后一个有效数据之后的下标。 该方法需要从尾部遍历数组。
		 * 
		 * @return 最后一个有效数据的下标加1。当数组的值都无效，则返回0。
		 */
		private int checkMaxPos() {
			// Example: an int[] {5, 0, 7, 0} gives 3, one past the 7; an array with no filled slot
			// gives 0.
			int nLength = ArrayTools.length(arrayCollection);
			int nCursor = 0;
			for (int i = nLength - 1; i >= 0; i--) {
				if (!isPositionNull(arrayCollection, i)) {
					nCursor = i + 1;
					break;
				}
			}
			return nCursor;
		}

		/**
		 * 向后检查下一个空位置的下标（或向前检查第一个非空位置的下标）
		 * 
		 * @param nFromIndex
		 *            待检查下标。
		 * @param bBackward
		 *            是否向前检查。
		 * @return 找到的下标
		 */
		private int checkNextCursor(int nFromIndex, boolean bBackward) {
			// Forward search returns the first empty slot at or after nFromIndex, or size() when
			// the rest is full; backward search moves left past empty slots to the nearest filled
			// one. Example with {5, 0, 7, 0}: forward from 0 gives 1, forward from 2 gives 3,
			// backward from 3 gives 2. A start index at or past size() is returned unchanged.
			int nNextCursor = nFromIndex;
			if (nFromIndex < size()) {
				int nFrom = nFromIndex;
				int offset = 0;
				if (!bBackward) {// left to right insearch of next cursor
					while (nFrom + offset < size()
							&& !isPositionNull(arrayCollection, nFrom + offset)) {
						offset++;
					}
				} else {
					while (nFrom + offset >= 0
							&& isPositionNull(arrayCollection, nFrom + offset)) {
						offset--;
					}
					if (nFrom + offset < 0) {
						nNextCursor = 0;
					}
				}
				nNextCursor = nFrom + offset;
			}
			return nNextCursor;
		}

		/**
		 * 获取索引对应的数组元素。<br>
		 * 
		 * @param key
		 *            键名。<br>
		 * @return 数组元素，索引无效时返回null。
		 */
		protected Object getNestedObject(Object key) {
			// A key whose converted index lies outside the array gives null.
			int nKey = ConvertUtils.toInt(key, -1);
			return ArrayTools.get(arrayCollection, nKey, null);
		}

		/**
		 * 设置转换器
		 * 
		 * @param conv
		 *            转换器
		 */
		public void setConvertor(Convertor conv) {
			this.conv = conv;
		}

		/**
		 * 获取实际内容。<br>
		 * 
		 * @return 被包装的数组。
		 */
		public Object getContent() {
			return arrayCollection;
		}

		/**
		 * 判断数组是否全部为空位置。
		 * 
		 * @return 空为true，否则为false。
		 */
		public boolean isEmpty() {
			// Every slot is examined, so the cost is linear in the array length.
			boolean bIsNull = true;
			int nArrayLength = ArrayTools.length(arrayCollection);
			for (int i = 0; i < nArrayLength; i++) {
				if (!isPositionNull(arrayCollection, i)) {
					bIsNull = false;
					break;
				}
			}
			return bIsNull;
		}

		/**
		 * 获取数组的长度。
		 * 
		 * @return 数组的长度。
		 */
		public int size() {
			// size is the fixed array length, not the number of filled slots; getFilledIndices
			// lists those.
			return ArrayTools.length(arrayCollection);
		}

		/**
		 * 获取可以直接加入的索引位置。<br>
		 * 因为数组可能会有空闲的位置，而这个位置加入数据不会造成其后面的项移动。<br>
		 * 所以认定其为可直接加入的位置。
		 * 
		 * @return 下标索引位置，若数组已满，则返回-1。
		 */
		public int nextIndex() {
			// Example: {5, 0, 7, 0} with nMinCursor 0 gives 1; a full array gives -1.
			int nNextCursor = checkNextCursor(nMinCursor, false);
			if (nNextCursor >= size()) {
				return -1;
			}
			return nNextCursor;
		}

		/**
		 * 获取最后一次操作的下标
		 * 
		 * @return 下标
		 */
		public int lastIndex() {
			return nLastCursor;
		}

		/**
		 * 从数组array的startIndex处删除若干项并插入items，返回新数组。原数组不变。
		 * 
		 * @param array
		 *            源数组
		 * @param startIndex
		 *            开始索引。不在[0,array.length]区间时抛出IndexOutOfBoundsException
		 * @param deleteCount
		 *            删除项数。为负数时抛出IllegalArgumentException；
		 *            超过剩余项数时，删除startIndex之后的全部项
		 * @param items
		 *            插入项。为null时插入一个元素类型默认值的项
		 * @return 处理后的新数组，array为null时返回null
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public <T> T[] splice(T[] array, int startIndex, int deleteCount,
				T... items) {
			// Example: [a, b, c, d] with startIndex 1, deleteCount 2 and items [x] gives [a, x,
			// d], of length 4 - 2 + 1. A call with no items passes an empty array, so splice then
			// only deletes or truncates.
			if (array == null) {
				return null;
			}
			if (startIndex < 0 || startIndex > array.length) {
				throw new IndexOutOfBoundsException("index: " + startIndex);
			}
			if (deleteCount < 0) {
				throw new IllegalArgumentException(
						"negative number. deleteCount: " + deleteCount);
			}
			Object[] l_items = items;
			if (items == null) {
				l_items = (Object[]) Array.newInstance(array.getClass()
						.getComponentType(), 1);
			}
			int nRemainCount = array.length - startIndex;
			int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
			int nNewArrayLength = array.length - nRealDeleteCount
					+ l_items.length;
			Object[] newArray = (Object[]) Array.newInstance(array.getClass()
					.getComponentType(), nNewArrayLength);
			System.arraycopy(array, 0, newArray, 0, startIndex);
			System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
			System.arraycopy(array, startIndex + nRealDeleteCount, newArray,
					startIndex + l_items.length, array.length
							- nRealDeleteCount - startIndex);
			return (T[]) newArray;
		}

		/**
		 * 从数组array的startIndex处删除若干项并插入items，返回新数组。原数组不变。
		 * 
		 * @param array
		 *            源数组
		 * @param startIndex
		 *            开始索引。不在[0,array.length]区间时抛出IndexOutOfBoundsException
		 * @param deleteCount
		 *            删除项数。为负数时抛出IllegalArgumentException；
		 *            超过剩余项数时，删除startIndex之后的全部项
		 * @param items
		 *            插入项。为null时插入一个值为0的项
		 * @return 处理后的新数组，array为null时返回null
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int[] splice(int[] array, int startIndex, int deleteCount,
				int... items) {
			// Same steps for int[]; the helpers below call it with no items to cut an oversized
			// scratch array down to its used prefix.
			if (array == null) {
				return null;
			}
			if (startIndex < 0 || startIndex > array.length) {
				throw new IndexOutOfBoundsException("index: " + startIndex);
			}
			if (deleteCount < 0) {
				throw new IllegalArgumentException(
						"negative number. deleteCount: " + deleteCount);
			}
			int[] l_items = items;
			if (items == null) {
				l_items = new int[1];
			}
			int nRemainCount = array.length - startIndex;
			int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
			int nNewArrayLength = array.length - nRealDeleteCount
					+ l_items.length;
			int[] newArray = new int[nNewArrayLength];
			System.arraycopy(array, 0, newArray, 0, startIndex);
			System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
			System.arraycopy(array, startIndex + nRealDeleteCount, newArray,
					startIndex + l_items.length, array.length
							- nRealDeleteCount - startIndex);
			return newArray;
		}

		/**
		 * 获取空闲位置索引。
		 */
		public int[] getEmptyIndices() {
			int[] emptyIndices = new int[size()];
			// Empty slots are collected from nMinCursor on; each pass steps past the slot found
			// and searches again. Example: {5, 0, 7, 0} gives [1, 3]. The scratch array has one
			// entry per slot and is cut to the count found.
			int nNextCursor = checkNextCursor(nMinCursor, false);
			int nCursor = 0;
			while (nNextCursor < size()) {
				emptyIndices[nCursor++] = nNextCursor;
				nNextCursor++;
				nNextCursor = checkNextCursor(nNextCursor, false);
			}
			emptyIndices = splice(emptyIndices, nCursor, emptyIndices.length
					- nCursor);
			return emptyIndices;
		}

		/**
		 * 获取有效位置索引。
		 */
		public int[] getFilledIndices() {
			// Filled positions are collected in ascending order; {5, 0, 7, 0} gives [0, 2].
			int[] filledIndices = new int[size()];
			int nCursor = 0;
			int ilen = size();
			for (int i = 0; i < ilen; i++) {
				if (!isPositionNull(arrayCollection, i)) {
					filledIndices[nCursor++] = i;
				}
			}
			filledIndices = splice(filledIndices, nCursor, filledIndices.length
					- nCursor);
			return filledIndices;
		}

		/**
		 * 获取有效数据
		 */
		public Object[] getFilledItems() {
			// Filled values are returned in position order, boxed for primitive arrays, e.g. [5,
			// 7] for {5, 0, 7, 0}.
			Object[] filledItems = new Object[size()];
			int nCursor = 0;
			int ilen = size();
			for (int i = 0; i < ilen; i++) {
				if (!isPositionNull(arrayCollection, i)) {
					filledItems[nCursor++] = ArrayTools.get(arrayCollection, i,
							null);
				}
			}
			filledItems = splice(filledItems, nCursor, filledItems.length
					- nCursor);
			return filledItems;
		}

		/**
		 * 获取有效数据
		 */
		public <T> T[] getFilledItems(T[] a) {
			// When a is long enough the values go into it from index 0 and its later slots keep
			// what they held; otherwise a new array of a's component type and the exact size is
			// made, and splice with a zero delete count just returns a copy of it.
			int[] filledIndices = getFilledIndices();
			int size = filledIndices.length;
			boolean bIsNew = false;
			if (a.length < size) {
				a = (T[]) Array.newInstance(a.getClass().getComponentType(),
						size);
				bIsNew = true;
			}
			Object[] result = a;
			int nCursor = 0;
			for (int i = 0; i < size; i++) {
				result[nCursor++] = ArrayTools.get(arrayCollection,
						filledIndices[i], null);
			}
			if (bIsNew) {
				a = splice(a, nCursor, a.length - nCursor);
			}
			return a;
		}

		@Override
		protected Object getValue() {
			return arrayCollection;
		}

		class EntryIterator implements Iterator<Map.Entry>, Serializable {
			private static final long serialVersionUID = 6428704022666757741L;

			private int cursor = 0;

			private	Map.Entry lastEntry = null;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private int expectedModCount; // For fast-fail

			EntryIterator() {
				expectedModCount = modCount;
			}

			/**
			 * 检查集合对象是否变动，若变动，则抛出ConcurrentModificationException
			 */
			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			/**
			 * The bound is the array length, so iteration visits empty slots as well.
			 */
			public boolean hasNext() {
				if (cursor < size()) {
					return true;
				} else {
					return false;
				}
			}

			public void remove() {
				if (lastEntry == null) {
					// 没有读取下标不能删除，也不允许重复删除。
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					// Removal blanks the slot through set(key, null) instead of shifting, so the
					// cursor needs no correction; expectedModCount is then taken again to accept
					// this iterator's own change.
					ArrayObject.this.set(lastEntry.getKey(), null);
					lastEntry = null;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}

			public Map.Entry next() {
				// A NullPointerException from getEntry is also reported as NoSuchElementException,
				// after rechecking so that a concurrent change is reported first.
				checkForComodification();
				try {
					Map.Entry entry = getEntry(cursor++);
					lastEntry = entry;
					return entry;
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}
		}

		/**
		 * 键值对迭代器。遍历到末尾
		 * 
		 * @return 键值对迭代器。
		 */
		@Override
		protected Iterator<Map.Entry> getEntryIterator() {
			return new EntryIterator();
		}

		class CollectionIterator implements Iterator, Serializable {
			private static final long serialVersionUID = -7304792622042980813L;

			private int cursor = 0;

			private	Map.Entry lastEntry = null;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private int expectedModCount; // For fast-fail

			CollectionIterator() {
				expectedModCount = modCount;
			}

			/**
			 * 检查集合对象是否变动，若变动，则抛出ConcurrentModificationException
			 */
			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				if (cursor < size()) {
					return true;
				} else {
					return false;
				}
			}

			public void remove() {
				if (lastEntry == null) {
					// 没有读取下标不能删除，也不允许重复删除。
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					ArrayObject.this.set(lastEntry.getKey(), null);
					lastEntry = null;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}

			/**
			 * Same walk as EntryIterator, but each step yields the entry's value.
			 */
			public Object next() {
				checkForComodification();
				try {
					Map.Entry entry = getEntry(cursor++);
					lastEntry = entry;
					return entry.getValue();
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}
		}

		/**
		 * 元素值迭代器。遍历到末尾
		 * 
		 * @return 元素值迭代器。
		 */
		@Override
		public Iterator collectionIterator() {
			return new CollectionIterator();
		}

		/**
		 * 判断指定索引是否在数组范围内。
		 * 
		 * @param key
		 *            键名。
		 * @return 有效则返回ture，否则返回false。
		 */
		@Override
		public boolean containsKey(Object key) {
			if (arrayCollection == null) {
				return false;
			}
			// A negative result, including a key that converts to -1, is out of range.
			int nKey = ConvertUtils.toInt(key, -1);
			if (nKey < 0) {
				// 负数索引属于越界。
				return false;
			}
			int length = ArrayTools.length(arrayCollection);
			if (nKey < length) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * 设置指定位置的值。值为null时该位置置为空位置。<br>
		 * 
		 * @param key
		 *            键名。
		 * @param value
		 *            键值。
		 * @return 旧值。
		 */
		@Override
		protected Object i_set(Object key, Object value) {
			// A read-only wrapper hands the call to the superclass implementation, so only
			// writable arrays count the change in modCount.
			if (bReadOnly) {
				return super.i_set(key, value);
			}
			modCount++;

			int nKey = ConvertUtils.toInt(key, -1);
			if (nKey < 0 || nKey >= size()) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			// When a convertor is set it transforms the stored value; a null value is replaced by
			// the empty marker after that, so clearing a slot bypasses conv. Example: setting
			// index 1 of {5, 0, 7, 0} to 8 with nMinCursor 1 moves nMinCursor to the next empty
			// slot, 3.
			Object l_value = value;
			if (conv != null) {
				l_value = conv.convert(value);
			}
			if (value == null) {
				l_value = getEmptyValue(componentType);
			}
			Object oldValue = ArrayTools.set(arrayCollection, nKey, l_value);
			nLastCursor = nKey;
			if (value != null) {
				if (nMaxCursor <= nKey) {
					nMaxCursor = nKey + 1;
				}
				if (nMinCursor == nKey) {
					nMinCursor = checkNextCursor(nMinCursor, false);
				}
			} else {
				// Clearing a slot left of nMinCursor pulls nMinCursor down to it, so forward
				// searches from nMinCursor still find the first empty slot.
				if (nMaxCursor == nKey) {
					nMaxCursor = checkNextCursor(nMaxCursor, true);
				}
				if (nMinCursor > nKey) {
					nMinCursor = nKey;
				}
			}
			return oldValue;
		}

		/**
		 * 将元素插入指定位置。插入位置到下一个空位置之间的元素右移一位，数组没有空位置时抛出异常。<br>
		 * 
		 * @param key
		 *            键名。
		 * @param value
		 *            键值。
		 */
		@Override
		protected boolean i_add(Object key, Object value) {
			if (bReadOnly) {
				return super.i_add(key, value);
			}
			modCount++;
			int nKey = ConvertUtils.toInt(key, -1);
			if (nKey < 0) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			if (nKey >= size()) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			// The run from nKey up to the first empty slot at or after it shifts one place right
			// into that slot; System.arraycopy handles the overlap as if through a temporary copy.
			// Example: {5, 7, 0, 9}, inserting 1 at 0: the empty slot is 2, elements 0..1 move to
			// 1..2, giving {1, 5, 7, 9}; the 9 beyond the gap stays. Without an empty slot at or
			// after nKey the call throws.
			int nNextCursor = checkNextCursor(nKey, false);
			if (nNextCursor >= size()) {
				throw new RuntimeException("array is full.");
			}
			System.arraycopy(arrayCollection, nKey, arrayCollection, nKey + 1,
					nNextCursor - nKey);
			Object l_value = value;
			if (conv != null) {
				l_value = conv.convert(value);
			}
			ArrayTools.set(arrayCollection, nKey, l_value);
			nLastCursor = nKey;
			if (nMaxCursor <= nNextCursor) {
				nMaxCursor = nNextCursor + 1;
			}
			if (nMinCursor == nKey) {
				nMinCursor = checkNextCursor(nMinCursor, false);
			}
			return true;
		}

		/**
		 * 将元素加入第一个空位置。数组没有空位置时抛出异常。<br>
		 * 
		 * @param value
		 *            键值。
		 */
		@Override
		protected boolean i_add(Object value) {
			// Appending fills the first empty slot at or after nMinCursor; since that slot is
			// empty, the shift in i_add(key, value) moves nothing. Example: {5, 0, 7, 0} takes the
			// new value at index 1. The read-only check happens in i_add(key, value).
			int nNextCursor = checkNextCursor(nMinCursor, false);
			if (nNextCursor >= size()) {
				throw new RuntimeException("array is full.");
			}
			return i_add(nNextCursor, value);
		}

		/**
		 * 删除指定索引对应的元素，其后直到下一个空位置的元素左移一位。
		 * 
		 * @param key
		 *            待删除的对象的键名。
		 * @return 旧值。
		 */
		@Override
		public Object i_removeKey(Object key) {
			if (bReadOnly) {
				return super.i_removeKey(key);
			}
			modCount++;
			int nKey = ConvertUtils.toInt(key, -1);
			if (nKey < 0 || nKey >= size()) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			nLastCursor = nKey;
			// nKey及以后的第一个空位置
			int nNextCursor = checkNextCursor(nKey, false);
			Object l_value = getEmptyValue(componentType);
			// Example: removing index 0 from {1, 2, 3, 0, 5} finds the empty slot 3, moves 2 and 3
			// left and blanks slot 2, giving {2, 3, 0, 0, 5} and returning 1.
			Object oldValue = ArrayTools.get(arrayCollection, nKey, l_value);
			// 将nKey之后到空位置之前的元素左移一位，并把空出的最后一位置为空位置
			int nMoved = nNextCursor - (nKey + 1);
			if (nMoved > 0) {
				System.arraycopy(arrayCollection, nKey + 1, arrayCollection,
						nKey, nMoved);
				ArrayTools.set(arrayCollection, nNextCursor - 1,
						getEmptyValue(componentType));
			} else {
				ArrayTools.set(arrayCollection, nKey,
						getEmptyValue(componentType));
			}
			// Only a shift frees the slot before nNextCursor; an empty nKey moves no cursor.
			if (nMaxCursor == nNextCursor && nMoved >= 0) {
				nMaxCursor--;
			}
			if (nMinCursor == nNextCursor && nMoved >= 0) {
				nMinCursor--;
			}
			return oldValue;
		}

		/**
		 * 集合对象迭代器。<br>
		 */
		class Itr implements COIterator, Serializable {
			private static final long serialVersionUID = 6764902931738995871L;
			/**
			 * 当前迭代位置
			 */
			int cursor;
			/**
			 * 上一次返回位置，-1表示没有可操作的项
			 */
			int lastRet;
			
			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			int expectedModCount; // For fast-fail

			/**
			 * 用于检查空位置。
			 */
			Object EMPTY_VALUE;

			/**
			 * 按列表方式删除的项数
			 */
			int nRemovedCount = 0;

			/**
			 * 最后一个对象。
			 */
			CollectionObject lastCO = null;

			Itr() {
				cursor = 0;
				lastRet = -1;
				expectedModCount = modCount;
				// EMPTY_VALUE is the same marker isPositionNull uses, so isEmptyValue judges slots
				// the same way the array methods do.
				EMPTY_VALUE = getEmptyValue(componentType);
			}

			/**
			 * 判断是否是空值
			 * 
			 * @param value
			 *            待判断数据
			 * @return true为空， false为非空
			 */
			private boolean isEmptyValue(Object value) {
				if (EMPTY_VALUE == null) {
					if (value == null) {
						return true;
					} else {
						return false;
					}
				} else {
					return EMPTY_VALUE.equals(value);
				}
			}

			public boolean hasNext() {
				// Each non-empty removal through removeAsList shortens the range to visit by one.
				if (nRemovedCount == 0) {
					return cursor < size();
				} else {
					return cursor < size() - nRemovedCount;
				}
			}

			/**
			 * next returns the child wrapper's value; nextCO returns the wrapper itself, from
			 * which key() is read.
			 */
			public Object next() {
				return nextCO().value();
			}

			/**
			 * 按列表方式删除上一次返回的项，其后的元素左移。<br>
			 * 删除的是非空项时，若后移上来的项非空，则迭代位置回退一位。
			 */
			public void removeAsList() {
				if (lastRet == -1) {
					// 没有读取下标不能删除，也不允许重复删除。
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					// Example: {1, 2, 3} after next() returned 1 (cursor 1): removeAsList gives
					// {2, 3, 0}, sets nRemovedCount to 1 and steps the cursor back to 0, so
					// hasNext allows cursors 0 and 1, iteration yields 2 and 3, and then it stops.
					Object oldValue = ArrayObject.this.removeKey(lastRet);
					// 删除空位置不计入删除项数
					if (!isEmptyValue(oldValue)) {
						nRemovedCount += 1;
						// The cursor steps back only when the removed slot now holds a shifted-in
						// element before the cursor, so that element is not skipped.
						if (!isEmptyValue(ArrayTools.get(arrayCollection, lastRet, null)) && lastRet < cursor) {
							cursor -= 1;
						}
					}

					lastRet = -1;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}

			public void remove() {
				if (lastRet == -1) {
					// 没有读取下标不能删除，也不允许重复删除。
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					// 该删除方法只把位置置空，不影响cursor
					ArrayObject.this.set(lastRet, null);
					lastRet = -1;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}

			/**
			 * 检查集合对象是否变动，若变动，则抛出ConcurrentModificationException
			 */
			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			/**
			 * 获取当前迭代到某值得键名。该方法执行后不会使迭代步进移动
			 * 
			 * @return 当前迭代点某值的键名
			 */
			public Object key() {
				if (lastRet == -1) {
					throw new IllegalStateException();
				}
				// key() answers from the last wrapper returned and throws after a removal, since
				// lastRet is reset then.
				return lastCO.key();
			}

			/**
			 * 获得迭代到的子项。<br>
			 * 迭代点移动到下一项
			 * 
			 * @return 下一项
			 */
			@SuppressWarnings("unchecked")
			public CollectionObject nextCO() {
				checkForComodification();
				try {
					// Children come from get(cursor) on the array, so empty slots are returned
					// too.
					CollectionObject nextCO = ArrayObject.this.get(cursor);
					lastRet = cursor;
					cursor++;
					lastCO = nextCO;
					return lastCO;
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}
		}

		/**
		 * 返回集合对象迭代器。<br>
		 * 
		 * @return 集合对象迭代器
		 */
		@Override
		public COIterator iterator() {
			return new Itr();
		}

		@Override
		protected Iterator getIterator() {
			return new CollectionIterator();
		}

		/**
		 * 获得该集合对象包含实际内容的文本。<br>
		 * 
		 * @return 字符串。
		 */
		@Override
		public String toString() {
			// A non-null value prints through CollectionUtils.toString; otherwise the default
			// value's text is printed, and with neither the result is empty.
			if (value() != null) {
				return CollectionUtils.toString(value());
			}
			Object defValue = getDefaultValue();
			if (defValue != null) {
				return CollectionUtils.toString(getDefaultValue().toString());
			}
			return "";
		}

		/**
		 * 把所有位置置为空位置
		 */
		@Override
		public void clear() {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			// Every slot gets the empty marker and all three cursors return to 0, which fits
			// because slot 0 is now empty.
			int ilen = size();
			for (int i = 0; i < ilen; i++) {
				ArrayTools.set(arrayCollection, i, getEmptyValue(componentType));
			}
			nMaxCursor = 0;
			nMinCursor = 0;
			nLastCursor = 0;
		}

		/**
		 * 清除指定范围的元素。
		 * 
		 * @param fromIndex
		 *            开始
		 * @param toIndex
		 *            结束
		 */
		protected void clearRange(int fromIndex, int toIndex) {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			// fromIndex is inclusive and toIndex exclusive, as AbstractList.removeRange defines;
			// nMinCursor moves down to fromIndex when it lay to the right of it.
			for (int i = fromIndex; i < toIndex; i++) {
				ArrayTools.set(arrayCollection, i, getEmptyValue(componentType));
			}
			nLastCursor = fromIndex;
			nMaxCursor = checkNextCursor(toIndex, false);
			if (nMinCursor > fromIndex) {
				nMinCursor = fromIndex;
			}
		}

		/**
		 * 创建包装同一数组的新集合对象。<br>
		 * 
		 * @return 新的集合对象。
		 */
		@Override
		public CollectionObject newCopy() {
			// The copy shares the same array, so writes through either show in both; it starts
			// with freshly computed cursors, no convertor and quiet mode off.
			ArrayObject ao = new ArrayObject(currentKey, arrayCollection,
					bReadOnly);
			return ao;
		}

		/**
		 * 转换为List集合类型。此方法统一提供给外部使用。<br>
		 * 
		 * @param T
		 *            List的泛型<br>
		 * @return 只读的List<br>
		 */
		@Override
		public <T> List<T> toList() {
			// Every position is walked through Itr, so empty slots appear as elements; the result
			// is an unmodifiable snapshot rather than a view.
			Iterator itr = iterator();
			T entry = null;
			List<T> list = new ArrayList<T>();
			while (itr.hasNext()) {
				entry = (T) itr.next();
				list.add(entry);
			}
			return Collections.unmodifiableList(list);
		}

		/**
		 * 以List形式查看数组。<br>
		 * 
		 * @return 数组的List视图，对其修改会反映到数组中<br>
		 */
		@Override
		public <T> List<T> list() {
			return listView;
		}

		/**
		 * 数组不支持以Map形式查看。
		 * 
		 * @throws UnsupportedOperationException
		 */
		@Override
		public <K, V> Map<K, V> map() {
			throw new UnsupportedOperationException();
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 是数组，返回true。
		 */
		public boolean isArray() {
			return true;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return false;
		}

		/**
		 * 以数组形式使用。
		 * 
		 * @return 自身
		 */
		@Override
		public ArrayCollectionObject handleAsArray() {
			return this;
		}
	}

	/**
	 * 链表集合对象。
	 */
	private static class ListObject extends AbstractCollectionObject {
		private static final long serialVersionUID = 844775629423714453L;

		class EntryIterator implements Iterator<Map.Entry>, Serializable {
			private static final long serialVersionUID = 2668206275590482448L;

			private int cursor = 0;

			private Map.Entry lastEntry = null;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private int expectedModCount; // For fast-fail

			EntryIterator() {
				expectedModCount = ListObject.this.modCount;
			}

			/**
			 * 检查集合对象是否变动，若变动，则抛出ConcurrentModificationException
			 */
			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				if (cursor < size()) {
					return true;
				} else {
					return false;
				}
			}

			public void remove() {
				if (lastEntry == null) {
					// 没有读取下标不能删除，也不允许重复删除。
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					// After removal by index the following elements shift left, so the cursor
					// steps back one to visit the element that moved in. Example: [a, b, c], next
					// returns a (cursor 1), remove leaves [b, c] with cursor 0, and next returns
					// b.
					removeKey(lastEntry.getKey());
					cursor -= 1;
					lastEntry = null;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}

			public Map.Entry next() {
				checkForComodification();
				try {
					Map.Entry entry = getEntry(cursor++);
					lastEntry = entry;
					return entry;
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}
		}

		/**
		 * 被包装的链表
		 */
		private List listCollection = null;

		/**
		 * 构造函数。
		 * 
		 * @param key
		 *            键名。
		 * @param collection
		 *            待处理的集合。
		 * @param bReadOnly
		 *            是否只读。
		 * @param bQuiet
		 *            是否为安静模式。
		 */
		public ListObject(Object key, Object collection, boolean bReadOnly,
				boolean bQuiet) {
			// The list reference is kept as given, so the wrapper reads and writes the caller's
			// list.
			this.currentKey = key;
			this.setQuietMode(bQuiet);
			this.listCollection = (List) collection;
			this.bReadOnly = bReadOnly;
		}

		/**
		 * 构造函数。
		 * 
		 * @param collection
		 *            待处理的集合。
		 * @param bReadOnly
		 *            是否只读。
		 */
		public ListObject(Object collection, boolean bReadOnly) {
			this(null, collection, bReadOnly, false);
		}

		/**
		 * 构造函数。
		 * 
		 * @param collection
		 *            待处理的集合。
		 * @param bReadOnly
		 *            是否只读。
		 * @param bQuiet
		 *            是否为安静模式。
		 */
		public ListObject(Object collection, boolean bReadOnly, boolean bQuiet) {
			this(null, collection, bReadOnly, bQuiet);
		}

		/**
		 * 构造函数。
		 * 
		 * @param key
		 *            键名。
		 * @param collection
		 *            待处理的集合。
		 * @param bReadOnly
		 *            是否只读。
		 */
		public ListObject(Object key, Object collection, boolean bReadOnly) {
			this(key, collection, bReadOnly, false);
		}

		/**
		 * 把键名转换为List的索引
		 * 
		 * @param key
		 *            键名，必须是数字
		 * @return 顺序索引
		 */
		private int convertToIndex(Object key) {
			// Only Number keys are accepted and a fractional number is truncated by intValue, so
			// 1.9 addresses index 1; containsKey is looser and converts with ConvertUtils.toInt
			// instead.
			if (key == null) {
				throw new NullPointerException();
			}
			if (!Number.class.isInstance(key)) {
				throw new IllegalArgumentException("索引必须是数字");
			}
			int nKey = -1;
			Number numKey = (Number) key;
			nKey = numKey.intValue();
			return nKey;
		}

		/**
		 * 获取索引对应的元素。<br>
		 * 
		 * @param key
		 *            子项的索引。<br>
		 * @return 元素，索引无效时返回null。
		 */
		protected Object getNestedObject(Object key) {
			int nKey = convertToIndex(key);
			// An index outside the list gives null through ListTools rather than an exception.
			return ListTools.get(listCollection, nKey, null);
		}

		/**
		 * 获取实际内容。<br>
		 * 
		 * @return 只读的链表。
		 */
		public Object getContent() {
			if (listCollection == null) {
				return null;
			}
			// getContent returns an unmodifiable view, while getValue below returns the list
			// itself.
			return Collections.unmodifiableList(listCollection);
		}

		/**
		 * 判断链表是否为空
		 * 
		 * @return 空为true，否则为false。
		 */
		public boolean isEmpty() {
			return listCollection.isEmpty();
		}

		/**
		 * 获取该集合对象子项数量。<br>
		 * 有List提供。<br>
		 * 
		 * @return 集合子项数量。
		 */
		public int size() {
			return listCollection.size();
		}

		/**
		 * 获取该集合对象的值。
		 * 
		 * @return 实现容器的实例。
		 */
		protected Object getValue() {
			return listCollection;
		}

		/**
		 * 获取集合对象的Object数组形式
		 * 
		 * @return 集合对象的Object数组形式
		 */
		@Override
		protected Object[] toObjectArray() {
			if (listCollection == null) {
				return null;
			}
			return listCollection.toArray();
		}

		/**
		 * 判断索引是否在链表范围内。<br>
		 * 
		 * @param key
		 *            键名。
		 * @return 存在则返回ture，否则返回false。
		 */
		@Override
		public boolean containsKey(Object key) {
			if (listCollection == null) {
				return false;
			}
			int nKey = ConvertUtils.toInt(key, -1);
			if (nKey < 0) {
				return false;
			}
			if (nKey < listCollection.size()) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * 迭代器。内部类实现java.io.Serializable接口。<br>
		 */
		class IteratorImpl implements COIterator, Serializable {
			private static final long serialVersionUID = -285316862599432803L;
			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private transient int expectedModCount;
			/**
			 * 当前迭代点下标
			 */
			private int nCursor;
			/**
			 * 上一项的迭代点。如果没有迭代，或已删除，则为-1
			 */
			private int nLastCursor;

			IteratorImpl() {
				expectedModCount = ListObject.this.modCount;
				nCursor = 0;
				nLastCursor = -1;
			}

			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				// hasNext also checks for concurrent change, so a modification is reported before
				// the next element is even requested.
				checkForComodification();
				return listCollection != null ? nCursor < listCollection.size()
						: false;
			}

			public Object key() {
				if (nLastCursor < 0) {
					throw new IllegalStateException();
				}
				// key() reads the child at nLastCursor again through get, so it reflects what the
				// list holds at that index now.
				return get(nLastCursor).key();
			}

			@SuppressWarnings("unchecked")
			public CollectionObject nextCO() {
				checkForComodification();
				try {
					nLastCursor = nCursor++;
					return get(nLastCursor);
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}

			@SuppressWarnings("unchecked")
			public Object next() {
				return nextCO().value();
			}

			public void remove() {
				if (nLastCursor < 0) {
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					// Removing shifts later elements left, so the cursor steps back whenever the
					// removed index lies before it.
					removeKey(nLastCursor);
					if (nLastCursor < nCursor) {
						nCursor -= 1;
					}
					nLastCursor = -1;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}
		}

		/**
		 * 返回集合对象迭代器。
		 * 
		 * @return 集合对象迭代器
		 */
		@Override
		public COIterator iterator() {
			return new IteratorImpl();
		}

		class CollectionIteratorImpl implements Iterator, Serializable {
			private static final long serialVersionUID = 5278522222340911349L;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private transient int expectedModCount;
			/**
			 * 当前迭代点下标
			 */
			private int nCursor;
			/**
			 * 上一项的迭代点。如果没有迭代，或已删除，则为-1
			 */
			private int nLastCursor;

			CollectionIteratorImpl() {
				expectedModCount = ListObject.this.modCount;
				nCursor = 0;
				nLastCursor = -1;
			}

			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				checkForComodification();
				return listCollection != null ? nCursor < listCollection.size()
						: false;
			}

			@SuppressWarnings("unchecked")
			public Object next() {
				checkForComodification();
				try {
					nLastCursor = nCursor++;
					CollectionObject nextCo = get(nLastCursor);
					return nextCo.value();
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}

			public void remove() {
				if (nLastCursor < 0) {
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					removeKey(nLastCursor);
					if (nLastCursor < nCursor) {
						nCursor -= 1;
					}
					nLastCursor = -1;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}
		}

		/**
		 * 元素值迭代器。遍历到末尾
		 * 
		 * @return 元素值迭代器。
		 */
		@SuppressWarnings({ "unchecked" })
		@Override
		public Iterator collectionIterator() {
			return new CollectionIteratorImpl();
		}

		/**
		 * 元素值迭代器。遍历到末尾
		 * 
		 * @return 元素值迭代器。
		 */
		@SuppressWarnings({ "unchecked" })
		@Override
		protected Iterator getIterator() {
			return new CollectionIteratorImpl();
		}

		/**
		 * 在链表末尾添加对象
		 * 
		 * @param value
		 *            待添加对象
		 * @return 是否添加成功。
		 */
		@Override
		protected boolean i_add(Object value) {
			// Appending is an insert at size(), which the range check in i_add(key, value)
			// accepts.
			return i_add(size(), value);
		}

		/**
		 * 在指定位置插入对象
		 * 
		 * @param key
		 *            插入位置
		 * @param value
		 *            待添加对象
		 * @return 是否添加成功。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected boolean i_add(Object key, Object value) {
			if (bReadOnly) {
				return super.i_add(key, value);
			}
			int nKey = convertToIndex(key);
			if (nKey > size() || nKey < 0) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			// modCount rises only when ListTools reports an insert; every path that reaches the
			// end returns true.
			if (ListTools.add(listCollection, nKey, value)) {
				modCount++;
			}
			return true;
		}

		/**
		 * 替换链表中指定索引对应的对象。
		 * 
		 * @param key
		 *            待替换的对象的键名。
		 * @param value
		 *            新对象。
		 * @return 旧对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Object i_set(Object key, Object value) {
			if (bReadOnly) {
				return super.i_set(key, value);
			}
			int nKey = convertToIndex(key);
			if (nKey >= size() || nKey < 0) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			Object oldValue = ListTools.set(listCollection, nKey, value);
			modCount++;
			return oldValue;
		}

		/**
		 * 删除链表中指定索引对应的对象。
		 * 
		 * @param key
		 *            待删除的对象的键名。
		 * @return 旧对象。
		 */
		@Override
		public Object i_removeKey(Object key) {
			if (bReadOnly) {
				return super.i_removeKey(key);
			}
			int nKey = convertToIndex(key);
			if (nKey >= size() || nKey < 0) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			Object oldValue = ListTools.remove(listCollection, nKey);
			modCount++;
			return oldValue;
		}

		/**
		 * 创建包装同一链表的新集合对象。<br>
		 * 
		 * @return 新的集合对象。
		 */
		@Override
		public CollectionObject newCopy() {
			// The copy wraps the same list with the same key and read-only flag; quiet mode is not
			// carried over.
			return new ListObject(currentKey, listCollection, bReadOnly);
		}

		/**
		 * 转换为List集合类型。此方法统一提供给外部使用。<br>
		 * 
		 * @param T
		 *            List的泛型<br>
		 * @return 只读的List<br>
		 */
		@Override
		public <T> List<T> toList() {
			Iterator itr = iterator();
			T entry = null;
			List<T> list = new ArrayList<T>();
			while (itr.hasNext()) {
				entry = (T) itr.next();
				list.add(entry);
			}
			return Collections.unmodifiableList(list);
		}

		/**
		 * 键值对迭代器，键为索引。<br>
		 * 
		 * @return 键值对迭代器<br>
		 */
		@Override
		protected Iterator<Map.Entry> getEntryIterator() {
			return new EntryIterator();
		}

		/**
		 * 链表不支持以Map形式查看。
		 * 
		 * @throws UnsupportedOperationException
		 */
		@Override
		public <K, V> Map<K, V> map() {
			throw new UnsupportedOperationException();
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 不是，则为false。
		 */
		public boolean isArray() {
			return false;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return false;
		}
	}

	/**
	 * 数据映射表集合对象。<br>
	 */
	private static class MapObject extends AbstractCollectionObject {
		private static final long serialVersionUID = 1039413907124029659L;

		class EntryIterator implements Iterator<Map.Entry>, Serializable {
			private static final long serialVersionUID = 3812321812573529805L;

			private Iterator<Map.Entry> keyItr;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private int expectedModCount; // For fast-fail

			EntryIterator() {
				// hasNext and next pass straight through to the map's entry-set iterator, so
				// concurrent change is reported the way that map's iterator reports it; a null map
				// iterates as empty.
				keyItr = (mapCollection != null ? mapCollection.entrySet()
						: Collections.emptySet()).iterator();

				expectedModCount = modCount;
			}

			/**
			 * 检查集合对象是否变动，若变动，则抛出ConcurrentModificationException
			 */
			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				return keyItr.hasNext();
			}

			public void remove() {
				if (bReadOnly) {
					throw new UnsupportedOperationException();
				}
				// Removal goes through the map's own iterator, so only the read-only flag is
				// checked here.
				keyItr.remove();
			}

			public Map.Entry next() {
				return keyItr.next();
			}
		}

		/**
		 * 被包装的映射表
		 */
		private Map mapCollection = null;

		/**
		 * 构造函数
		 * 
		 * @param collection
		 *            数据映射表对象。本对象直接操作该映射表。
		 */
		public MapObject(Object key, Object collection, boolean bReadOnly,
				boolean bQuiet) {
			// The map reference is kept as given, so the wrapper reads and writes the caller's
			// map.
			this.mapCollection = (Map) collection;
			this.currentKey = key;
			this.bReadOnly = bReadOnly;
			this.setQuietMode(bQuiet);
		}

		public MapObject(Object collection, boolean bReadOnly) {
			this(null, collection, bReadOnly, false);
		}

		public MapObject(Object collection, boolean bReadOnly, boolean bQuiet) {
			this(null, collection, bReadOnly, bQuiet);
		}

		public MapObject(Object key, Object collection, boolean bReadOnly) {
			this(key, collection, bReadOnly, false);
		}

		/**
		 * 获取键名对应的值。<br>
		 * 
		 * @param key
		 *            键名。<br>
		 * @return 键值，不存在或为null时返回null。
		 */
		@SuppressWarnings("unchecked")
		protected Object getNestedObject(Object key) {
			// An absent key and a key mapped to null both give null.
			return MapTools.get(mapCollection, key, null);
		}

		/**
		 * 获取实际内容。<br>
		 * 
		 * @return 只读的映射表。
		 */
		public Object getContent() {
			if (mapCollection == null) {
				return null;
			}
			return Collections.unmodifiableMap(mapCollection);
		}

		/**
		 * 判断映射表是否为空
		 * 
		 * @return 空为true，否则为false。
		 */
		public boolean isEmpty() {
			return mapCollection.isEmpty();
		}

		/**
		 * 获取该集合对象子项数量。<br>
		 * 有Map提供。<br>
		 * 
		 * @return 集合子项数量。
		 */
		public int size() {
			return mapCollection.size();
		}

		/**
		 * 获取该集合对象的值。
		 * 
		 * @return 实现容器的实例。
		 */
		protected Object getValue() {
			return mapCollection;
		}

		/**
		 * 获取集合对象的Object数组形式，每项为Map.Entry。映射表为null时返回null
		 * 
		 * @return 集合对象的Object数组形式
		 */
		@Override
		protected Object[] toObjectArray() {
			if (mapCollection == null) {
				return null;
			}
			return mapCollection.entrySet().toArray();
		}

		/**
		 * 映射表的集合对象迭代器，next()返回Map.Entry<br/>
		 */
		class IteratorImpl implements COIterator, Serializable {
			private static final long serialVersionUID = 8536404138729690445L;
			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private transient int expectedModCount;
			/**
			 * 上一项的迭代状态，如果没有迭代，或已删除，则为-1
			 */
			private int nLastCursor;

			/**
			 * 上一项
			 */
			private Map.Entry lastEntry = null;

			private Iterator<Map.Entry> entryItr;

			IteratorImpl() {
				// nLastCursor only acts as a flag here: 1 after next, -1 before the first next and
				// after a removal.
				expectedModCount = modCount;
				nLastCursor = -1;
				lastEntry = null;
				entryItr = (mapCollection != null ? mapCollection.entrySet()
						: Collections.emptySet()).iterator();
			}

			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				checkForComodification();
				return entryItr.hasNext();
			}

			/**
			 * 获取当前迭代到某值得键名。该方法执行后不会使迭代步进移动
			 * 
			 * @return 当前迭代点某值的键名
			 */
			public Object key() {
				if (nLastCursor < 0) {
					throw new IllegalStateException();
				}
				return lastEntry.getKey();
			}

			/**
			 * 获得迭代到的子项。<br>
			 * 迭代点移动到下一项
			 * 
			 * @return 下一项
			 */
			@SuppressWarnings("unchecked")
			public CollectionObject nextCO() {
				checkForComodification();
				try {
					lastEntry = entryItr.next();
					nLastCursor = 1;
					// The child comes from get with the entry's key, so it wraps the value stored
					// under that key.
					return get(lastEntry.getKey());
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}

			public Object next() {
				// Unlike the list and set iterators, next returns the Map.Entry itself, not the
				// value.
				nextCO();
				return lastEntry;
			}

			public void remove() {
				if (bReadOnly) {
					throw new UnsupportedOperationException();
				}
				if (nLastCursor < 0) {
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					// Removing through the entry iterator does not go through i_removeKey, so
					// modCount is unchanged and the resync keeps the same count.
					entryItr.remove();
					nLastCursor = -1;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}
		}

		/**
		 * 返回集合对象迭代器。迭代器的key()方法给出当前项的键名。<br/>
		 * 
		 * @return 集合对象迭代器。
		 */
		@Override
		public COIterator iterator() {
			return new IteratorImpl();
		}

		/**
		 * 键值对迭代器。返回每项是Map.Entry对象
		 * 
		 * @return 键值对迭代器。
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public Iterator collectionIterator() {
			return new EntryIterator();
		}

		/**
		 * 键值对迭代器。返回每项是Map.Entry对象
		 * 
		 * @return 键值对迭代器。
		 */
		@SuppressWarnings({ "unchecked" })
		@Override
		protected Iterator getIterator() {
			return new EntryIterator();
		}

		/**
		 * 判断某关键字是否存在于该映射表。<br>
		 * 
		 * @param key
		 *            键名。
		 * @return 存在则返回ture，否则返回false。
		 */
		@Override
		public boolean containsKey(Object key) {
			if (mapCollection == null) {
				return false;
			}
			return mapCollection.containsKey(key);
		}

		/**
		 * 向映射表加入键值
		 * 
		 * @param key
		 *            键名
		 * @param value
		 *            键值
		 * @return 总是true。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected boolean i_add(Object key, Object value) {
			if (bReadOnly) {
				return super.i_add(key, value);
			}
			// add and set both put into the map; adding an existing key overwrites its value and
			// still returns true.
			modCount++;
			MapTools.put(mapCollection, key, value);
			return true;
		}

		/**
		 * 设置映射表中指定键名对应的值。
		 * 
		 * @param key
		 *            键名。
		 * @param value
		 *            新值。
		 * @return 旧值。
		 */
		@Override
		protected Object i_set(Object key, Object value) {
			if (bReadOnly) {
				return super.i_set(key, value);
			}
			modCount++;
			return MapTools.put(mapCollection, key, value);
		}

		/**
		 * 删除映射表中指定键名对应的项。
		 * 
		 * @param key
		 *            待删除的键名。
		 * @return 旧值。
		 */
		@Override
		public Object i_removeKey(Object key) {
			if (bReadOnly) {
				return super.i_removeKey(key);
			}
			modCount++;
			return MapTools.remove(mapCollection, key);
		}

		/**
		 * 创建包装同一映射表的新集合对象。
		 * 
		 * @return 新的集合对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		public CollectionObject newCopy() {
			// The copy wraps the same map; quiet mode is not carried over.
			return new MapObject(currentKey, mapCollection, bReadOnly);
		}

		/**
		 * 键值对迭代器。<br>
		 * 
		 * @return 键值对迭代器<br>
		 */
		@Override
		protected Iterator<Map.Entry> getEntryIterator() {
			return new EntryIterator();
		}

		/**
		 * 映射表不支持以List形式查看。<br>
		 * 
		 * @throws UnsupportedOperationException
		 */
		@Override
		public <T> List<T> list() {
			throw new UnsupportedOperationException();
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 不是，则为false。
		 */
		public boolean isArray() {
			return false;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return false;
		}
	}

	/**
	 * 键值对集合对象。<br>
	 */
	private static class EntryObject extends AbstractCollectionObject implements
			Serializable {
		private static final long serialVersionUID = 8712827185618642334L;

		/**
		 * 迭代器。只返回一次键值对
		 */
		class Itr implements Iterator<Map.Entry>, Serializable {
			private static final long serialVersionUID = 4726122255615900122L;
			boolean bIterated = false;

			/**
			 * The single entry is yielded once, and there is nothing to remove.
			 */
			public boolean hasNext() {
				return !bIterated;
			}

			public Map.Entry next() {
				bIterated = true;
				return mapEntry;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		}

		private Map.Entry mapEntry = null;

		/**
		 * 构造函数
		 * 
		 * @param collection
		 *            键值对。
		 */
		public EntryObject(Object key, Object collection, boolean bReadOnly,
				boolean bQuiet) {
			this.mapEntry = (Map.Entry) collection;
			this.currentKey = key;
			this.bReadOnly = bReadOnly;
			this.setQuietMode(bQuiet);
		}

		/**
		 * 构造函数
		 * 
		 * @param collection
		 *            键值对。
		 * @param bReadOnly
		 *            是否只读。
		 * @param bQuiet
		 *            是否为安静模式。
		 */
		public EntryObject(Object collection, boolean bReadOnly, boolean bQuiet) {
			this(null, collection, bReadOnly, bQuiet);
		}

		/**
		 * 迭代器。只返回该键值对本身
		 * 
		 * @return Map.Entry迭代器
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator getIterator() {
			return new Itr();
		}

		/**
		 * 键值对迭代器。只返回该键值对本身
		 * 
		 * @return 键值对迭代器。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator<Map.Entry> getEntryIterator() {
			return new Itr();
		}

		/**
		 * 获得所有数据。这里提供该项。
		 * 
		 * @return 所有数据。
		 */
		protected Object getValue() {
			return mapEntry;
		}

		/**
		 * 获取指定的键值。
		 * 
		 * @param key
		 *            待读取项的键名。
		 * @return 键名与该键值对的键相同时返回值，否则返回null。
		 */
		protected Object getNestedObject(Object key) {
			// A lookup succeeds only with a key that equalObject matches to the entry's key; any
			// other key gives null.
			if (mapEntry != null && equalObject(mapEntry.getKey(), key)) {
				return mapEntry.getValue();
			}
			return null;
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 不是，则为false。
		 */
		public boolean isArray() {
			return false;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return false;
		}
	}

	/**
	 * Set集合对象
	 */
	private static class SetObject extends AbstractCollectionObject {
		private static final long serialVersionUID = -8663324794905912728L;

		class EntryIterator implements Iterator<Map.Entry>, Serializable {
			private static final long serialVersionUID = 6312025772259004696L;

			private Iterator keyItr;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private int expectedModCount; // For fast-fail

			private int nCursor;

			EntryIterator() {
				keyItr = (setCollection != null ? setCollection : Collections
						.emptySet()).iterator();
				expectedModCount = modCount;
				nCursor = 0;
			}

			/**
			 * 检查集合对象是否变动，若变动，则抛出ConcurrentModificationException
			 */
			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				return keyItr.hasNext();
			}

			public void remove() {
				keyItr.remove();
			}

			public Map.Entry next() {
				// Keys are positions in iteration order starting at 0, so a set iterating a, b
				// gives entries 0=a and 1=b.
				int nCurrCorsur = nCursor++;// cursor从0开始递增，作为键
				return new SimpleEntry(nCurrCorsur, keyItr.next());
			}
		}

		private Set setCollection = null;
		/**
		 * A read-only List view returned by every list() call; its positions follow the set's
		 * iteration order.
		 */
		protected List listView = new SetSimpleList<Object>();

		public SetObject(Object key, Object collection, boolean bReadOnly,
				boolean bQuiet) {
			// The set reference is kept as given, so the wrapper reads and writes the caller's
			// set.
			this.setCollection = (Set) collection;
			this.currentKey = key;
			this.bReadOnly = bReadOnly;
			this.setQuietMode(bQuiet);
		}

		public SetObject(Object collection, boolean bReadOnly) {
			this(null, collection, bReadOnly, false);
		}

		public SetObject(Object collection, boolean bReadOnly, boolean bQuiet) {
			this(null, collection, bReadOnly, bQuiet);
		}

		public SetObject(Object key, Object collection, boolean bReadOnly) {
			this(key, collection, bReadOnly, false);
		}

		/**
		 * 获取迭代顺序中指定位置的元素。<br>
		 * 
		 * @param key
		 *            位置。<br>
		 * @return 元素，位置无效时返回null。
		 */
		protected Object getNestedObject(Object key) {
			int nKey = ConvertUtils.toInt(key, -1);
			// Positions past the set, and keys converted to a negative number, give null.
			return SetTools.get(setCollection, nKey, null);
		}

		/**
		 * 获取实际内容。<br>
		 * 
		 * @return 只读的Set。
		 */
		public Object getContent() {
			if (setCollection == null) {
				return null;
			}
			return Collections.unmodifiableSet(setCollection);
		}

		/**
		 * 判断Set是否为空
		 * 
		 * @return 空为true，否则为false。
		 */
		public boolean isEmpty() {
			return setCollection.isEmpty();
		}

		/**
		 * 获取该集合对象子项数量。<br>
		 * 有Set提供。<br>
		 * 
		 * @return 集合子项数量。
		 */
		public int size() {
			return setCollection.size();
		}

		/**
		 * 获取该集合对象的值。
		 * 
		 * @return 实现容器的实例。
		 */
		protected Object getValue() {
			return setCollection;
		}

		/**
		 * 获取集合对象的Object数组形式。
		 * 
		 * @return 转换后的Object数组
		 */
		@Override
		protected Object[] toObjectArray() {
			if (setCollection == null) {
				return null;
			}
			return setCollection.toArray();
		}

		/**
		 * 移除指定值的一项
		 * 
		 * @param o
		 *            指定的值
		 * @return 释放成功
		 */
		@SuppressWarnings("unchecked")
		@Override
		public boolean removeValue(Object o) {
			// removeValue raises modCount so open iterators of this wrapper fail on their next
			// check; remove(Object) further down changes the set without touching modCount.
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			if (setCollection == null) {
				return false;
			}
			modCount++;
			return setCollection.remove(o);
		}

		/**
		 * 集合对象迭代器，键为迭代顺序中的位置。<br/>
		 */
		class IteratorImpl implements COIterator, Serializable {
			private static final long serialVersionUID = -2312774779773625936L;
			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private transient int expectedModCount;
			/**
			 * 当前迭代点下标
			 */
			private int nCursor;

			private Iterator itr;

			private CollectionObject lastCO;

			IteratorImpl() {
				expectedModCount = modCount;
				nCursor = 0;
				itr = (setCollection != null ? setCollection : Collections
						.emptySet()).iterator();
				lastCO = null;
			}

			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				checkForComodification();
				return itr.hasNext();
			}

			public Object key() {
				if (lastCO == null) {
					throw new IllegalStateException();
				}
				return lastCO.key();
			}

			@SuppressWarnings("unchecked")
			public CollectionObject nextCO() {
				checkForComodification();
				try {
					int nCurrentCursor = nCursor++;
					// Each element is unwrapped with CollectionObjectHelper.unwrap and rewrapped
					// with its iteration position as key, so key() on this iterator returns 0, 1,
					// 2 and so on.
					CollectionObject nextCo = wrapValue(nCurrentCursor,
							CollectionObjectHelper.unwrap(itr.next()));
					lastCO = nextCo;
					return nextCo;
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}

			@SuppressWarnings("unchecked")
			public Object next() {
				return nextCO().value();
			}

			public void remove() {
				if (lastCO == null) {
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					// The set's own iterator does the removal and modCount is not changed by it,
					// so expectedModCount stays valid.
					itr.remove();
					lastCO = null;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}
		}

		/**
		 * 返回集合对象迭代器。
		 * 
		 * @return 集合对象迭代器
		 */
		@Override
		public COIterator iterator() {
			return new IteratorImpl();
		}

		class CollectionIteratorImpl implements Iterator, Serializable {
			private static final long serialVersionUID = -8472676850105626659L;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private transient int expectedModCount;
			/**
			 * 当前迭代点下标
			 */
			private int nCursor;

			private Iterator itr;

			private CollectionObject lastCO;

			CollectionIteratorImpl() {
				expectedModCount = modCount;
				nCursor = 0;
				itr = (setCollection != null ? setCollection : Collections
						.emptySet()).iterator();
				lastCO = null;
			}

			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				checkForComodification();
				return itr.hasNext();
			}

			@SuppressWarnings("unchecked")
			public Object next() {
				checkForComodification();
				try {
					int nCurrentCursor = nCursor++;
					CollectionObject nextCo = wrapValue(nCurrentCursor,
							CollectionObjectHelper.unwrap(itr.next()));
					lastCO = nextCo;
					return nextCo.value();
				} catch (IndexOutOfBoundsException e) {
					checkForComodification();
					throw new NoSuchElementException();
				} catch (NullPointerException e) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}

			public void remove() {
				if (lastCO == null) {
					throw new IllegalStateException();
				}
				checkForComodification();
				try {
					itr.remove();
					lastCO = null;
					expectedModCount = modCount;
				} catch (IndexOutOfBoundsException ex) {
					throw new ConcurrentModificationException();
				}
			}
		}

		/**
		 * 元素值迭代器。遍历到末尾
		 * 
		 * @return 元素值迭代器。
		 */
		@SuppressWarnings({ "unchecked" })
		@Override
		public Iterator collectionIterator() {
			return new CollectionIteratorImpl();
		}

		/**
		 * 元素值迭代器。遍历到末尾
		 * 
		 * @return 元素值迭代器。
		 */
		@SuppressWarnings({ "unchecked" })
		@Override
		protected Iterator getIterator() {
			return new CollectionIteratorImpl();
		}

		/**
		 * 向Set加入对象
		 * 
		 * @param value
		 *            待添加对象
		 * @return 是否加入成功。
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public boolean i_add(Object value) {
			if (bReadOnly) {
				super.i_add(value);
			}
			if (setCollection == null) {
				return false;
			}
			// Adding a value already present leaves the set as it was and returns false, as
			// Set.add does, while modCount still rises.
			modCount++;
			return setCollection.add(value);
		}

		/**
		 * Set不支持按位置插入。
		 * 
		 * @throws UnsupportedOperationException
		 */
		@Override
		public boolean i_add(Object key, Object value) {
			// A set has no positions to insert at, so keyed add is refused outright.
			throw new UnsupportedOperationException();
		}

		/**
		 * 移除迭代顺序中指定位置的元素，并加入新值。<br>
		 * 
		 * @param key
		 *            位置。
		 * @param value
		 *            新对象。
		 * @return 被移除的对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Object i_set(Object key, Object value) {
			if (bReadOnly) {
				return super.i_set(key, value);
			}
			// The range check uses the set size; SetTools.set then swaps the element at that
			// iteration position for the new value, which may end up elsewhere in the order.
			int nKey = ConvertUtils.toInt(key, -1);
			if (nKey >= size() || nKey < 0) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			modCount++;
			return SetTools.set(setCollection, nKey, value);
		}

		/**
		 * 删除迭代顺序中指定位置的元素。
		 * 
		 * @param key
		 *            位置。
		 * @return 被删除的对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Object i_removeKey(Object key) {
			if (bReadOnly) {
				return super.i_removeKey(key);
			}
			int nKey = ConvertUtils.toInt(key, -1);
			if (nKey >= size() || nKey < 0) {
				throw new IndexOutOfBoundsException("index: " + nKey);
			}
			modCount++;
			// The element is found by walking to position nKey and is then removed by value.
			Object orgValue = SetTools.get(setCollection, nKey, null);
			setCollection.remove(orgValue);
			return orgValue;
		}

		/**
		 * 键值对迭代器，键为迭代顺序中的位置。<br>
		 * 
		 * @return 键值对迭代器<br>
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected Iterator<Map.Entry> getEntryIterator() {
			return new EntryIterator();
		}

		/**
		 * 获取集合实际的Set对象。<br>
		 * 
		 * @return java.util.Set<br>
		 */
		@Override
		public <T> Set<T> set() {
			// The wrapped set itself is returned, so changes made through it bypass this wrapper's
			// modCount and read-only flag.
			return setCollection;
		}

		/**
		 * 创建包装同一Set的新集合对象。<br>
		 * 
		 * @return 新的集合对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		public CollectionObject newCopy() {
			return new SetObject(currentKey, setCollection, bReadOnly);
		}

		/**
		 * 转换为List集合类型。此方法统一提供给外部使用。<br>
		 * 
		 * @param T
		 *            List的泛型<br>
		 * @return 只读的List<br>
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public <T> List<T> toList() {
			// The values are copied in iteration order into an unmodifiable snapshot.
			Iterator itr = iterator();
			T entry = null;
			List<T> list = new ArrayList<T>();
			while (itr.hasNext()) {
				entry = (T) itr.next();
				list.add(entry);
			}
			return Collections.unmodifiableList(list);
		}

		/**
		 * 删除指定对象。<br>
		 * 
		 * @param o
		 *            待删除对象。
		 * @return 是否删除成功。<br>
		 */
		@SuppressWarnings("unchecked")
		@Override
		public boolean remove(Object o) {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			return setCollection.remove(o);
		}

		/**
		 * Set的只读List视图，按迭代顺序访问元素
		 * 
		 * @param <T>
		 */
		class SetSimpleList<T> extends AbstractList<T> implements Serializable {
			private static final long serialVersionUID = -332112960899980356L;

			@Override
			public T get(int index) {
				if (index >= 0 && index < size()) {
					// get(index) reads through the wrapper's value(index), with positions taken
					// from iteration order.
					return (T) SetObject.this.value(index);
				}
				throw new IndexOutOfBoundsException("index: " + index);
			}

			@Override
			public int size() {
				return SetObject.this.size();
			}

			@Override
			public T set(int index, T element) {
				// Every mutator of this view throws, so it is read-only even for a writable
				// SetObject.
				throw new UnsupportedOperationException();
			}

			@Override
			public void add(int index, T element) {
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean add(T element) {
				throw new UnsupportedOperationException();
			}

			@Override
			public T remove(int index) {
				throw new UnsupportedOperationException();
			}
		}

		/**
		 * 以List形式查看数据。<br>
		 * 
		 * @param T
		 *            List的泛型<br>
		 * @return 只读的List视图<br>
		 */
		@Override
		public <T> List<T> list() {
			return listView;
		}

		/**
		 * Set不支持以Map形式查看。
		 * 
		 * @throws UnsupportedOperationException
		 */
		@Override
		public <K, V> Map<K, V> map() {
			throw new UnsupportedOperationException();
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 不是，则为false。
		 */
		@SuppressWarnings("rawtypes")
		public boolean isArray() {
			return false;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return true;
		}
	}

	/**
	 * 其他java.util.Collection实现的集合对象。<br>
	 */
	private static class CollectionObj extends AbstractCollectionObject {
		private static final long serialVersionUID = 3000601475568463421L;

		private Collection collection = null;

		public CollectionObj(Object key, Object collection, boolean bReadOnly,
				boolean bQuiet) {
			this.currentKey = key;
			this.setQuietMode(bQuiet);
			// The collection reference is kept as given; the operations below forward straight to
			// it.
			this.collection = (Collection) collection;
			this.bReadOnly = bReadOnly;
		}

		public CollectionObj(Object collection, boolean bReadOnly) {
			this(null, collection, bReadOnly, false);
		}

		public CollectionObj(Object collection, boolean bReadOnly, boolean bQuiet) {
			this(null, collection, bReadOnly, bQuiet);
		}

		public CollectionObj(Object key, Object collection, boolean bReadOnly) {
			this(key, collection, bReadOnly, false);
		}

		class ReadOnlyItr implements Iterator, Serializable {
			private static final long serialVersionUID = 119510129684886463L;
			private Iterator itr;

			ReadOnlyItr() {
				// ReadOnlyItr passes reads through to the collection's iterator and refuses
				// remove.
				itr = collection.iterator();
			}

			public boolean hasNext() {
				return itr.hasNext();
			}

			public Object next() {
				return itr.next();
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		}

		/**
		 * 只读时返回不支持删除的迭代器
		 * 
		 * @return 迭代器
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator getIterator() {
			// The guarded iterator is chosen only for read-only wrappers; writable ones hand out
			// the collection's own iterator.
			if (bReadOnly) {
				return new ReadOnlyItr();
			}
			return collection.iterator();
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public Iterator collectionIterator() {
			if (collection == null) {
				// A null collection falls back to the superclass iterator; otherwise the
				// collection's own iterator is returned.
				return super.collectionIterator();
			}
			return collection.iterator();
		}

		@Override
		protected Object getValue() {
			return collection;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected boolean i_add(Object value) {
			// Here a read-only wrapper throws UnsupportedOperationException directly instead of
			// calling the superclass, and modCount is not involved.
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			return collection.add(value);
		}

		@Override
		public void clear() {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			collection.clear();
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean addAll(Collection c) {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			return collection.addAll(c);
		}

		@Override
		public boolean contains(Object o) {
			// contains, containsAll, isEmpty, size and toArray only read, so they ignore the
			// read-only flag.
			return collection.contains(o);
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean containsAll(Collection c) {
			return collection.containsAll(c);
		}

		@Override
		public boolean isEmpty() {
			return collection.isEmpty();
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean remove(Object o) {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			return collection.remove(o);
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean removeAll(Collection c) {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			return collection.removeAll(c);
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean retainAll(Collection c) {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			return collection.retainAll(c);
		}

		@Override
		public int size() {
			return collection.size();
		}

		@Override
		public Object[] toArray() {
			return collection.toArray();
		}

		@Override
		public Object[] toArray(Object[] a) {
			return collection.toArray(a);
		}

		/**
		 * 创建包装同一集合的新集合对象。<br>
		 * 
		 * @return 新的集合对象。
		 */
		@Override
		public CollectionObject newCopy() {
			// The copy wraps the same collection; quiet mode is not carried over.
			CollectionObj co = new CollectionObj(currentKey, collection,
					bReadOnly);
			return co;
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 不是，则为false。
		 */
		@SuppressWarnings("rawtypes")
		public boolean isArray() {
			return false;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 不是，则为false。
		 */
		@Override
		public boolean isSet() {
			return false;
		}
	}

	/**
	 * 包装另一个CollectionObject的集合对象，操作委托给被包装的对象。<br>
	 */
	private static class CollectionCO extends AbstractCollectionObject {
		private static final long serialVersionUID = -6474623325443029306L;

		class EntryIterator implements Iterator<Map.Entry>, Serializable {
			private static final long serialVersionUID = -7110891759538816082L;

			private Iterator<Map.Entry> keyItr;

			/**
			 * 期望的修改计数，用于检查并发修改
			 */
			private int expectedModCount; // For fast-fail

			EntryIterator() {
				// The iterator is built over the inner object's entryIterator; a null inner object
				// gives an empty one.
				keyItr = (cco != null ? cco.entryIterator() : Collections
						.<Map.Entry> emptySet().iterator());
				expectedModCount = modCount;
			}

			/**
			 * 检查集合对象是否变动，若变动，则抛出ConcurrentModificationException
			 */
			final void checkForComodification() {
				if (modCount != expectedModCount) {
					throw new ConcurrentModificationException();
				}
			}

			public boolean hasNext() {
				return keyItr.hasNext();
			}

			public void remove() {
				if (bReadOnly) {
					throw new UnsupportedOperationException();
				}
				keyItr.remove();
			}

			public Map.Entry next() {
				return keyItr.next();
			}
		}

		private CollectionObject cco = null;

		/**
		 * 构造函数
		 * 
		 * @param key
		 *            键名。
		 * @param collection
		 *            待处理的集合对象。
		 * @param bReadOnly
		 *            是否只读。
		 * @param bQuiet
		 *            是否为安静模式。
		 */
		@SuppressWarnings("unchecked")
		public CollectionCO(Object key, Object collection, boolean bReadOnly,
				boolean bQuiet) {
			// cco is the inner CollectionObject; the methods below forward to it, checking this
			// wrapper's bReadOnly first wherever a change is made.
			this.cco = (CollectionObject) collection;
			this.currentKey = key;
			this.bReadOnly = bReadOnly;
			this.setQuietMode(bQuiet);
		}

		public CollectionCO(Object collection, boolean bReadOnly) {
			this(null, collection, bReadOnly, false);
		}

		public CollectionCO(Object collection, boolean bReadOnly, boolean bQuiet) {
			this(null, collection, bReadOnly, bQuiet);
		}

		public CollectionCO(Object key, Object collection, boolean bReadOnly) {
			this(key, collection, bReadOnly, false);
		}

		/**
		 * 获取被包装集合对象中键名对应的值。<br>
		 * 
		 * @param key
		 *            子项的父集合中的关键字。<br>
		 * @return 键值。
		 */
		protected Object getNestedObject(Object key) {
			// The inner object's get and value decide how the key is interpreted.
			return cco.get(key).value();
		}

		/**
		 * 获取实际内容。<br>
		 * 
		 * @return 被包装的集合对象。
		 */
		public Object getContent() {
			// getContent and getValue both return the inner wrapper, not the collection it wraps.
			return cco;
		}

		/**
		 * 判断被包装的集合对象是否为空
		 * 
		 * @return 空为true，否则为false。
		 */
		public boolean isEmpty() {
			return cco.isEmpty();
		}

		/**
		 * 获取该集合对象子项数量。<br>
		 * 
		 * @return 集合子项数量。
		 */
		public int size() {
			return cco.size();
		}

		/**
		 * 获取该集合对象的值。
		 * 
		 * @return 实现容器的实例。
		 */
		protected Object getValue() {
			return cco;
		}

		/**
		 * 获取集合对象的Object数组形式
		 * 
		 * @return 集合对象的Object数组形式
		 */
		@Override
		protected Object[] toObjectArray() {
			if (cco == null) {
				return null;
			}
			return cco.toArray();
		}

		/**
		 * 空迭代器。
		 */
		class EmptyIteratorImpl implements COIterator, Serializable {
			private static final long serialVersionUID = 4843605108855501726L;
			/**
			 * EmptyIteratorImpl stands in for a missing inner object: it has no elements and
			 * returns null from key, nextCO and next.
			 */
			public Object key() {
				return null;
			}

			public CollectionObject nextCO() {
				return null;
			}

			public boolean hasNext() {
				return false;
			}

			public Object next() {
				return null;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		}

		/**
		 * 委托给被包装集合对象的迭代器。只读时不允许删除。
		 */
		class IteratorImpl implements COIterator, Serializable {
			private static final long serialVersionUID = 4786239361716403601L;
			private COIterator coItr;

			IteratorImpl() {
				// IteratorImpl forwards to the inner iterator and refuses remove when this wrapper
				// is read-only.
				coItr = cco != null ? cco.iterator() : new EmptyIteratorImpl();
			}

			public boolean hasNext() {
				return coItr.hasNext();
			}

			public Object key() {
				return coItr.key();
			}

			public CollectionObject nextCO() {
				return coItr.nextCO();
			}

			public Object next() {
				return coItr.next();
			}

			public void remove() {
				if (bReadOnly) {
					throw new UnsupportedOperationException();
				}
				coItr.remove();
			}
		}

		class itrImpl implements Iterator, Serializable {
			private static final long serialVersionUID = -5299672899878388495L;
			private Iterator coItr;

			itrImpl() {
				coItr = cco != null ? cco.collectionIterator()
						: new EmptyIteratorImpl();
			}

			public boolean hasNext() {
				return coItr.hasNext();
			}

			public Object next() {
				return coItr.next();
			}

			public void remove() {
				if (bReadOnly) {
					throw new UnsupportedOperationException();
				}
				coItr.remove();
			}
		}

		/**
		 * 返回被包装集合对象的迭代器。
		 * 
		 * @return 集合对象迭代器
		 */
		public COIterator iterator() {
			// With an inner object present its own iterator is returned directly; IteratorImpl is
			// only built when cco is null.
			if (cco != null) {
				return cco.iterator();
			}
			return new IteratorImpl();
		}

		class CollectionIteratorImpl implements Iterator, Serializable {
			private static final long serialVersionUID = 7102574329764701590L;

			private Iterator coItr;

			CollectionIteratorImpl() {
				coItr = cco != null ? cco.collectionIterator()
						: new EmptyIteratorImpl();
			}

			public boolean hasNext() {
				return coItr.hasNext();
			}

			public Object next() {
				return coItr.next();
			}

			public void remove() {
				if (bReadOnly) {
					throw new UnsupportedOperationException();
				}
				coItr.remove();
			}
		}

		/**
		 * 元素值迭代器。遍历到末尾
		 * 
		 * @return 元素值迭代器。
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Iterator collectionIterator() {
			if (cco != null) {
				return cco.collectionIterator();
			}
			return new CollectionIteratorImpl();
		}

		/**
		 * 元素值迭代器。遍历到末尾
		 * 
		 * @return 元素值迭代器。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator getIterator() {
			// itrImpl forwards to the inner collectionIterator and refuses remove when this
			// wrapper is read-only.
			return new itrImpl();
		}

		/**
		 * 判断某关键字是否存在于被包装的集合对象。<br>
		 * 
		 * @param key
		 *            键名。
		 * @return 存在则返回ture，否则返回false。
		 */
		@Override
		public boolean containsKey(Object key) {
			if (cco == null) {
				return false;
			}
			return cco.containsKey(key);
		}

		/**
		 * 获得指定键名的子集合对象
		 * 
		 * @param key
		 *            键名。
		 * @return 获取的集合对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		public CollectionObject get(Object key) {
			// get returns the inner object's child directly rather than building one here.
			return cco.get(key);
		}

		/**
		 * 添加对象
		 * 
		 * @param value
		 *            待添加对象
		 * @return 是否添加成功。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected boolean i_add(Object value) {
			if (bReadOnly) {
				return super.i_add(value);
			}
			// Changes raise this wrapper's modCount and then forward, so iterators of this wrapper
			// see the change although the data lives in the inner object.
			modCount++;
			return cco.add(value);
		}

		/**
		 * 按键名添加对象
		 * 
		 * @param key
		 *            键名
		 * @param value
		 *            待添加对象
		 * @return 是否添加成功。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected boolean i_add(Object key, Object value) {
			if (bReadOnly) {
				return super.i_add(key, value);
			}
			modCount++;
			return cco.add(key, value);
		}

		/**
		 * 替换指定键名对应的对象。<br>
		 * 
		 * @param key
		 *            待替换的对象的键名。
		 * @param value
		 *            新对象。
		 * @return 旧对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Object i_set(Object key, Object value) {
			if (bReadOnly) {
				return super.i_set(key, value);
			}
			modCount++;
			return cco.set(key, value);
		}

		/**
		 * 删除指定键名对应的对象。
		 * 
		 * @param key
		 *            待删除的对象的键名。
		 * @return 旧对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Object i_removeKey(Object key) {
			if (bReadOnly) {
				return super.i_removeKey(key);
			}
			modCount++;
			return cco.removeKey(key);
		}

		/**
		 * 返回被包装集合对象的副本
		 * 
		 * @return 新的集合对象。
		 */
		@SuppressWarnings("unchecked")
		@Override
		public CollectionObject newCopy() {
			// Whatever the inner object's newCopy produces is returned, not a new CollectionCO
			// around it.
			return cco.newCopy();
		}

		/**
		 * 键值对迭代器。<br>
		 * 
		 * @return 键值对迭代器<br>
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator<Map.Entry> getEntryIterator() {
			return new EntryIterator();
		}

		/**
		 * 转换为数组。<br>
		 * 
		 * @return 数组<br>
		 */
		@Override
		public Object[] toArray() {
			return cco.toArray();
		}

		/**
		 * 转换为数组。<br>
		 * 
		 * @param a
		 *            目标数组<br>
		 * @return 数组<br>
		 */
		@Override
		public Object[] toArray(Object[] a) {
			return cco.toArray(a);
		}

		/**
		 * 清空被包装的集合对象
		 */
		@Override
		public void clear() {
			if (bReadOnly) {
				throw new UnsupportedOperationException();
			}
			cco.clear();
		}

		/**
		 * 以List形式查看数据。只读时返回不可修改的List。<br>
		 * 
		 * @param T
		 *            List的泛型<br>
		 * @return List类型<br>
		 */
		@Override
		public <T> List<T> list() {
			if (bReadOnly) {
				// When read-only, list, map and set return unmodifiable views over the inner
				// object's results; otherwise those results are returned as they are.
				return Collections.unmodifiableList(cco.list());
			}
			return cco.list();
		}

		/**
		 * 以Map形式查看数据。只读时返回不可修改的Map。
		 * 
		 * @return 该集合对象的Map形式。
		 */
		@Override
		public <K, V> Map<K, V> map() {
			if (bReadOnly) {
				return Collections.unmodifiableMap(cco.map());
			}
			return cco.map();
		}

		/**
		 * 判断集合是否是数组形式
		 * 
		 * @return 是数组，则返回真，否则返回false
		 */
		public boolean isArray() {
			return cco.isArray();
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return cco.isSet();
		}

		/**
		 * 获取集合实际的Set对象。只读时返回不可修改的Set。<br>
		 * 
		 * @return java.util.Set<br>
		 */
		@Override
		public <T> Set<T> set() {
			if (bReadOnly) {
				return Collections.unmodifiableSet(cco.set());
			}
			return cco.set();
		}
	}

	/**
	 * 普通对象的集合对象包装，不属于任何集合类型。
	 */
	private static class GeneralObject extends AbstractCollectionObject {
		private static final long serialVersionUID = 2172993709832964711L;
		private Object value = null;

		public GeneralObject(Object key, Object value, boolean bQuiet) {
			// A leaf wrapper: it has a value but no children, so nested lookups give null, size is
			// 0 and every iterator is empty.
			this.currentKey = key;
			this.value = value;
			this.setQuietMode(bQuiet);
		}

		public GeneralObject(Object value) {
			this(null, value, false);
		}

		public GeneralObject(Object value, boolean bQuiet) {
			this(null, value, bQuiet);
		}

		public GeneralObject(Object key, Object value) {
			this(key, value, false);
		}

		/**
		 * 普通对象没有子项
		 * 
		 * @param key
		 *            键名。<br>
		 * @return null。
		 */
		protected Object getNestedObject(Object key) {
			return null;
		}

		/**
		 * 获取实际内容。<br>
		 * 
		 * @return 被包装的对象。
		 */
		public Object getContent() {
			return value;
		}

		/**
		 * 普通对象没有子项，总是为空。
		 * 
		 * @return true。
		 */
		public boolean isEmpty() {
			return true;
		}

		/**
		 * 普通对象没有子项。
		 * 
		 * @return 0。
		 */
		public int size() {
			return 0;
		}

		/**
		 * 获取该集合对象的值。
		 * 
		 * @return 被包装的对象。
		 */
		protected Object getValue() {
			return value;
		}

		/**
		 * 获取集合对象的Object数组形式
		 * 
		 * @return null
		 */
		@Override
		protected Object[] toObjectArray() {
			return null;
		}

		/**
		 * 创建包装同一对象的新集合对象<br>
		 * 
		 * @return 新的集合对象。
		 */
		@Override
		public CollectionObject newCopy() {
			// The copy keeps the value but drops the key and quiet mode, since the one-argument
			// constructor is used.
			return new GeneralObject(value);
		}

		/**
		 * 空的键值对迭代器。<br>
		 * 
		 * @return 空迭代器<br>
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator<Map.Entry> getEntryIterator() {
			List<Map.Entry> emptyList = Collections.emptyList();
			return emptyList.iterator();
		}

		/**
		 * 空的元素值迭代器。<br>
		 * 
		 * @return 空迭代器<br>
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Iterator collectionIterator() {
			return Collections.emptyList().iterator();
		}

		/**
		 * 空的迭代器。<br>
		 * 
		 * @return 空迭代器<br>
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator getIterator() {
			return Collections.emptyList().iterator();
		}

		/**
		 * 转换为List集合类型。<br>
		 * 
		 * @param T
		 *            List的泛型<br>
		 * @return 空的List<br>
		 */
		@Override
		public <T> List<T> list() {
			// list() gives an immutable empty list rather than anything built from the value.
			return Collections.emptyList();
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 不是，则为false。
		 */
		public boolean isArray() {
			return false;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return false;
		}

		/**
		 * 是否是链表。
		 * 
		 * @return 不是，则为false。
		 */
		@SuppressWarnings("rawtypes")
		public boolean isList() {
			return false;
		}

		/**
		 * 是否是映射表。
		 * 
		 * @return 不是，则为false。
		 */
		@SuppressWarnings("rawtypes")
		public boolean isMap() {
			return false;
		}
	}

	/**
	 * 空的集合对象。
	 */
	private static class EmptyCollectionObject extends AbstractCollectionObject {
		private static final long serialVersionUID = 8552303618400145041L;

		public EmptyCollectionObject(boolean bQuiet) {
			// Backs EMPTY_CO; the no-argument constructor sets quiet mode off.
			this.setQuietMode(bQuiet);
		}

		public EmptyCollectionObject() {
			this(false);
		}

		/**
		 * 空集合对象没有子项
		 * 
		 * @param key
		 *            键名。<br>
		 * @return null。
		 */
		protected Object getNestedObject(Object key) {
			return null;
		}

		/**
		 * 获取实际内容。<br>
		 * 
		 * @return null。
		 */
		public Object getContent() {
			return null;
		}

		/**
		 * 总是为空。
		 * 
		 * @return true。
		 */
		public boolean isEmpty() {
			return true;
		}

		/**
		 * 空集合对象没有子项。
		 * 
		 * @return 0。
		 */
		public int size() {
			return 0;
		}

		/**
		 * 获取该集合对象的值。
		 * 
		 * @return null。
		 */
		protected Object getValue() {
			return null;
		}

		/**
		 * 获取集合对象的Object数组形式
		 * 
		 * @return null
		 */
		@Override
		protected Object[] toObjectArray() {
			return null;
		}

		/**
		 * 空集合对象的副本就是它本身<br>
		 * 
		 * @return 此对象。
		 */
		@Override
		public CollectionObject newCopy() {
			// Returning itself means copies of the empty wrapper are that same instance.
			return this;
		}

		/**
		 * 空的键值对迭代器。<br>
		 * 
		 * @return 空迭代器<br>
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator<Map.Entry> getEntryIterator() {
			List<Map.Entry> emptyList = Collections.emptyList();
			return emptyList.iterator();
		}

		/**
		 * 空的元素值迭代器。<br>
		 * 
		 * @return 空迭代器<br>
		 */
		@SuppressWarnings("rawtypes")
		@Override
		public Iterator collectionIterator() {
			return Collections.emptyList().iterator();
		}

		/**
		 * 空的迭代器。<br>
		 * 
		 * @return 空迭代器<br>
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected Iterator getIterator() {
			return Collections.emptyList().iterator();
		}

		/**
		 * 转换为List集合类型。<br>
		 * 
		 * @param T
		 *            List的泛型<br>
		 * @return 空的List<br>
		 */
		@Override
		public <T> List<T> list() {
			return Collections.emptyList();
		}

		/**
		 * 是否是数组。
		 * 
		 * @return 不是，则为false。
		 */
		public boolean isArray() {
			return false;
		}

		/**
		 * 是否是Set对象。
		 * 
		 * @return 是，则为真。
		 */
		@Override
		public boolean isSet() {
			return false;
		}

		/**
		 * 是否是链表。
		 * 
		 * @return 不是，则为false。
		 */
		@SuppressWarnings("rawtypes")
		public boolean isList() {
			return false;
		}

		/**
		 * 是否是映射表。
		 * 
		 * @return 不是，则为false。
		 */
		@SuppressWarnings("rawtypes")
		public boolean isMap() {
			return false;
		}
	}

}
