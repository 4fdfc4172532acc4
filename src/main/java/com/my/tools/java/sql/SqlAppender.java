/*
 * Turns SQL text that contains named parameters written as :name into two results: a JDBC
 * statement with ? placeholders and an ordered argument list, and a String.format template whose
 * specifiers follow each bound value's type. Text is collected with append, insert and delete, and
 * values with bind or bindAll. parse() must run after the text and bindings are set, because
 * getSql, getPlainSql and getArgList only read what it produced. parse() is a stack-driven state
 * machine. Its output is cached in static weak maps keyed by the SHA-256 of the raw text, so
 * identical text is not scanned again.
 */
package com.my.tools.java.sql;

import com.my.tools.java.collection.CollectionObject;
import com.my.tools.java.collection.GeneralCollectionObject;
import com.my.tools.java.collection.StandardStack;
import com.my.tools.java.util.MessageDigestUtils;
import com.my.tools.java.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SqlAppender {
	/**
	 * Statement text with each parameter reference replaced by '?'; every parse() call rebuilds
	 * it.
	 */
	protected StringBuffer parsedSqlBuffer=new StringBuffer();
	/**
	 * Same text as parsedSqlBuffer, but with %d, %f or '%s' in place of each parameter and every
	 * literal '%' doubled, so it can be passed to String.format.
	 */
	protected StringBuffer parsedPlainSqlBuffer=new StringBuffer();
	/**
	 * Bound values in the order their references occur; a name used twice contributes two entries.
	 */
	protected List argList=new ArrayList();
	/**
	 * Parameter names in placeholder order, kept so a cache hit can rebuild argList from the
	 * current bindings.
	 */
	protected CollectionObject paramNameCO=new GeneralCollectionObject();
	/**
	 * Collects the characters of the parameter name being read; it is emptied once the name ends.
	 */
	protected StringBuffer paramBuffer=new StringBuffer();
	
	protected final static int INIT_STATE=1;
	protected final static int BEGIN_PARAM_STATE=2;
	protected final static int FIND_PARAM_STATE=5;
	protected final static int BEGIN_ESCAPE_STATE=4;
	protected final static int BEGIN_ESCAPE_PERCENT_STATE=8;
	protected final static int PARAM_BEGIN_ESCAPE_STATE=7;
	protected final static int PARSE_CHAR_STATE=3;
	protected final static int ERR_STATE=-1;
	
	protected final static String PARAM_CHARS="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_$";
	/**
	 * These maps are shared by all instances and keyed by checksum strings held weakly, so an
	 * entry can vanish after garbage collection once nothing else references its key, and parse()
	 * then scans again.
	 */
	protected final static WeakHashMap<String,String> WEAK_SQL_CACHE=new WeakHashMap<String,String>();
	protected final static WeakHashMap<String,CollectionObject> WEAK_PNAMELIST_CACHE=new WeakHashMap<String, CollectionObject>();
	protected final static WeakHashMap<String, String> WEAK_PSQL_CACHE=new WeakHashMap<String,String>();
	
	protected String szChecksum="";
	protected StringBuffer inputSqlBuffer=new StringBuffer();
	protected CollectionObject paramValueCO=new GeneralCollectionObject();
	

	public SqlAppender(){
		
	}
	
	public SqlAppender(String szSql){
		 append(szSql);
	}
	
	public SqlAppender(SqlAppender sa){
		 append(sa);
	}
	
	public void bind(String szParamName,Object paramValue){
		 paramValueCO.set(szParamName, paramValue);
	}
	
	public void bindAll(Map paramValueMap){
		paramValueCO.setAll(paramValueMap);
	}
	
	public void remove(String szParamName){
		paramValueCO.removeKey(szParamName);
	}
	
	public void removeAll(Set szParamSet){
		paramValueCO.removeKeyAll(szParamSet);
	}
	
	public void removeAll(){
		paramValueCO.clear();
	}
	
	public boolean contains(String szParamName){
		 return paramValueCO.containsKey(szParamName);
	}
	
	public Object get(String szParamName){
		 return  paramValueCO.value(szParamName);
	}
	
	public Map getBoundedParamValue(){
		return Collections.unmodifiableMap(paramValueCO.map());
	}

	/**
	 * Empties the text and all bindings; the parsed buffers and argList stay unchanged until the
	 * next parse().
	 */
	public void clear(){
		deleteAll();
		removeAll();
	}
	
	/**
	 * Only the raw text changes; getSql and the other results keep the last parse() output until
	 * parse() runs again.
	 */
	public SqlAppender append(String szSql){
		inputSqlBuffer.append(szSql);
		return this;
	}
	
	/**
	 * Takes the other appender's raw text and its bindings, not its parsed results.
	 */
	public SqlAppender append(SqlAppender appender){
		inputSqlBuffer.append(appender.inputSqlBuffer);
		paramValueCO.setAll(appender.paramValueCO);
		return this;
	}
	
	public SqlAppender insert(int nOffset,String szSql){
		inputSqlBuffer.insert(nOffset, szSql);
		return this;
	}
	
	public SqlAppender delete(int nStart,int nEnd){
		inputSqlBuffer.delete(nStart, nEnd);
		return this;
	}
	
	public SqlAppender deleteAll(){
		inputSqlBuffer.delete(0,inputSqlBuffer.length());
		inputSqlBuffer.trimToSize();
		return this;
	}
	
	public int length(){
		return inputSqlBuffer.length();
	}
	
	public String toString(){
		return inputSqlBuffer.toString();
	}

	
	@SuppressWarnings({ "unchecked"})
	public void parse() {
		// The key depends only on the raw text, so appenders with equal text share one cache entry
		// even when their bound values differ.
		final String l_szChecksum=MessageDigestUtils.SHA256(inputSqlBuffer.toString(), "UTF-8");
		String l_szParsedSql=WEAK_SQL_CACHE.get(l_szChecksum);
		String l_szParsedPlainSql=WEAK_PSQL_CACHE.get(l_szChecksum);
		CollectionObject l_paramNameCO=WEAK_PNAMELIST_CACHE.get(l_szChecksum);
		// A hit needs all three cached parts. The arguments are still looked up from this
		// instance's bindings in the cached name order, so new values are used without
		// re-scanning.
		if(!StringUtils.isEmpty(l_szParsedSql)&&!StringUtils.isEmpty(l_szParsedPlainSql)&&l_paramNameCO!=null){
			parsedSqlBuffer.delete(0,parsedSqlBuffer.length());
			parsedSqlBuffer.trimToSize();
			parsedSqlBuffer.append(l_szParsedSql);
			parsedPlainSqlBuffer.delete(0,parsedPlainSqlBuffer.length());
			parsedPlainSqlBuffer.trimToSize();
			parsedPlainSqlBuffer.append(l_szParsedPlainSql);
			argList.clear();
			int ilen=l_paramNameCO.size();
			for(int i=0;i<ilen;i++){
				argList.add(paramValueCO.value(l_paramNameCO.value(i)));
			}
			return;
		}
		// Cache miss: every output is reset before scanning.
		parsedSqlBuffer.delete(0,parsedSqlBuffer.length());
		parsedSqlBuffer.trimToSize();
		parsedPlainSqlBuffer.delete(0,parsedPlainSqlBuffer.length());
		parsedPlainSqlBuffer.trimToSize();
		argList.clear();
		paramNameCO.clear();
		paramBuffer.delete(0,paramBuffer.length());
		int nState=INIT_STATE;
		// varCO carries the scan position ("cursor") and the finished parameter name
		// ("param_name") from one state to the next.
		CollectionObject varCO=new GeneralCollectionObject();
		// Each state is popped off the stack before it runs. A state that hands off to a helper
		// pushes itself back and then pushes the helper, so the helper runs next and control
		// returns afterwards. The loop ends when the stack is empty.
		StandardStack<Integer> stateStack=new StandardStack<Integer>();
		stateStack.push(INIT_STATE);
		Throwable t=null;
		char ch='\0';
		parseLoop:
		while(true){
			if(stateStack.isEmpty()){
				break;
			}
			nState=stateStack.pop();
			switch(nState){
				case INIT_STATE:{
					//状态栈初始化状态
					stateStack.push(PARSE_CHAR_STATE);
					break;
				}
				case PARSE_CHAR_STATE:{
					//开始处理字符并将处理后的数据追加到 输出缓冲区
					int cursor=varCO.intValue("cursor");
					int ilen=inputSqlBuffer.length();
					// Copies ordinary characters until a '\\', '%' or ':' appears; if none is
					// left, nothing is pushed and the parse finishes.
					for(int i=cursor;i<ilen;i++){
						if(inputSqlBuffer.charAt(i)=='\\'){
							//如果读取到“\”符号，切换到BEGIN_ESCAPE_STATE状态
							varCO.set("cursor", i+1);
							stateStack.push(nState);
							stateStack.push(BEGIN_ESCAPE_STATE);
							break;
						}else if(inputSqlBuffer.charAt(i)=='%'){
							// The cursor stays on the '%' itself; the percent state steps past it.
							varCO.set("cursor", i);
							stateStack.push(nState);
							stateStack.push(BEGIN_ESCAPE_PERCENT_STATE);
							break;
						}else if(inputSqlBuffer.charAt(i)==':'){
							//如果读取到“:”符号，切换到BEGIN_PARAM_STATE状态
							varCO.set("cursor", i+1);
							stateStack.push(nState);
							stateStack.push(BEGIN_PARAM_STATE);
							break;
						}else{
							parsedSqlBuffer.append(inputSqlBuffer.charAt(i));
							parsedPlainSqlBuffer.append(inputSqlBuffer.charAt(i));
						}
					}
					break;
				}	
				case BEGIN_PARAM_STATE:{
					//开始参数状态；读取参数名，直到遇到不属于参数名的符号
					int cursor=varCO.intValue("cursor");
					int ilen=inputSqlBuffer.length();
					// Example: in "id=:id and x=1" the name "id" ends at the space, which is left
					// for PARSE_CHAR_STATE to copy; in ":a:b" the second ':' closes the name and
					// is consumed, so the output is "?b".
					for(int i=cursor;i<ilen;i++){
						ch=inputSqlBuffer.charAt(i);
						if(ch=='\\'){
							//转义符
							varCO.set("cursor", i+1);
							// The escaped name character is appended by PARAM_BEGIN_ESCAPE_STATE,
							// and name reading then resumes here.
							stateStack.push(nState);
							stateStack.push(PARAM_BEGIN_ESCAPE_STATE);
							continue parseLoop;
						}else if(ch==':'){
							//解析参数。
							varCO.set("cursor", i+1);
							varCO.set("param_name", paramBuffer.toString());
							paramBuffer.delete(0,paramBuffer.length());
							paramBuffer.trimToSize();
							stateStack.push(FIND_PARAM_STATE);
							continue parseLoop;
						}else if(PARAM_CHARS.indexOf(ch)<0){
							// The terminating character is not consumed, so it is processed again
							// as ordinary text.
							varCO.set("cursor", i);
							varCO.set("param_name", paramBuffer.toString());
							paramBuffer.delete(0,paramBuffer.length());
							paramBuffer.trimToSize();
							stateStack.push(FIND_PARAM_STATE);
							continue parseLoop;
						}else{
							if(PARAM_CHARS.indexOf(ch)<0){
								stateStack.push(ERR_STATE);
								t=new Throwable("参数名只能为数字、大小写字母以及_$符号。parameter: "+paramBuffer.toString()+ch);
								t.fillInStackTrace();
								continue parseLoop;
							}else{
								paramBuffer.append(ch);
							}
						}
					}
					//参数名一直延续到字符串末端
					varCO.set("cursor", inputSqlBuffer.length());
					varCO.set("param_name", paramBuffer.toString());
					paramBuffer.delete(0,paramBuffer.length());
					paramBuffer.trimToSize();
					stateStack.push(FIND_PARAM_STATE);
					break;
				}
				case FIND_PARAM_STATE:{
					//开始查找参数指向对应的值
					String szParamName=varCO.strValue("param_name");
					// An empty name, as produced by ": " or "::", is an error.
					if(szParamName==null||"".equals(szParamName.trim())){
						stateStack.push(ERR_STATE);
						t=new Throwable("参数不能为空。");
						t.fillInStackTrace();
						break;
					}
					// A reference to a name that was never bound fails the parse.
					if(!paramValueCO.containsKey(szParamName)){
						stateStack.push(ERR_STATE);
						t=new Throwable("找不到指定的参数。 parameter: "+szParamName);
						t.fillInStackTrace();
						break;
					}
					//参数和值绑定到结果集合中
					parsedSqlBuffer.append('?');
					argList.add(paramValueCO.value(szParamName));
					paramNameCO.add(szParamName);
					// Double, Float and BigDecimal values get %f, other Numbers get %d, and
					// anything else, null included, gets a quoted %s. For example, 1.5 prints as
					// 1.500000 and "abc" as 'abc'.
					if(Number.class.isInstance(paramValueCO.value(szParamName))){
						if(Double.class.isInstance(paramValueCO.value(szParamName))){
							parsedPlainSqlBuffer.append("%f");
						}else if(Float.class.isInstance(paramValueCO.value(szParamName))){
							parsedPlainSqlBuffer.append("%f");
						}else if(BigDecimal.class.isInstance(paramValueCO.value(szParamName))){
							parsedPlainSqlBuffer.append("%f");
						}else{
							parsedPlainSqlBuffer.append("%d");
						}
					}else{
						parsedPlainSqlBuffer.append('\'')
											.append("%s")
											.append('\'');
					}
					break;
				}
				case BEGIN_ESCAPE_STATE:{
					//开始进入转义状态
					int cursor=varCO.intValue("cursor");
					// A '\\' as the last character has nothing to escape.
					if(cursor>=inputSqlBuffer.length()){
						stateStack.push(ERR_STATE);
						t=new Throwable("字符串已到达末端，无法转义。index: "+cursor);
						t.fillInStackTrace();
						break;
					}
					// The character after '\\' is copied as it is, so "\\:" and "\\%" produce a
					// literal ':' or '%'; in the plain SQL a '%' is doubled for String.format.
					parsedSqlBuffer.append(inputSqlBuffer.charAt(cursor));
					parsedPlainSqlBuffer.append(inputSqlBuffer.charAt(cursor));
					if(inputSqlBuffer.charAt(cursor)=='%'){
						parsedPlainSqlBuffer.append('%');
					}
					varCO.set("cursor", cursor+1);
					break;
				}
				case PARAM_BEGIN_ESCAPE_STATE:{
					//参数名转义状态
					int cursor=varCO.intValue("cursor");
					if(cursor>=inputSqlBuffer.length()){
						stateStack.push(ERR_STATE);
						t=new Throwable("字符串已到达末端，无法转义。index: "+cursor);
						t.fillInStackTrace();
						break;
					}
					ch=inputSqlBuffer.charAt(cursor);
					if(PARAM_CHARS.indexOf(ch)<0){
						stateStack.push(ERR_STATE);
						t=new Throwable("参数名只能为数字、大小写字母以及_$符号。parameter: "+paramBuffer.toString()+ch);
						t.fillInStackTrace();
						break;
					}else{
						paramBuffer.append(ch);
						varCO.set("cursor", cursor+1);
					}
					break;
				}
				case BEGIN_ESCAPE_PERCENT_STATE:{
					// Reached with the cursor on a literal '%': the JDBC text keeps one '%', and
					// the template gets '%%' so String.format prints a single '%'.
					int cursor=varCO.intValue("cursor");
					parsedSqlBuffer.append("%");
					parsedPlainSqlBuffer.append("%%");
					varCO.set("cursor", cursor+1);
					break;
				}
				case ERR_STATE:{
					// Errors are raised by pushing ERR_STATE with the cause stored in t. Throwing
					// here skips the cache update and leaves the output buffers partly filled.
					throw new RuntimeException(t);
				}
				default:{
					break;
				}
			}
		}
		// Cached only after a scan finishes without error.
		WEAK_SQL_CACHE.put(l_szChecksum, parsedSqlBuffer.toString());
		WEAK_PSQL_CACHE.put(l_szChecksum, parsedPlainSqlBuffer.toString());
		WEAK_PNAMELIST_CACHE.put(l_szChecksum,paramNameCO.newCopy());
	}

	public String getSql(){
		return parsedSqlBuffer.toString();
	}
	
	public String getPlainSql(){
		try {
			// Each %d, %f or %s consumes the argument at the same position in argList.
			return String.format(parsedPlainSqlBuffer.toString(),getArgList().toArray());
		}catch (Exception e) {
			// The specifiers in a cached template were chosen from the value types present when it
			// was cached, so different types now can make format throw. Dropping one of the three
			// cache parts forces a full scan, which picks specifiers from the current values.
			final String l_szChecksum=MessageDigestUtils.SHA256(inputSqlBuffer.toString(), "UTF-8");
			WEAK_SQL_CACHE.remove(l_szChecksum);
			parse();
			return String.format(parsedPlainSqlBuffer.toString(),getArgList().toArray());
		}
		
	}
	
	public List getArgList(){
		// Returns a new list, so callers cannot change the stored arguments.
		return new ArrayList(argList);
	}
}
