/*
 * Wraps a StringBuffer as a chainable text editor whose searches write their results into a
 * name-to-value map instead of returning them, so a caller runs a search and then reads positions
 * back with idxv, iv or strv. The stateful searches (searchNext, searchPrevious and their regex
 * forms) keep a cursor between calls: repeating a call with the same text, offset and
 * literal-or-regex mode walks through successive matches, and changing any of these restarts the
 * walk. Each method that changes the text calls resetFind, directly or through splice, so an edit
 * ends any walk in progress and a regex matcher never runs over stale text. The findPos and
 * findLastPos families search once without touching the cursor. The replace methods rewrite a
 * range literally or by regex, either forwards in one pass or backwards from the end of the range.
 */
package com.my.tools.java.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFastBuilder implements CharSequence, Appendable
{
	/**
	 * The edited text; it is private, so every change goes through a method here that also drops
	 * the search cursor.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Named results: setVar stores values, and each search writes match positions (and optionally
	 * the matched text) under the names the caller passes, with -1 meaning no match.
	 */
	private Map<Object, Object> varMap = new HashMap<Object, Object>();
	
	/**
	 * Internal search modes for the cursor; they are separate from the public FORWARD/BACKWARD
	 * constants, which only choose the direction of replace and replaceByRegex.
	 */
	private static final int NORMAL_MODE = 1;
	private static final int REGEXP_MODE = 2;
	private int currFindMode = NORMAL_MODE;
	
	/**
	 * Cursor state shared by the stateful searches: currIndex is where the next step starts,
	 * findStr and lastOffset identify the walk in progress, and lastMatcher is the regex matcher
	 * built when a regex walk starts. currIndex is set to -1 by resetFind and when searchPrevious
	 * or a regex search runs out of matches.
	 */
	private int currIndex = 0;
	private String findStr = null;
	private Matcher lastMatcher = null;
	private int lastOffset = -1;
	/**
	 * Direction flags for replace and replaceByRegex; any other value makes them throw
	 * IllegalArgumentException.
	 */
	public static final int FORWARD_FIND_MODE = 1;
	public static final int BACKWARD_FIND_MODE = 2;

	public StringFastBuilder()
	{
	}
	
	/**
	 * StringBuffer.append writes the text "null" for a null argument, so a null source gives those
	 * four characters rather than an empty builder.
	 */
	public StringFastBuilder(String src)
	{
		buffer.append(src);
	}

	public StringFastBuilder(CharSequence src)
	{
		buffer.append(src);
	}

	/**
	 * 创建变量，如果已存在则更新，使用名称：
	 * @param name
	 * @param value
	 * @return
	 */
	public StringFastBuilder setVar(String name, Object value)
	{
		// Overwrites any existing value under the same name, including a position written there by
		// an earlier search, since both use the same map.
		varMap.put(name, value);
		return this;
	}
	
	/**
	 * 删除指定变量
	 * @param name
	 * @return
	 */
	public StringFastBuilder rmVar(String name)
	{
		varMap.remove(name);
		return this;
	}
	
	/**
	 * 清理所有变量
	 * @return
	 */
	public StringFastBuilder clearVar()
	{
		varMap.clear();
		return this;
	}

	/**
	 * 获取原始变量值
	 * @param name
	 * @return
	 */
	public Object v(String name)
	{
		// Returns null both for a missing name and for a name holding null, such as a group name
		// after a failed regex search.
		return varMap.get(name);
	}
	
	/**
	 * 获取转换为字符串的变量类型值
	 * @param name
	 * @return
	 */
	public String strv(String name)
	{
		return ConvertUtils.toString(varMap.get(name));
	}

	/**
	 * 将变量转换为字节类型，返回
	 * @param name
	 * @return
	 */
	public byte bv(String name)
	{
		// The cast keeps only the low 8 bits of the int, so 300 becomes 44; sv below does the same
		// with 16 bits and turns 70000 into 4464.
		return (byte)ConvertUtils.toInt(varMap.get(name));
	}

	public short sv(String name)
	{
		return (short)ConvertUtils.toInt(varMap.get(name));
	}

	/**
	 * 将变量转换为整型，返回
	 * @param name
	 * @return
	 */
	public int iv(String name)
	{
		return ConvertUtils.toInt(varMap.get(name));
	}
	
	/**
	 * Same lookup as iv, but passes -1 as the extra argument of ConvertUtils.toInt; trim and
	 * replacePreviousByRegex read search positions through it and compare them with 0 or with
	 * start.
	 */
	public int idxv(String name)
	{
		return ConvertUtils.toInt(varMap.get(name), -1);
	}

	/**
	 * 将变量转换为长整型，返回
	 * @param name
	 * @return
	 */
	public long jv(String name)
	{
		return ConvertUtils.toLong(varMap.get(name));
	}
	
	/**
	 * 将变量转换为字符，返回
	 * @param name
	 * @return
	 */
	public char cv(String name)
	{
		return ConvertUtils.toChar(varMap.get(name));
	}
	
	/**
	 * 将变量转换为布尔类型，返回
	 * @param name
	 * @return
	 */
	public boolean zv(String name)
	{
		return ConvertUtils.toBool(varMap.get(name));
	}
	
	/**
	 * 将变量转换为浮点，返回
	 * @param name
	 * @return
	 */
	public float fv(String name)
	{
		return ConvertUtils.toFloat(varMap.get(name));
	}
	
	/**
	 * 将变量转换为双精度浮点，返回
	 * @param name
	 * @return
	 */
	public double dv(String name)
	{
		return ConvertUtils.toDouble(varMap.get(name));
	}
	
	/**
	 * Decides whether a call continues the current walk or starts a new one. A change in mode,
	 * search text or offset moves the cursor to offset and, in regex mode, compiles the pattern
	 * against a copy of the buffer. A null search text returns at once and leaves the cursor as it
	 * is. Because the offset is part of the walk's identity, a repeated call with the same offset
	 * continues from the cursor instead of going back to the offset.
	 */
	private void checkFindMode(String findStr, int offset, int findMode)
	{
		if (findStr == null)
		{
			return;
		}
		// 检查模式是否有效，如果与上次不同，则认为改变了状态
		boolean bReset = false;
		
		// 如果检查发现模式不同，则重置
		if(!NonPublicCommTools.equals(currFindMode, findMode))
		{
			bReset = true;
		}
		
		// 如果表达式不同，则重置
		if (!NonPublicCommTools.equals(findStr, this.findStr))
		{
			bReset = true;
		}
		
		if (lastOffset != offset)
		{
			bReset = true;
		}
		
		// 如果重置模式，则做后续处理
		if (bReset)
		{
			// resetFind clears everything first, and then the new walk's fields are filled in, so
			// nothing from the old walk survives.
			resetFind();
			this.findStr = findStr;
			currFindMode = findMode;
			currIndex = offset;
			lastOffset = offset;
			
			if(currFindMode == REGEXP_MODE)
			{
				// The matcher reads a String copy of the buffer; it stays in step with the text
				// only because every edit calls resetFind, which drops it.
				lastMatcher = Pattern.compile(findStr).matcher(buffer.toString());
			}
		}
	}
	
	/**
	 * Because findStr becomes null, the next stateful search with a non-null text always counts as
	 * a new walk and restarts from its own offset.
	 */
	public StringFastBuilder resetFind()
	{
		currFindMode = NORMAL_MODE;
		
		currIndex = -1;
		findStr = null;
		lastMatcher = null;
		lastOffset = -1;
		return this;
	}
	
	/**
	 * Literal forward walk: each call stores the next occurrence at or after the cursor and moves
	 * the cursor past it, so matches never overlap. For "abab" and "ab" from 0, calls give 0, then
	 * 2, then -1. After a miss the cursor stays put, so repeating the call keeps giving -1 until
	 * the text, offset or mode changes.
	 */
	public StringFastBuilder searchNext(String findStr, int offset, String posVarName)
	{
		checkFindMode(findStr, offset, NORMAL_MODE);

		// A negative cursor, from a negative offset or from a walk that has already ended, yields
		// -1 without searching.
		if (currIndex < 0)
		{
			varMap.put(posVarName, -1);
			return this;
		}
		
		int l_nIndex = buffer.indexOf(this.findStr, currIndex);
		varMap.put(posVarName, l_nIndex);
		
		if (l_nIndex >= 0)
		{
			currIndex = l_nIndex+this.findStr.length();
		}
		
		return this;
	}
	
	/**
	 * Walks from the start of the text; repeating it with the same arguments gives each later
	 * occurrence in turn.
	 */
	public StringFastBuilder searchNext(String findStr, String posVarName)
	{
		return searchNext(findStr, 0, posVarName);
	}

	/**
	 * Literal backward walk: the cursor is pulled back by the text's length, and lastIndexOf finds
	 * the last occurrence starting at or before that point, which becomes the new cursor. For
	 * "abab" and "ab" from offset 4: 4-2=2 gives 2, then 2-2=0 gives 0, then 0-2 is negative and
	 * gives -1. Stepping back by the full length keeps successive matches from overlapping.
	 */
	public StringFastBuilder searchPrevious(String findStr, int offset, String posVarName)
	{
		checkFindMode(findStr, offset, NORMAL_MODE);
		
		if (findStr == null)
		{
			throw new NullPointerException();
		}

		// 当超过时，最后一个匹配为最末尾
		if (currIndex > buffer.length())
		{
			currIndex = buffer.length();
		}
		
		// 回退查找串的长度，作为反向查找的起点
		currIndex-=findStr.length();
		if (currIndex < 0)
		{
			currIndex = -1;
			varMap.put(posVarName, -1);
			return this;
		}
		
		int l_nIndex = buffer.lastIndexOf(this.findStr, currIndex);
		varMap.put(posVarName, l_nIndex);
		// A miss also stores -1 in the cursor, so later calls stop at the negative check above.
		currIndex = l_nIndex;
		
		return this;
	}
	
	public StringFastBuilder searchPrevious(String findStr, String posVarName)
	{
		if (findStr == null)
		{
			throw new NullPointerException();
		}
		
		// Uses the current length as the offset; this value stays the same between calls while the
		// text is unedited, so the walk continues.
		return searchPrevious(findStr, buffer.length(), posVarName);
	}
	
	/**
	 * 查找下一个，返回到变量beginPosVarName、endPosVarName中开始和结束位置，
	 * 如果结束位置超过总字符串的长度，则下次查找位置重置为总字符串的长度
	 * @param findRegexStr
	 * @param offset
	 * @param beginPosVarName
	 * @param endPosVarName
	 * @param groupVarName
	 * @return
	 */
	public StringFastBuilder searchNextByRegex(String findRegexStr, int offset, 
			String beginPosVarName, String endPosVarName, String groupVarName)
	{
		// Each step calls Matcher.find(currIndex), which resets the matcher and searches from that
		// index; the clamp below stops the cursor from passing the end between steps. For "a1b22"
		// and \d+ from 0, the first call gives 1..2 with cursor 2, the next gives 3..5 with cursor
		// 5, and the third finds nothing, stores -1 and sets the cursor to -1.
		checkFindMode(findRegexStr, offset, REGEXP_MODE);
		
		if (currIndex < 0)
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);

			return this;
		}
		
		// 如果找到，则更新变量和字段序号，否则等于-1，重置变量值
		if (lastMatcher.find(currIndex))
		{
			varMap.put(beginPosVarName, lastMatcher.start());
			varMap.put(endPosVarName, lastMatcher.end());
			
			// With no group name the matched text is not stored; with one, a miss below stores
			// null under it.
			if (groupVarName != null)
			{
				varMap.put(groupVarName, lastMatcher.group());
			}
			
			// 当前偏移量大于等于总字符串长度时，将当前偏移量设置为总字符串长度，这样下一次调用本函数时会复位当前查找状态为未找到
			currIndex = lastMatcher.end();
			// An empty match moves the index one place on, or past the end to -1, so the next
			// call does not find the same empty match again.
			if (lastMatcher.start() == lastMatcher.end())
			{
				currIndex = currIndex < buffer.length() ? currIndex + 1 : -1;
			}
			if (currIndex >= buffer.length())
			{
				currIndex = buffer.length();
			}
		}
		else
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);
			
			if (groupVarName != null)
			{
				varMap.put(groupVarName, null);
			}
			
			currIndex = -1;
		}
		
		return this;
	}
	
	public StringFastBuilder searchNextByRegex(String findRegexStr, String beginPosVarName, String endPosVarName, String groupVarName)
	{
		return searchNextByRegex(findRegexStr, 0, beginPosVarName, endPosVarName, groupVarName);
	}
	
	public StringFastBuilder searchNextByRegex(String findRegexStr, int offset, String beginPosVarName, String endPosVarName)
	{
		return searchNextByRegex(findRegexStr, offset, beginPosVarName, endPosVarName, null);
	}
	
	public StringFastBuilder searchNextByRegex(String findRegexStr, String beginPosVarName, String endPosVarName)
	{
		return searchNextByRegex(findRegexStr, 0, beginPosVarName, endPosVarName, null);
	}
		
	/**
	 * Backward regex walk using the same cursor as the forward one. A regex cannot run backwards,
	 * so it tries each start from the cursor down until a match begins exactly there. It then
	 * widens to the left while earlier starts still match up to the same end. For \d+ on "ab123",
	 * the scan from 5 first hits "3" at 4..5, widening accepts 3 and 2 but not 1, and the result
	 * is "123" at 2..5.
	 */
	public StringFastBuilder searchPreviousByRegex(String findRegexStr, int offset, 
			String beginPosVarName, String endPosVarName, String groupVarName)
	{
		checkFindMode(findRegexStr, offset, REGEXP_MODE);
		
		if (currIndex < 0)
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);

			currIndex = -1;
			return this;
		}
		
		// 当超过时，最后一个匹配为最末尾
		if (currIndex > buffer.length())
		{
			currIndex = buffer.length();
		}
		
		int nOffset = currIndex;
		Matcher m = lastMatcher;
		
		boolean bFind = false;
		// m.find(n) can return a match that starts after n; only one that starts exactly at n
		// counts, so the scan really moves from right to left.
		for(; nOffset >= 0; --nOffset)
		{
			if(m.find(nOffset) && m.start()==nOffset)
			{
				bFind = true;
				break;
			}
			m.reset();
		}
		
		int nFstFindIndex = -1;
		int nFstEndIndex = -1;
		boolean b2ndFind = true;
		int nIndex = -1;
		
		// 如果首次定位存在部分包含的情况，则需要继续遍历找到最下界
		if(bFind)
		{
			nIndex = m.start();
			nFstFindIndex = m.start();
			nFstEndIndex = m.end();
			nOffset = nFstFindIndex;
			
			// 继续在前面寻找可能更合适的下界
			--nOffset;
			
			m.reset();
			
			// The loop ends in one of three ways. A later start or a different end breaks with
			// b2ndFind false, and so does find failing through the assignment; both put the
			// leftmost accepted start at nOffset + 1. Running past 0 with every start accepted
			// leaves b2ndFind true, and the start becomes 0.
			for(; nOffset >= 0 && (b2ndFind=m.find(nOffset)); --nOffset)
			{
				if(m.end() != nFstEndIndex)
				{
					b2ndFind = false;
					break;
				}
				
				if(m.start() != nOffset)
				{
					b2ndFind = false;
					break;
				}
				
				m.reset();
			}
			
			// 如果继续查找失败，则将继续查找的位置+1
			if(! b2ndFind)
			{
				nIndex = nOffset + 1;
			}
			else if(b2ndFind && nOffset < 0)
			{
				// 如果到达最前方位置，则位置为0
				nIndex = 0;
			}
		}
		
		// 如果找到，则更新变量和字段序号，否则等于-1，重置变量值
		if (nIndex >= 0)
		{
			// Runs find again at the chosen start to load that match into m, since the widening
			// loop left m on a different one.
			m.reset();
			m.find(nIndex);
			
			int nStart = m.start();
			int nEnd = m.end();
			
			varMap.put(beginPosVarName, nStart);
			varMap.put(endPosVarName, nEnd);
			
			if (groupVarName != null)
			{
				varMap.put(groupVarName, m.group());
			}
			
			// 下次从匹配开头之前继续回退查找；匹配开头为0时，下次查找会返回未找到
			currIndex = m.start()-1;
		}
		else
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);
			varMap.put(groupVarName, null);
		}
		
		return this;
	}
	
	/**
	 * One-off literal search that neither reads nor moves the cursor; indexOf treats a negative
	 * offset as 0.
	 */
	public StringFastBuilder findPos(String findStr, int offset, String posVarName)
	{
		int l_nIndex = buffer.indexOf(findStr, offset);
		varMap.put(posVarName, l_nIndex);
		
		return this;
	}
	
	public StringFastBuilder searchPreviousByRegex(String findRegexStr, String beginPosVarName, String endPosVarName, String groupVarName)
	{
		return searchPreviousByRegex(findRegexStr, buffer.length(), beginPosVarName, endPosVarName, groupVarName);
	}
	
	public StringFastBuilder searchPreviousByRegex(String findRegexStr, String beginPosVarName, String endPosVarName)
	{
		return searchPreviousByRegex(findRegexStr, buffer.length(), beginPosVarName, endPosVarName, null);
	}
	
	public StringFastBuilder searchPreviousByRegex(String findRegexStr, int offset, String beginPosVarName, String endPosVarName)
	{
		return searchPreviousByRegex(findRegexStr, offset, beginPosVarName, endPosVarName, null);
	}
	
	/**
	 * 正向查找字符串，返回到posVarName变量，如果不存在，则值为-1
	 * @param findStr
	 * @param posVarName
	 * @return
	 */
	public StringFastBuilder findPos(String findStr, String posVarName)
	{
		return findPos(findStr, 0, posVarName);
	}
	
	/**
	 * 从指定位置开始，反向查找字符串findStr，如果找不到，则posVarName中的值设置为-1
	 * @param findStr
	 * @param offset
	 * @param posVarName
	 * @return
	 */
	public StringFastBuilder findLastPos(String findStr, int offset, String posVarName)
	{
		int l_nIndex = buffer.lastIndexOf(findStr, offset);
		varMap.put(posVarName, l_nIndex);
		
		return this;
	}
	
	/**
	 * 从结尾开始，反向查找字符串findStr，如果找不到，则posVarName设置为-1
	 * @param findStr
	 * @param posVarName
	 * @return
	 */
	public StringFastBuilder findLastPos(String findStr, String posVarName)
	{
		// Starts at the last index: with "abab" and "ab", lastIndexOf from 3 returns 2, the last
		// occurrence.
		return findLastPos(findStr, buffer.length()-1, posVarName);
	}
	
	/**
	 * One-off regex search from offset that leaves the cursor alone; the pattern is compiled and
	 * the buffer copied on every call. An offset at or past the end gives -1 without trying, so on
	 * an empty buffer even a pattern that matches the empty string reports -1, and the group
	 * variable is left as it was.
	 */
	public StringFastBuilder findPosByRegex(String findRegexStr, int offset, String beginPosVarName,
			String endPosVarName, String groupVarName)
	{
		if(offset >= buffer.length())
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);
			
			return this;
		}
		
		Pattern p = Pattern.compile(findRegexStr);
		Matcher m = p.matcher(buffer.toString());
		
		if(m.find(offset))
		{
			int nStart = m.start();
			int nEnd = m.end();
			
			varMap.put(beginPosVarName, nStart);
			varMap.put(endPosVarName, nEnd);
			
			if(groupVarName != null)
			{
				varMap.put(groupVarName, m.group());
			}
		}
		else
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);
			varMap.put(groupVarName, null);
		}
		
		return this;
	}
	
	public StringFastBuilder findPosByRegex(String findRegexStr, int offset, String beginPosVarName, String endPosVarName)
	{
		return findPosByRegex(findRegexStr, offset, beginPosVarName, endPosVarName, null);
	}
	
	public StringFastBuilder findPosByRegex(String findRegexStr, String beginPosVarName, String endPosVarName, String groupVarName)
	{
		return findPosByRegex(findRegexStr, 0, beginPosVarName, endPosVarName, groupVarName);
	}
	
	public StringFastBuilder findPosByRegex(String findRegexStr, String beginPosVarName, String endPosVarName)
	{
		return findPosByRegex(findRegexStr, 0, beginPosVarName, endPosVarName);
	}
	
	/**
	 * One-off form of the backward regex search. It uses the same right-to-left scan and leftward
	 * widening as searchPreviousByRegex, but starts from offset and leaves the cursor alone. A
	 * negative offset gives -1 at once, and an offset past the end is clamped to the length so
	 * find never gets an invalid index.
	 */
	public StringFastBuilder findLastPosByRegex(String findRegexStr, int offset,
			String beginPosVarName, String endPosVarName, String groupVarName)
	{
		if (offset < 0)
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);
			
			return this;
		}
		
		Pattern p = Pattern.compile(findRegexStr);
		Matcher m = p.matcher(buffer.toString());
		int nIndex = -1;
		int nOffset = offset;
		
		// 当超过时，最后一个匹配为最末尾
		if (offset >= buffer.length())
		{
			nOffset = buffer.length();
		}
		
		boolean bFind = false;
		for(; nOffset >= 0; --nOffset)
		{
			if(m.find(nOffset) && m.start()==nOffset)
			{
				bFind = true;
				break;
			}
			m.reset();
		}
		
		int nFstFindIndex = -1;
		int nFstEndIndex = -1;
		boolean b2ndFind = true;
		
		// 如果首次定位存在部分包含的情况，则需要继续遍历找到最下界
		if(bFind)
		{
			nIndex = m.start();
			nFstFindIndex = m.start();
			nFstEndIndex = m.end();
			nOffset = nFstFindIndex;
			
			// 继续在前面寻找可能更合适的下界
			--nOffset;
			
			m.reset();
			
			for(; nOffset >= 0 && (b2ndFind=m.find(nOffset)); --nOffset)
			{
				if(m.end() != nFstEndIndex)
				{
					b2ndFind = false;
					break;
				}
				
				if(m.start() != nOffset)
				{
					b2ndFind = false;
					break;
				}
				
				m.reset();
			}
			
			// 如果继续查找失败，则将继续查找的位置+1
			if(! b2ndFind)
			{
				nIndex = nOffset + 1;
			}
			else if(b2ndFind && nOffset < 0)
			{
				// 如果到达最前方位置，则位置为0
				nIndex = 0;
			}
		}
		
		if (nIndex >= 0)
		{
			m.reset();
			m.find(nIndex);
			
			int nStart = m.start();
			int nEnd = m.end();
			
			varMap.put(beginPosVarName, nStart);
			varMap.put(endPosVarName, nEnd);
			
			if(groupVarName != null)
			{
				varMap.put(groupVarName, m.group());
			}
		}
		else
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);
			varMap.put(groupVarName, null);
		}
		
		return this;
	}

	public StringFastBuilder findLastPosByRegex(String findRegexStr, int offset,
			String beginPosVarName, String endPosVarName)
	{
		return findLastPosByRegex(findRegexStr, offset, beginPosVarName, endPosVarName, null);
	}
	
	public StringFastBuilder findLastPosByRegex(String findRegexStr, String beginPosVarName, String endPosVarName, String groupVarName)
	{
		return findLastPosByRegex(findRegexStr, buffer.length(), beginPosVarName, endPosVarName, groupVarName);
	}
	
	public StringFastBuilder findLastPosByRegex(String findRegexStr, String beginPosVarName, String endPosVarName)
	{
		return findLastPosByRegex(findRegexStr, buffer.length(), beginPosVarName, endPosVarName);
	}
	
	/**
	 * 删除从index开始的length个字符，并在该位置插入newString
	 * @param index
	 * @param length
	 * @param newString
	 * @return
	 */
	public StringFastBuilder splice(int index, int length, String newString)
	{
		// Clamps the deleted range to the text: for "hello", splice(3, 10, "p") deletes from 3 to
		// 5 and gives "help". A negative length deletes nothing and only inserts. The delete comes
		// before the insert at the same index, so newString lands where the removed text began.
		int nEndIndex = index+length;

		// 如果指定负长度，则不删除字符
		if(length < 0)
		{
			nEndIndex = index;
		}
		
		// 如果指定了超过实际长度的值，则指定为实际长度
		if(index+length > this.buffer.length())
		{
			nEndIndex = this.buffer.length();
		}
		
		this.buffer.delete(index, nEndIndex);
		this.buffer.insert(index, newString);
		// The text has changed, so any walk in progress and its matcher must be dropped; every
		// mutator here ends this way.
		resetFind();
		return this;
	}
	
	/**
	 * 删除从index开始的length个字符
	 * @param index
	 * @param length
	 * @return
	 */
	public StringFastBuilder splice(int index, int length)
	{
		return splice(index, length, "");
	}
	
	/**
	 * this.buffer.insert
	 * @param offset
	 * @param str
	 * @return
	 */
	public StringFastBuilder insert(int offset, String str)
	{
		this.buffer.insert(offset, str);
		resetFind();
		return this;
	}

	public StringFastBuilder append(String str)
	{
		// These casts route each append overload through append(CharSequence), so every one of
		// them resets the cursor.
		return append((CharSequence)str);
	}
	
	public StringFastBuilder append(StringBuffer str)
	{
		return append((CharSequence)str);
	}
	
	public StringFastBuilder append(StringFastBuilder str)
	{
		return append((CharSequence)str);
	}
	
	@Override
	public StringFastBuilder append(char c)
	{
		buffer.append(c);
		resetFind();
		return this;
	}
	
	@Override
	public StringFastBuilder append(CharSequence csq)
	{
		buffer.append(csq);
		resetFind();
		return this;
	}
	
	@Override
	public StringFastBuilder append(CharSequence csq, int start, int end)
	{
		buffer.append(csq, start, end);
		resetFind();
		return this;
	}
	
	/**
	 * this.buffer.setLength!!
	 * @param newLength
	 * @return
	 */
	public StringFastBuilder setLength(int newLength)
	{
		buffer.setLength(newLength);
		resetFind();
		return this;
	}
	
	/**
	 * this.buffer.delete!!
	 * @param start
	 * @param end
	 * @return
	 */
	public StringFastBuilder delete(int start, int end)
	{
		this.buffer.delete(start, end);
		resetFind();
		return this;
	}
	
	/**
	 * this.buffer.reverse!!
	 * @return
	 */
	public StringFastBuilder reverse()
	{
		this.buffer.reverse();
		resetFind();
		return this;
	}

	/**
	 * instead of {@code this.buffer.trim()}
	 * @return
	 */
	public StringFastBuilder trim()
	{
		// 使用随机名称的临时变量记录位置，先去左侧空白字符，再去右侧空白字符
		String startPosName = UUID.randomUUID().toString();
		String endPosName = UUID.randomUUID().toString();
		// \s without flags matches only space, tab, newline, vertical tab, form feed and carriage
		// return, so other control characters that String.trim would strip are kept. Leading space
		// goes first, and the trailing search then runs on the shortened text, so its positions
		// are current: "  ab " loses 0..2, then "ab " loses 2..3.
		findPosByRegex("^\\s+", startPosName, endPosName);
		if(idxv(startPosName) >= 0)
		{
			splice(idxv(startPosName), idxv(endPosName) - idxv(startPosName));
		}
		findPosByRegex("\\s+$", startPosName, endPosName);
		if(idxv(startPosName) >= 0)
		{
			splice(idxv(startPosName), idxv(endPosName) - idxv(startPosName));
		}
		// Runs even when neither splice did, so trim always ends a walk in progress.
		resetFind();
		
		// 去除临时变量
		rmVar(startPosName);
		rmVar(endPosName);
		
		return this;
	}
	
	public StringFastBuilder toUpperCase(Locale locale, int start, int end)
	{
		// Case mapping can change the length; for example, German ß upper-cases to SS. splice
		// swaps exactly end-start characters for the new string, so the text after the range
		// shifts to fit.
		String str = buffer.substring(start, end);
		String newStr = str.toUpperCase(locale);
		return splice(start, end-start, newStr);
	}
	
	public StringFastBuilder toUpperCase(int start, int end)
	{
		// Locale.getDefault() makes the result depend on the JVM's default locale, for example for
		// the dotted and dotless i in Turkish.
		return toUpperCase(Locale.getDefault(), start, end);
	}
	
	public StringFastBuilder toUpperCase(Locale locale)
	{
		return toUpperCase(locale, 0, length());
	}
	
	public StringFastBuilder toUpperCase()
	{
		return toUpperCase(0, length());
	}

	public StringFastBuilder toLowerCase(Locale locale, int start, int end)
	{
		String str = buffer.substring(start, end);
		String newStr = str.toLowerCase(locale);
		return splice(start, end-start, newStr);
	}
	
	public StringFastBuilder toLowerCase(int start, int end)
	{
		return toLowerCase(Locale.getDefault(), start, end);
	}
	
	public StringFastBuilder toLowerCase(Locale locale)
	{
		return toLowerCase(locale, 0, length());
	}
	
	public StringFastBuilder toLowerCase()
	{
		return toLowerCase(0, length());
	}
	
	/**
	 * Literal replace of every occurrence inside [start, end). Pattern.LITERAL strips findStr of
	 * regex meaning, and quoteReplacement stops $ and \ in the replacement from being read as
	 * group references. The range is cut out, rewritten and put back, so text outside it is
	 * untouched.
	 */
	private StringFastBuilder replaceNext(String findStr, String replacement, int start, int end)
	{
		Pattern lp = Pattern.compile(findStr, Pattern.LITERAL);
		Matcher lm = lp.matcher(this.buffer.substring(start, end));
		String replaceStr = lm.replaceAll(Matcher.quoteReplacement(replacement));
		this.buffer.delete(start, end);
		this.buffer.insert(start, replaceStr);
		this.buffer.trimToSize();
		resetFind();
		return this;
	}
	
	/**
	 * Literal replace that scans from the right: it reverses the buffer, the search text and the
	 * replacement, replaces from left to right in the reversed text, and reverses back. The range
	 * maps to reversed indices length-end..length-start; for example, start 2 and end 6 in 10
	 * characters give 4..8. Overlaps resolve from the right: replacing "aa" with "b" in "aaa"
	 * gives "ab", where the forward mode gives "ba".
	 */
	private StringFastBuilder replacePrevious(String findStr, String replacement, int start, int end)
	{
		// 取两字符串的倒转字符串，并找到从对称位置查找到起始点(反向匹配)
		String l_revFindStr = new StringBuilder(findStr).reverse().toString();
		String l_revReplacement = new StringBuilder(replacement).reverse().toString();
		int l_revStart = buffer.length() - end;
		int l_revEnd = buffer.length() - start;
		
		// 在子字符串"倒转"情况下查找。
		Pattern lp = Pattern.compile(l_revFindStr, Pattern.LITERAL);
		// StringBuffer.reverse changes the buffer in place and returns it, so the buffer stays
		// reversed until the reverse below, and the delete and insert work on reversed indices.
		Matcher lm = lp.matcher(this.buffer.reverse().substring(l_revStart, l_revEnd));
		String replaceStr = lm.replaceAll(Matcher.quoteReplacement(l_revReplacement));
	
		this.buffer.delete(l_revStart, l_revEnd);
		this.buffer.insert(l_revStart, replaceStr);
		this.buffer.reverse();
		this.buffer.trimToSize();
		resetFind();
		return this;
	}
	
	/**
	 * The replacement is not quoted, so Matcher.replaceAll reads $1-style group references and
	 * backslash escapes in it.
	 */
	private StringFastBuilder replaceNextByRegex(String findStr, String replacement, int start, int end)
	{
		String replaceStr = Pattern.compile(findStr).matcher(
				this.buffer.substring(start, end)).
				replaceAll(replacement);
		this.buffer.delete(start, end);
		this.buffer.insert(start, replaceStr);
		this.buffer.trimToSize();
		resetFind();
		return this;
	}
	
	/**
	 * Finds the last match inside [start, end) with the same backward scan and widening as the
	 * public form. It stores the positions shifted by start, so they index the whole buffer, and
	 * returns the replacement text for that match. A negative start stores -1 and returns null,
	 * which ends the loop in replacePreviousByRegex. The matcher sees only the range, so ^ and $
	 * refer to the range's ends.
	 */
	private String findLastPosByRegex(String findRegexStr, String beginPosVarName,
			String endPosVarName, String groupVarName, int start, int end, String replacement)
	{
		if (start < 0)
		{
			varMap.put(beginPosVarName, -1);
			varMap.put(endPosVarName, -1);
			
			return null;
		}
		
		String l_subString = buffer.substring(start, end);
		
		Pattern p = Pattern.compile(findRegexStr);
		Matcher m = p.matcher(l_subString);
		int nIndex = -1;
		int nOffset = l_subString.length();
		
		boolean bFind = false;
		for(; nOffset >= 0; --nOffset)
		{
			if(m.find(nOffset) && m.start()==nOffset)
			{
				bFind = true;
				break;
			}
			m.reset();
		}
		
		int nFstFindIndex = -1;
		int nFstEndIndex = -1;
		boolean b2ndFind = true;
		
		// 如果首次定位存在部分包含的情况，则需要继续遍历找到最下界
		if(bFind)
		{
			nIndex = m.start();
			nFstFindIndex = m.start();
			nFstEndIndex = m.end();
			nOffset = nFstFindIndex;
			
			// 继续在前面寻找可能更合适的下界
			--nOffset;
			
			m.reset();
			
			for(; nOffset >= 0 && (b2ndFind=m.find(nOffset)); --nOffset)
			{
				if(m.end() != nFstEndIndex)
				{
					b2ndFind = false;
					break;
				}
				
				if(m.start() != nOffset)
				{
					b2ndFind = false;
					break;
				}
				
				m.reset();
			}
			
			// 如果继续查找失败，则将继续查找的位置+1
			if(! b2ndFind)
			{
				nIndex = nOffset + 1;
			}
			else if(b2ndFind && nOffset < 0)
			{
				// 如果到达最前方位置，则位置为0
				nIndex = 0;
			}
		}
		
		if (nIndex >= 0)
		{
			m.reset();
			m.find(nIndex);
			
			int nStart = m.start();
			int nEnd = m.end();
			
			varMap.put(beginPosVarName, start+nStart);
			varMap.put(endPosVarName, start+nEnd);
			
			if(groupVarName != null)
			{
				varMap.put(groupVarName, m.group());
			}
			// The replacement is worked out on the match in place, so group references resolve
			// against it and lookaround or anchors still see the text around it.
			StringBuffer l_replacedBuffer = new StringBuffer();
			m.appendReplacement(l_replacedBuffer, replacement);
			// Because the matcher was just reset, appendReplacement copies the nStart characters
			// before the match and then the expanded replacement; substring(nStart) keeps only the
			// replacement.
			String l_replacedStr = l_replacedBuffer.substring(nStart);
			
			return l_replacedStr;
		}
		
		varMap.put(beginPosVarName, -1);
		varMap.put(endPosVarName, -1);
		varMap.put(groupVarName, null);
		
		return null;
	}
	
	/**
	 * 使用findStr匹配start/end区内的子字符串，并在同时替换后，更新到原字符串中。
	 * @param findStr
	 * @param replacement
	 * @param start
	 * @param end
	 * @return
	 */
	private StringFastBuilder replacePreviousByRegex(String findStr, String replacement, int start, int end)
	{
		// 使用随机前缀的临时变量名
		String varPrefix = java.util.UUID.randomUUID().toString();
		
		// 在start/end范围内从后向前查找最后一个匹配
		String l_replacedStr = findLastPosByRegex(findStr, varPrefix+".a", varPrefix+".b", varPrefix+".str", start, end, replacement);
		
		// 每次替换后，在替换位置之前继续查找
		while(this.idxv(varPrefix+".a") >= start)
		{
			// 替换掉找到的字符串，并继续在其以前找
			int l_nIndex = this.idxv(varPrefix+".a");
			String l_matchStr = this.strv(varPrefix+".str");
			// splice removes the matched text by its length and inserts the replacement. Only text
			// at or after l_nIndex shifts, so positions below it stay valid for the next, shorter
			// range. For "a1b2", \d and "#": position 3 is replaced, then 1, then the range 0..1
			// has no match and the loop ends with "a#b#".
			splice(l_nIndex, l_matchStr.length(), l_replacedStr);
			// After an empty match the next range ends one place earlier, so the same empty match
			// is not found again; past start nothing is left to search.
			int l_nEnd = l_matchStr.length() > 0 ? l_nIndex : l_nIndex - 1;
			l_replacedStr = findLastPosByRegex(findStr, varPrefix+".a", varPrefix+".b", varPrefix+".str", l_nEnd < start ? -1 : start, l_nEnd, replacement);
		}
		
		// 删除几个临时变量，避免内存过度占用
		rmVar(varPrefix+".a");
		rmVar(varPrefix+".b");
		rmVar(varPrefix+".str");
		
		return this;
	}
	
	public StringFastBuilder replace(String findStr, String replacement, int start, int end, int findMode)
	{
		// Rejects an unknown mode before doing anything, so a bad flag leaves the text unchanged.
		if(FORWARD_FIND_MODE != findMode && BACKWARD_FIND_MODE != findMode)
		{
			throw new IllegalArgumentException("unknown findMode");
		}
			
		if(FORWARD_FIND_MODE == findMode)
		{
			replaceNext(findStr, replacement, start, end);
		}
		else
			if(BACKWARD_FIND_MODE == findMode)
			{
				replacePrevious(findStr, replacement, start, end);
			}
		
		return this;
	}

	public StringFastBuilder replace(String findStr, String replacement, int start, int end)
	{
		return replace(findStr, replacement, start, end, FORWARD_FIND_MODE);
	}
	
	public StringFastBuilder replace(String findStr, String replacement, int findMode)
	{
		// Covers the whole text, with the length measured at call time.
		return replace(findStr, replacement, 0, buffer.length(), findMode);
	}
	
	public StringFastBuilder replace(String findStr, String replacement)
	{
		return replace(findStr, replacement, 0, buffer.length(), FORWARD_FIND_MODE);
	}
	
	public StringFastBuilder replaceByRegex(String findStr, String replacement, int start, int end, int findMode)
	{
		if(FORWARD_FIND_MODE != findMode && BACKWARD_FIND_MODE != findMode)
		{
			throw new IllegalArgumentException("unknown findMode");
		}
		
		if(FORWARD_FIND_MODE == findMode)
		{
			replaceNextByRegex(findStr, replacement, start, end);
		}
		else
			if(BACKWARD_FIND_MODE == findMode)
			{		
				// Backward regex replacement goes match by match from the right, each match found
				// by the scan-and-widen search. The forward mode is a single Matcher.replaceAll
				// pass from the left, so with overlapping candidates the two modes can pick
				// different matches.
				replacePreviousByRegex(findStr, replacement, start, end);
			}
		
		return this;
	}
	
	public StringFastBuilder replaceByRegex(String findStr, String replacement, int start, int end)
	{
		return replaceByRegex(findStr, replacement, start, end, FORWARD_FIND_MODE);
	}
	
	public StringFastBuilder replaceByRegex(String findStr, String replacement, int findMode)
	{
		return replaceByRegex(findStr, replacement, 0, buffer.length(), findMode);
	}
	
	public StringFastBuilder replaceByRegex(String findStr, String replacement)
	{
		return replaceByRegex(findStr, replacement, 0, buffer.length(), FORWARD_FIND_MODE);
	}

	public int capacity()
	{
		return buffer.capacity();
	}


	public int codePointAt(int index)
	{
		return buffer.codePointAt(index);
	}

	@Override
	public char charAt(int index)
	{
		return buffer.charAt(index);
	}

	public int codePointBefore(int index)
	{
		return buffer.codePointBefore(index);
	}

	public int codePointCount(int beginIndex, int endIndex)
	{
		return buffer.codePointCount(beginIndex, endIndex);
	}

	@Override
	public int length()
	{
		return buffer.length();
	}

	@Override
	public CharSequence subSequence(int start, int end)
	{
		// Returns a new String made by substring, not a live view of the buffer.
		return substring(start, end);
	}
	
	public String substring(int start, int end)
	{
		return buffer.substring(start, end);
	}

	public String substring(int start)
	{
		return substring(start, buffer.length());
	}
	
	public void clear()
	{
		// Besides emptying the text, clear drops every variable, including those the caller set
		// with setVar, and ends any walk.
		this.buffer.delete(0, this.buffer.length());
		varMap.clear();
		resetFind();
	}

	public void trimToSize()
	{
		// Only shrinks the capacity; the text and the cursor stay the same, so no resetFind
		// follows.
		buffer.trimToSize();
	}
	
	public int indexOf(String findStr, int offset)
	{
		// Plain lookups on the buffer: they neither use nor move the cursor and store nothing in
		// the variables.
		return buffer.indexOf(findStr, offset);
	}
	
	public int indexOf(String findStr)
	{
		return buffer.indexOf(findStr);
	}
	
	public int lastIndexOf(String findStr, int offset)
	{
		return buffer.lastIndexOf(findStr, offset);
	}
	
	public int lastIndexOf(String findStr)
	{
		return buffer.lastIndexOf(findStr);
	}

	@Override
	public String toString()
	{
		return buffer.toString();
	}
}
