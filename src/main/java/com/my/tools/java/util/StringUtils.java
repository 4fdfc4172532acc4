package com.my.tools.java.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 比较输入的szOrgString与任意数量的串。如果匹配，则输出szDecodeString。<br>
	 * 如果不匹配，且输入的串数目为奇数时，采用最后一个串，否则输出null。<br>
	 * 输入串是成对出现的，odd  -> ret。odd从decodeArgs[0]开始。<br>
	 * decode匹配使用equals，若要忽略大小写则需要自己在调用处处理。<br>
	 * 
	 * @param szOrgString
	 * @param decodeArgs
	 *            odd - > ret， 奇数为要比较的值，偶数为对应的返回值。
	 * @return
	 */
	public static String decode(String szOrgString, String... decodeArgs) {

		// At least one value/result pair is required. A single argument, which would be only a
		// default, is rejected along with null.
		if ((decodeArgs == null) || (decodeArgs.length < 2)) {
			throw new IllegalArgumentException("参数不够。");
		}

		// 输出对应的解码串。
		String szDecodeString = "";

		// 将可变长度的输入参数转换为List。
		List<String> decodeArgList = new ArrayList<String>(Arrays.asList(decodeArgs));

		String szDefaultValue = null;

		// 如果输入串为奇数，则说明存在默认值。
		if (decodeArgList.size() % 2 == 1) {
			szDefaultValue = decodeArgList.remove(decodeArgList.size() - 1);
		}

		// 判断解码串是否与输入的字符串相等。
		boolean bFound = false;
		int ilen = decodeArgList.size();
		// Pairs are compared in order, and the first equal value wins, so later duplicates of the
		// same value are never reached. With no match and an even count, the result is null.
		for (int i = 0; i < ilen; i += 2) {
			if (CommonUtils.equals(szOrgString, decodeArgList.get(i))) {
				// 如果找到一个解码串与输入串相等，选中，跳出。
				szDecodeString = decodeArgList.get(i + 1);
				bFound = true;
				break;
			}
		}

		// 如果没有找到，则输出默认值。
		if (!bFound) {
			szDecodeString = szDefaultValue;
		}

		return szDecodeString;
	}
	
	/**
	 * nvl。第一个参数(原串)为空时，返回第二个参数(替换串)，否则返回第一个参数(原串)。
	 * 
	 * @param szOrgString
	 * @param szReplacementString
	 * @return 原串或替换串
	 */
	public static String nvl(String szOrgString, String szReplacementString) {
		// With arguments (null, replacement, original), a null input returns the replacement, and
		// any other input falls through to the default, which is the original itself. Only null is
		// replaced here, unlike isEmpty(String, String), which also replaces blank strings.
		return decode(szOrgString, null, szReplacementString, szOrgString);
	}

	/**
	 * 字符串是否为空字符串。null 或 trim后的空字符串（""）
	 * 
	 * @param szOrgString
	 * @return
	 */
	public static boolean isEmpty(String szOrgString) {
		return (szOrgString == null) ? true : "".equals(szOrgString.trim());
	}

	/**
	 * 判断字符串是否为空字符串null或trim后的空字符串（""）如果是，则返回替换字符串，否则返回源字符串。
	 * 
	 * @param szOrgString
	 *            源字符串
	 * @param szReplacementString
	 *            替换字符串
	 * @return szOrgString 或 szReplacementString
	 */
	public static String isEmpty(String szOrgString, String szReplacementString) {
		return ((szOrgString == null) || "".equals(szOrgString.trim())) ? szReplacementString : szOrgString;
	}
	
	/**
	 * 字符串比较函数，可以比较null值。区分大小写。
	 * @param src
	 * @param target
	 * @return
	 */
	public static boolean equals(String src, String target) {
		if (src == null) {
			if (target == null) {
				return true;
			} else {
				return false;
			}
		}

		return src.equals(target);
	}

	/**
	 * 字符串比较函数，可以比较null值。不区分大小写。
	 * @param src
	 * @param target
	 * @return
	 */
	public static boolean equalsIgnoreCase(String src, String target) {
		if (src == null) {
			if (target == null) {
				return true;
			} else {
				return false;
			}
		}

		return src.equalsIgnoreCase(target);
	}
	
	/**
	 * 取子串。
	 * 从 beginIndex起(包含)，直至endIndex（不包含）。<br>
	 * 如果endIndex小于等于beginIndex、or beginIndex >= 本串长度，返回""。
	 * <br>取不到的索引项，使用有效索引项填充。<br><br>
	 * 
	 * 例：<br>
	 * <code><br>
	 * StringUtils.substring("abc", 1, 5);  返回 "bc"。<br>
	 * StringUtils.substring("abc", 3, 5);  返回 ""。<br>
	 * StringUtils.substring("abc", 1, 3);  返回 "bc"。<br>
	 * StringUtils.substring("abc", 2, 1);  返回 ""。<br>
	 * StringUtils.substring("abc", -1, 1);  返回 "a"。<br>
	 * </code>
	 * 
	 * @param src  源串。
	 * @param beginIndex  截取的开始索引(包含)。
	 * @param endIndex  截取的结束索引(不包含)。
	 * @return
	 */
	public static String substring(String src, int beginIndex, int endIndex) {

		if (src == null) {
			return "";
		}

		// 校验endIndex是否小于等于beginIndex。
		if (endIndex <= beginIndex) {
			return "";
		}

		// 校验beginIndex是否超过字符串最大索引值。
		int nStrMaxEndIndex = src.length();
		// beginIndex is checked before it is clamped. A negative beginIndex is therefore never
		// rejected here and is simply raised to 0 below.
		if (beginIndex >= nStrMaxEndIndex) {
			return "";
		}

		// 校正起始位置。
		int l_nBeginIndex = beginIndex;
		// 校正结束位置。
		int l_nEndIndex = endIndex;

		// 开始索引小于0，从0开始取。
		if (beginIndex < 0) {
			l_nBeginIndex = 0;
		}

		// 截取的最大长度为本串的长度。
		int nFixEndIndex = Math.min(l_nEndIndex, src.length());

		// 截取长度。
		int nFixSubLength = nFixEndIndex - (l_nBeginIndex);

		return src.substring(l_nBeginIndex, l_nBeginIndex + nFixSubLength);
	}

	
	/**
	 * 取子串。<br>
	 * 从 beginIndex起(包含)，直至本串的长度。<br>
	 * 如果beginIndex >= 本串长度，返回""。<br>
	 * null  -> ""。<br><br>
	 * 
	 * 例：<br>
	 * <code><br>
	 * StringUtils.substring("abc", 1);  返回 "bc"。<br>
	 * StringUtils.substring("abc", 3);  返回 ""。<br>
	 * StringUtils.substring("abc", -1);  返回 "abc"。<br>
	 * </code>
	 * 
	 * @param src  源串。
	 * @param beginIndex  截取的开始索引(包含)。
	 * @return
	 */
	public static String substring(String src, int beginIndex) {

		if (src == null) {
			return "";
		}

		return substring(src, beginIndex, src.length());
	}

	/**
	 * 取子串。<br>
	 * 从 beginIndex起，至length长，如果超过本串长度，截取至最大索引长度。<br>
	 * beginIndex < 0，时解析为：本串长度 + beginIndex。<br>
	 * 如果beginIndex >= 本串长度、or beginIndex < 0 and (本串长度 + beginIndex) < 0、or length = 0，返回""。<br>
	 * null  -> ""。<br>
	 * <br>
	 * <code><br>
	 * StringUtils.substr("abc", 1, 5);  返回 "bc"。<br>
	 * StringUtils.substr("abc", 3, 5);  返回 ""。<br>
	 * StringUtils.substr("abc", 1, -1);  返回 "a"。<br>
	 * </code>
	 * <br>
	 * @param src  源串。
	 * @param beginIndex  截取的开始索引，从0开始。
	 * @param length  截取长度。
	 * @return
	 */
	public static String substr(String src, int beginIndex, int length) {

		if (src == null) {
			return "";
		}

		// 校验beginIndex是否超过字符串最大索引值。
		int nStrMaxEndIndex = src.length();
		if (beginIndex >= nStrMaxEndIndex) {
			return "";
		}
		
		// 校正起始位置。
		int l_nBeginIndex = beginIndex;

		// A negative begin counts from the end of the string. For "abc" with -1, the start becomes
		// 2.
		if (beginIndex < 0) {
			// 解析起始位置，正数。
			l_nBeginIndex = src.length() + beginIndex;
		}

		// 还是小于0，取不到任何串，返回""。
		if (l_nBeginIndex < 0) {
			return "";
		}
	
		
		// 结束位置。
		int l_nEndIndex = 0;

		// length < 0, 从右至左。
		if (length < 0) {
			// 以起始位置为结束索引，向左截取。
			l_nEndIndex = l_nBeginIndex;
			l_nBeginIndex = l_nBeginIndex + length;
			if (l_nBeginIndex < 0) {
				l_nBeginIndex = 0;
			}
		} else {

			// 结束索引。取出最大可至结尾。
			l_nEndIndex = l_nBeginIndex + length;

			if (l_nEndIndex > nStrMaxEndIndex) {
				l_nEndIndex = nStrMaxEndIndex;
			}
		}

		return src.substring(l_nBeginIndex, l_nEndIndex);
	}

	/**
	 * 取子串。<br>
	 * 从beginIndex 起至本串末尾。
	 * 如果beginIndex >= 本串长度，返回""。
	 * null  -> ""。<br><br>
	 * 
	 * 例：<br>
	 * <code><br>
	 * StringUtils.substr("abc", 1);  返回 "bc"。<br>
	 * StringUtils.substr("abc", 3);  返回 ""。<br>
	 * StringUtils.substr("abc", -1);  返回 "c"。<br>
	 * </code>
	 * 
	 * @param src  源串。
	 * @param beginIndex  截取的开始索引(包含)。 从0开始。
	 * @return
	 */
	public static String substr(String src, int beginIndex) {

		if (src == null) {
			return "";
		}

		// Passing the full length as the count always reaches the end of the string, whatever the
		// start position resolves to.
		return substr(src, beginIndex, src.length());
	}

	/**
	 * 从 index 位置取length个字符，用newString替换。
	 * 
	 * @param src  源串。
	 * @param index  起始位置。
	 * @param length  替换多少个字符
	 * @param newString  替换串。
	 * @return 替换后的串。如果输入串为null，则输出null。
	 */
	public static String splice(String src, int index, int length, String newString) {

		if (src == null) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(src);

		// A negative length deletes nothing, so newString is simply inserted at index.
		int nEndIndex = index + length;
		if (length < 0) {
			nEndIndex = index;
		}

		// Deletion is capped at the end of the string. The delete and insert still throw on an
		// index outside 0 to src.length().
		if (index + length > src.length()) {
			nEndIndex = src.length();
		}

		// 删除指定的子串。
		buffer.delete(index, nEndIndex);

		// 在index处插入newString。
		buffer.insert(index, newString);

		return buffer.toString();
	}

	/**
	 * 从 index 位置取length个字符，空字符替换。
	 * 
	 * @param src  源串。
	 * @param index  起始位置。
	 * @param length  替换多少个字符
	 * @return 替换后的串。如果输入串为null，则输出null。
	 */
	public static String splice(String src, int index, int length) {
		return splice(src, index, length, "");
	}

	/**
	 * 返回find在src中从指定的offset位置开始(包含)，第一次出现的索引。 
	 * 与Java中String类的indexOf方法的功能相同。<br>
	 * 注意：如果src或find是null，则返回-1。<br>
	 * 
	 * @param src
	 *            原串
	 * @param find
	 *            查找串
	 * @param offset
	 *            起始的位置(包含本身)，从0开始
	 * @return 从offset开始， 所匹配find串在src里第一次出现索引。<br>
	 *         无可匹配串，返回-1。
	 */
	public static int indexOf(String src, String find, int offset) {

		if ((src == null) || (find == null)) {
			return -1;
		}

		return src.indexOf(find, offset);
	}

	/**
	 * 返回find在src中从0(包含)位置开始第一次出现的索引。 与Java中String类的indexOf方法的功能相同。<br>
	 * 注意：如果src或find是null，则返回-1。<br>
	 * 
	 * @param src
	 *            原串
	 * @param find
	 *            查找串
	 * @return 所匹配find串在src里第一次出现索引。<br>
	 *         无可匹配串，返回-1。
	 */
	public static int indexOf(String src, String find) {
		return indexOf(src, find, 0);
	}

	
	/**
	 * 在String中根据正则表达式所模式串查找匹配的内容索引位置。
	 * <br>返回pattern在src中从指定的offset位置开始探测，第一次出现的索引，此索引为匹配的内容的起始位置。<br>
	 * <br>若有多个匹配的内容，只返回第一个。<br>注意：如果src或pattern是null或者offset >= 原串长度，则返回-1。<br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            正则表达式模式串
	 * @param offset
	 *            起始的位置(包含本身)，从0开始
	 * @return 从offset开始， 所匹配pattern串在src里第一次出现索引。<br>
	 *         无可匹配串，返回-1。
	 */
	public static int indexOfPattern(String src, String pattern, int offset) {

		if (src == null || pattern == null) {
			return -1;
		}

		// Matcher.find(int) throws when the offset is greater than the length. This check also
		// returns -1 when offset equals the length, so an empty match at the end is never
		// reported.
		if (offset >= src.length()) {
			return -1;
		}

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);
		int nIndex = -1;

		if (m.find(offset)) {
			nIndex = m.start();
		}

		return nIndex;
	}

	/**
	 * 在String中根据正则表达式所模式串查找匹配的内容索引位置。
	 * <br>此索引为匹配的内容的起始位置。<br>
	 * 
	 * <br>若有多个匹配的内容，只返回第一个。<br>注意：如果src或pattern是null，则返回-1。<br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            正则表达式模式串
	 * @return 所匹配pattern串在src里第一次出现索引。<br>
	 *         无可匹配串，返回-1。
	 */
	public static int indexOfPattern(String src, String pattern) {
		return indexOfPattern(src, pattern, 0);
	}

	/**
	 * 返回find在src中从指定的offset位置开始(包含)，最后一次出现的索引。
	 * 注意：如果src或find是null，则返回-1。<br>
	 * 
	 * @param src
	 *            原串
	 * @param find
	 *            查找串
	 * @param offset
	 *            起始的位置(包含本身)，从0开始
	 * @return 从offset开始， 所匹配find串在src里最后一次出现索引。
	 *         无可匹配串，返回-1。
	 */
	public static int lastIndexOf(String src, String find, int offset) {

		if ((src == null) || (find == null)) {
			return -1;
		}

		return src.lastIndexOf(find, offset);
	}

	/**
	 * 返回find在src中从末尾位置开始,最后一次出现的索引。
	 * <br>注意：如果src或find是null，则返回-1。<br>
	 * 
	 * @param src
	 *            原串
	 * @param find
	 *            查找串
	 * @return 从末尾起，find串在src里最后一次出现索引。<br>
	 *         无可匹配串，返回-1。
	 */
	public static int lastIndexOf(String src, String find) {
		if ((src == null) || (find == null)) {
			return -1;
		}

		// Starting at length makes String.lastIndexOf search the whole string.
		return lastIndexOf(src, find, src.length());
	}

	/**
	 * 根据正则表达式字符串，在String中查找匹配的最后的内容的索引位置。
	 * <br>是查找最后一组匹配的内容。不是从右至左逐个检索的最后一个，而是最后一组。<br>
	 * <br>例：<br><code>
	 *  <br>src: awelessless   pattern:ess-> 8。<br>
	 *  <br>src: awelessless   pattern:less-> 7。<br>
	 *  <br>src: 123454   pattern:\\dsss-> -1。没有匹配。<br>
	 *  <br>src: 123454   pattern:\\d-> 5。最后一个数字。<br>
	 *  <br>src: 123454   pattern:\\d{3,}-> 0。匹配3个或3个以上的连续数字。<br>
	 * </code><br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @param offset
	 *            起始的位置(包含本身)，从0开始
	 * @return 从offset开始， 所匹配pattern串在src里最后一次，最后一组连续出现的后面字符串的索引。
	 *         无可匹配串，返回-1。
	 */
	public static int lastIndexOfPattern(String src, String pattern, int offset) {
		if ((src == null) || (pattern == null)) {
			return -1;
		}

		// A negative offset returns -1 here. An offset beyond the length starts the probe loop at
		// the length, as in findLastMatches.
		if (offset < 0) {
			return -1;
		}

		// 从offset位置向前找。
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);

		// 匹配结果对应的位置索引。
		int nIndex = -1;

		// 起始偏移量。
		int nOffset = offset;
		if (offset >= src.length()) {
			nOffset = src.length();
		}

		// ---------------------------------------------------

		// 是否找到了匹配串。
		boolean bFind = false;
		// Walks the start position backward one index at a time and accepts only a match that
		// begins exactly there. Matcher.find(int) resets the matcher, so each probe is
		// independent. For "awelessless" with "ess" from offset 10, probes at 10 and 9 fail and 8
		// succeeds.
		while (nOffset >= 0) {

			// 从offset向后匹配。是否按照指定位置匹配。
			if (m.find(nOffset) && m.start() == nOffset) {
				bFind = true;
				break;
			} else {
				// 不认可该匹配，尝试从前一位置匹配。
				m.reset();
			}

			nOffset--;
		}

		// ---------------------------------------------------
		// 找到了匹配串，接着向前找相邻的匹配。
		int nFstFindIndex = -1;
		int nFstEndIndex = -1;

		// 用于标记是否是一组连续的匹配串。
		boolean b2ndFind = true;
		if (bFind) {
			nIndex = m.start();

			// 找到首次匹配位置。
			nFstFindIndex = m.start();
			nFstEndIndex = m.end();
			nOffset = nFstFindIndex;

			// 准备从nFstFindIndex匹配的前一位置开始匹配。
			nOffset--;
			m.reset();
			// 逐位向前尝试匹配。

			while ((nOffset >= 0) && (b2ndFind = m.find(nOffset))) {

				if (m.end() != nFstEndIndex) {
					// 匹配串的结尾必须与前面匹配串的结尾相同。
					b2ndFind = false;
					break;
				}

				if (m.start() != nOffset) {
					// 前面找到的匹配串必须与最后一次匹配串相邻。
					b2ndFind = false;
					break;
				}

				// 再向前一位尝试匹配。
				m.reset();
				nOffset--;
			}

			// -----------------------------------------------------------------------------

			if (!b2ndFind) {
				// 连续匹配中断，该组的起始位置为nOffset + 1。
				nIndex = nOffset + 1;
			} else if (b2ndFind && (nOffset < 0)) {
				// The loop ran off the front of the string with every probe accepted, so the group
				// begins at index 0.
				nIndex = 0;
			}
		}

		return nIndex;
	}

	/**
	 * 根据正则表达式字符串，在String中查找匹配的最后的内容的索引位置。
	 * <br>是查找最后一组匹配的内容。不是从右至左逐个检索的最后一个，而是最后一组。<br>
	 * <br>例：<br><code>
	 *  <br>src: awelessless   pattern:ess-> 8。<br>
	 *  <br>src: awelessless   pattern:less-> 7。<br>
	 *  <br>src: 123454   pattern:\\dsss-> -1。没有匹配。<br>
	 *  <br>src: 123454   pattern:\\d-> 5。最后一个数字。<br>
	 *  <br>src: 123454   pattern:\\d{3,}-> 0。匹配3个或3个以上的连续数字。<br>
	 * </code><br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @return 所匹配pattern串在src里最后一次，最后一组连续出现的后面字符串的索引。
	 *         无可匹配串，返回-1。
	 */
	public static int lastIndexOfPattern(String src, String pattern) {
		if ((src == null) || (pattern == null)) {
			return -1;
		}

		// Starting at length - 1 means no match is probed at the end position itself. An empty src
		// gives -1 as the offset and returns -1.
		return lastIndexOfPattern(src, pattern, src.length() - 1);
	}

	/**
	 * 根据正则表达式字符串，在String中查找从offset开始的匹配串，若匹配串在offset位置开始，返回true。
	 * <br>只需搜索offset处的字符串是否为匹配串。<br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @param offset
	 *            起始的位置，从0开始
	 * @return 匹配串从offset处开始时返回true，否则返回false。
	 */
	public static boolean startsWithPattern(String src, String pattern, int offset) {
		if ((src == null) || (pattern == null)) {
			return false;
		}

		if (offset >= src.length()) {
			return false;
		}

		// 从offset位置向后找。
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);

		// 匹配结果对应的位置索引。
		int nIndex = -1;

		// ---------------------------------------------------

		if (m.find(offset)) {
			nIndex = m.start();
		}

		// The search looks for the first match at or after offset, so a match that could start at
		// offset but loses to an earlier-ending alternative is not seen. Only a first match at
		// exactly offset counts.
		if (nIndex >= 0 && nIndex == offset) {
			return true;
		}

		return false;
	}

	/**
	 * 根据正则表达式字符串，在String中查找是否以它开始的匹配串。
	 * <br>只需搜索0处的字符串是否为匹配串。<br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @return 原串以匹配串开始时返回true，否则返回false。
	 */
	public static boolean startsWithPattern(String src, String pattern) {
		return startsWithPattern(src, pattern, 0);
	}

	/**
	 * 根据正则表达式字符串，在String中查找结束于toIndex的匹配串，若匹配串结束于toIndex位置，返回true。
	 * <br>只在toIndex之前的子串中查找。<br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @param toIndex
	 *            结束的位置(不包含)，超过原串长度时按原串长度处理
	 * @return 匹配串结束于toIndex时返回true，否则返回false。
	 */
	public static boolean endsWithPattern(String src, String pattern, int toIndex) {
		if ((src == null) || (pattern == null)) {
			return false;
		}

		if (toIndex < 0) {
			return false;
		}

		int nEndIndex = toIndex;
		// Any toIndex at or beyond the length is treated as the whole string.
		if (toIndex >= src.length()) {
			nEndIndex = src.length();
		}
		
		// 匹配子串。
		String szMatchString = src.substring(0, nEndIndex);

		// ---------------------------------------------------

		// 从匹配子串末尾向前找。
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(szMatchString);

		// 起始偏移量。
		int nOffset = szMatchString.length() - 1;

		// 是否找到了匹配串。
		boolean bFind = false;
		
		// Probes run only inside the prefix szMatchString. This limits the accepted match to
		// ending at or before nEndIndex, and the last such start found is then checked to see
		// whether its end equals nEndIndex.
		while (nOffset >= 0) {

			// 从offset向后匹配。是否按照指定位置匹配。
			if (m.find(nOffset) && m.start() == nOffset) {
				bFind = true;
				break;
			} else {
				// 不认可该匹配，尝试从前一位置匹配。
				m.reset();
			}

			nOffset--;
		}

		// 匹配结果结束索引。
		int nFstEndIndex = -1;

		if (bFind) {
			nFstEndIndex = m.end();
		}

		if (nFstEndIndex >= 0 && nFstEndIndex == nEndIndex) {
			return true;
		}

		return false;
	}

	/**
	 * 根据正则表达式字符串，在String中查找是否以它为结尾的匹配串。
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @return 原串以匹配串结尾时返回true，否则返回false。
	 */
	public static boolean endsWithPattern(String src, String pattern) {
		if ((src == null) || (pattern == null)) {
			return false;
		}

		return endsWithPattern(src, pattern, src.length());
	}

	/**
	 * 返回根据pattern在src中从指定的offset位置开始(包含)，第一次出现的匹配串信息。 
	 * <br>在String中根据正则表达式所模式串查找匹配的内容。
	 * <br>若有多个匹配的内容，只返回第一个。<br>注意：如果src或pattern是null或者offset >= 原串长度，则返回null。<br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            正则表达式模式串
	 * @param offset
	 *            起始的位置(包含本身)，从0开始
	 * @return 从offset开始， 所匹配pattern串在src里第一次出现匹配信息。<br>
	 *         无可匹配串，返回null。
	 */
	public static MatchResult findMatches(String src, String pattern, int offset) {

		if ((src == null) || (pattern == null)) {
			return null;
		}

		// The returned Matcher is live, and its state reflects this single find.
		if (offset >= src.length()) {
			return null;
		}

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);

		
		if (m.find(offset)) {
			return m;
		}

		return null;
	}

	/**
	 * 返回根据pattern在src中从0位置开始(包含)，第一次出现的匹配串信息。 
	 * 
	 * <br>在String中根据正则表达式所模式串查找匹配的内容。
	 * <br>若有多个匹配的内容，只返回第一个。<br>
	 * 
	 * <br>注意：如果src或pattern是null，则返回null。<br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            正则表达式模式串
	 * @return 所匹配pattern串在src里第一次出现的匹配信息。<br>
	 *         无可匹配串，返回null。
	 */
	public static MatchResult findMatches(String src, String pattern) {
		return findMatches(src, pattern, 0);
	}

	/**
	 * 根据正则表达式字符串，在String中查找匹配的最后的内容的信息。
	 * <br>是查找最后一组匹配的内容。不是从右至左逐个检索的最后一个，而是最后一组。<br>
	 * <br>例（匹配的起始索引）：<br><code>
	 *  <br>src: awelessless   pattern:ess-> 8。<br>
	 *  <br>src: awelessless   pattern:less-> 7。<br>
	 *  <br>src: 123454   pattern:\\dsss-> 没有匹配。<br>
	 *  <br>src: 123454   pattern:\\d-> 5。最后一个数字。<br>
	 *  <br>src: 123454   pattern:\\d{3,}-> 0。匹配3个或3个以上的连续数字。<br>
	 * </code><br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @param offset
	 *            起始的位置(包含本身)，从0开始
	 * @return 从offset开始， 所匹配pattern串在src里最后一次，最后一组连续出现的匹配信息。
	 *         无可匹配串，返回null。
	 */
	public static MatchResult findLastMatches(String src, String pattern, int offset) {
		if ((src == null) || (pattern == null)) {
			return null;
		}

		if (offset < 0) {
			return null;
		}

		// 从offset位置向前找。
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(src);

		// 匹配结果对应的位置索引。
		int nIndex = -1;

		// 起始偏移量。
		int nOffset = offset;

		// ---------------------------------------------------

		// 从尾至首定位查找。
		if (offset >= src.length()) {
			nOffset = src.length();
		}

		// 是否找到了匹配串。
		boolean bFind = false;
		while (nOffset >= 0) {

			// 从offset向后匹配。是否按照指定位置匹配。
			if (m.find(nOffset) && m.start() == nOffset) {
				bFind = true;
				break;
			} else {
				// 不认可该匹配，尝试从前一位置匹配。
				m.reset();
			}

			nOffset--;
		}

		// ---------------------------------------------------
		// 找到了匹配串，接着向前找相邻的匹配。
		int nFstFindIndex = -1;
		int nFstEndIndex = -1;

		// 用于标记是否是一组连续的匹配串。
		boolean b2ndFind = true;
		if (bFind) {
			nIndex = m.start();

			// 找到首次匹配位置。
			nFstFindIndex = m.start();
			nFstEndIndex = m.end();
			nOffset = nFstFindIndex;

			// 准备从nFstFindIndex匹配的前一位置开始匹配。
			nOffset--;
			m.reset();
			// 逐位向前尝试匹配。

			while ((nOffset >= 0) && (b2ndFind = m.find(nOffset))) {

				if (m.end() != nFstEndIndex) {
					// 匹配串的结尾必须与前面匹配串的结尾相同。
					b2ndFind = false;
					break;
				}

				if (m.start() != nOffset) {
					// 前面找到的匹配串必须与最后一次匹配串相邻。
					b2ndFind = false;
					break;
				}

				// 再向前一位尝试匹配。
				m.reset();
				nOffset--;
			}

			// -----------------------------------------------------------------------------

			if (!b2ndFind) {
				// 连续匹配中断，该组的起始位置为nOffset + 1。
				nIndex = nOffset + 1;
			} else if (b2ndFind && (nOffset < 0)) {
				nIndex = 0;
			}
		}

		// The matcher is left holding the last probe, so it is reset and rerun from the group
		// start. The returned MatchResult therefore describes the match that begins at nIndex, not
		// the probe that ended the loop.
		if (nIndex >= 0) {
			m.reset();
			m.find(nIndex);
			
			return m;
		}

		return null;
	}
	
	/**
	 * 根据正则表达式字符串，在String中查找匹配的最后的内容的信息。
	 * <br>是查找最后一组匹配的内容。不是从右至左逐个检索的最后一个，而是最后一组。<br>
	 * <br>例（匹配的起始索引）：<br><code>
	 *  <br>src: awelessless   pattern:ess-> 8。<br>
	 *  <br>src: awelessless   pattern:less-> 7。<br>
	 *  <br>src: 123454   pattern:\\dsss-> 没有匹配。<br>
	 *  <br>src: 123454   pattern:\\d-> 5。最后一个数字。<br>
	 *  <br>src: 123454   pattern:\\d{3,}-> 0。匹配3个或3个以上的连续数字。<br>
	 * </code><br>
	 * 
	 * @param src
	 *            原串
	 * @param pattern
	 *            查找串
	 * @return 所匹配pattern串在src里最后一次，最后一组连续出现的匹配信息。
	 *         无可匹配串，返回null。
	 */
	public static MatchResult findLastMatches(String src, String pattern) {
		if ((src == null) || (pattern == null)) {
			return null;
		}

		return findLastMatches(src, pattern, src.length() - 1);
	}
}
