/*
 * Turns SQL text with :name placeholders into text with '?' markers plus, for each marker, the
 * list of values for each of nCount batched statements. bind stores one value for every statement,
 * and bindAppend grows a per-statement list; both write paramValueCO, which parse reads later.
 * parse runs a stack-driven state machine over inputSqlBuffer, filling parsedSqlBuffer and argList
 * and keeping its cursor in a local CollectionObject between states. getArgList returns the
 * per-marker value lists, and getArgRowList transposes them into one list per statement; both need
 * parse to have run.
 */
package com.my.tools.java.sql;

import com.my.tools.java.collection.CollectionObject;
import com.my.tools.java.collection.CollectionUtils;
import com.my.tools.java.collection.GeneralCollectionObject;
import com.my.tools.java.collection.StandardStack;
import com.my.tools.java.collection.TreeCollectionObjectSp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BatchSqlAppender extends SqlAppender {
	/**
	 * Batch size from the last parse that finished without error; 0 before any.
	 */
	private int nCount = 0;
	
	public BatchSqlAppender() {
	}
	
	public BatchSqlAppender(String szSql) {
		super(szSql);
	}

	public BatchSqlAppender(SqlAppender sa) {
		super(sa);
	}
	
	@Override
	public void bind(String szParamName, Object paramValue) {
		//绑定平行参数
		this.paramValueCO.set(szParamName, paramValue);
	}

	/**
	 * 绑定数据
	 * @param szParamName
	 * @param paramValue
	 */
	public void bindAppend(String szParamName, Object paramValue) {
		//绑定数据
        if (!this.paramValueCO.containsKey(szParamName)) {
			// The first value for a name is stored as a single value, as bind does.
			this.bind(szParamName, paramValue);
			return;
		}
		// An entry whose isEmpty() is true is treated as a single value and replaced by a list
		// holding it, then the new value is appended; calling it with 1, 2, 3 for one name leaves
		// [1, 2, 3].
		if(this.paramValueCO.get(szParamName).isEmpty()){
			//如果是平行参数，转化成列表
			Object value = this.paramValueCO.value(szParamName);
			List<Object> paramValueList = new ArrayList<Object>();
			paramValueList.add(value);
			this.paramValueCO.set(szParamName, paramValueList);
		}
		//绑定列表
		this.paramValueCO.get(szParamName).add(paramValue);
	}

	/**
	 * 解释SQL指令。
	 */
	public void parse() {
		this.parse(1);
	}

	/**
	 * 解释批命令SQL指令。
	 * 批命令SQL指令输入时，获取参数和获取参数列表都是不同的。
	 * 只需要将所有参数变量复制到集合中即可
	 * @param nCount 运行批命令SQL时批处理SQL指令绑定的元素数量即指令条数。
	 */
	public void parse(int nCount) {
		// Output, arguments and name buffer are cleared first so parse can run again after more
		// values are bound.
		this.parsedSqlBuffer.delete(0, this.parsedSqlBuffer.length());
		this.parsedSqlBuffer.trimToSize();
		this.argList.clear();
		this.paramBuffer.delete(0, this.paramBuffer.length());
        int i = 0;
        int ilen = 0;
        char ch = '\0';
        //状态：-1 失败，1 入口，2 参数名，3 SQL正文，4 正文转义，5 参数绑定，7 参数名转义
        int nState = INIT_STATE;
        CollectionObject varCO = new GeneralCollectionObject();
        // A state needing a sub-step pushes itself back and then the sub-state, so the sub-state
        // runs next and the parent resumes from the saved cursor; the loop ends once
        // PARSE_CHAR_STATE reaches the input's end without pushing anything.
        StandardStack<Integer> stateStack = new StandardStack<Integer>();
        stateStack.push(nState);
        Throwable t = null;
        
		while (!stateStack.isEmpty()) {
			nState = stateStack.pop();
					
			switch (nState) {
			case ERR_STATE:
				// Every error pushes ERR_STATE with t set, so parsing stops by throwing a
				// RuntimeException that wraps t, leaving nCount unchanged.
				throw new RuntimeException(t);
			case INIT_STATE:
				stateStack.push(PARSE_CHAR_STATE);
				break;
			case PARSE_CHAR_STATE:{
				//对于已解释的部分，进入下一状态
			      //直至程序完成，不再解释有关部分
		         i = varCO.intValue("cursor");
		         // Copies plain characters to the output; a backslash or colon saves the position
		         // after it as the cursor and hands over to the escape or parameter state.
		         for(ilen = this.inputSqlBuffer.length(); i < ilen ; i++){
		        	 //当遇到参数符号，转入等待
		        	 if(this.inputSqlBuffer.charAt(i) == '\\') {
		        		 varCO.set("cursor", (i + 1));
		        		 //进入子状态
		        		 stateStack.push(nState);
		        		 stateStack.push(BEGIN_ESCAPE_STATE);
		        		 break;
		        	 }
		        	 if(this.inputSqlBuffer.charAt(i) == ':'){
		        		 varCO.set("cursor", (i + 1));
		        		 stateStack.push(nState);
		        		 stateStack.push(BEGIN_PARAM_STATE);
		        		 break;
		        	 }
		        	 //SQL指令内容插入输出SQL指令中。
		        	 this.parsedSqlBuffer.append(this.inputSqlBuffer.charAt(i)); 
		         }
			}break;
			case BEGIN_ESCAPE_STATE:{
				//previous keyword is '\\', the next keyword is escaped.
				//上一个符号为'\\', 下一个字符转义
				i = varCO.intValue("cursor");
	        	if(i >= this.inputSqlBuffer.length()) {
	        		stateStack.push(ERR_STATE);
	        		t = new Throwable(new StringBuilder(1024).append("字符串已到达末端，无法转义。index: ").append(i).toString());
	        		t.fillInStackTrace();
	        		break;
	        	}
	        	// The escaped character is copied as-is, so \: gives a literal colon instead of
	        	// starting a parameter.
	        	this.parsedSqlBuffer.append(this.inputSqlBuffer.charAt(i));
	        	varCO.set("cursor", (i + 1));
	        	//退栈，直接返回父状态
			}
			break;
			case BEGIN_PARAM_STATE:{
				//对于已解释的部分，进入下一状态
		         i = varCO.intValue("cursor");
		         // Collects PARAM_CHARS characters into paramBuffer; a closing colon is consumed,
		         // while any other character ends the name and stays at the cursor for
		         // PARSE_CHAR_STATE to copy.
		         for(ilen = this.inputSqlBuffer.length(); i < ilen ; i++){
		        	 ch = this.inputSqlBuffer.charAt(i);
		        	 //参数名中的转义字符
		        	 if(ch == '\\') {
		        		 varCO.set("cursor", (i + 1));
		        		 stateStack.push(nState);
		        		 stateStack.push(PARAM_BEGIN_ESCAPE_STATE);
		        		 break;
		        	 }
		        	 //当遇到参数符号，转入等待
		        	 if(ch == ':'){
		        		 varCO.set("cursor", (i + 1));
		        		 varCO.set("param_name", this.paramBuffer.toString());
		        		 //清除参数容器的内容
		        		 this.paramBuffer.delete(0, this.paramBuffer.length());
		        		 this.paramBuffer.trimToSize();
		        		 //退栈
		        		 //进入子状态
		        		 stateStack.push(FIND_PARAM_STATE);
		        		 break;
		        	 }else 
		        		//遇到非参数名字符，参数名结束
				        if (PARAM_CHARS.indexOf(ch) < 0) {
				        	varCO.set("cursor", i);
				        	varCO.set("param_name", this.paramBuffer.toString());
				        	//清除参数容器的内容
				        	this.paramBuffer.delete(0, this.paramBuffer.length());
			        		 this.paramBuffer.trimToSize();
			        		 //退栈
			        		 //进入子状态
				        	stateStack.push(FIND_PARAM_STATE);
				        	break;
				        }else
					        //上一个参数中有非法字符：查找连续的数字、大小写字母
				        	if (PARAM_CHARS.indexOf(ch) < 0){
				        		stateStack.push(ERR_STATE);
				        		t = new Throwable(new StringBuilder("参数名只能为数字、大小写字母以及_$符号。parameter: ").append(this.paramBuffer.toString()).append(ch).toString());
				        		t.fillInStackTrace();
				        		break;
				        	}
		        	 //拾取参数
		        	 this.paramBuffer.append(this.inputSqlBuffer.charAt(i)); 
		         }
		         //已到达末端，参数名结束
		         if (i >= ilen) {
		        	 varCO.set("cursor", ilen);
		        	 varCO.set("param_name", this.paramBuffer.toString());
		        	 this.paramBuffer.delete(0, this.paramBuffer.length());
		        	 this.paramBuffer.trimToSize();
		        	 stateStack.push(FIND_PARAM_STATE);
		         }
			}break;
			case FIND_PARAM_STATE:{
				//对于已解释的部分，进入下一状态
				 						////参数解释
						  String szParamName = varCO.strValue("param_name");
						//放置参数符号
						  if(szParamName != null && !"".equals(szParamName.trim())){
							  if(!this.paramValueCO.containsKey(szParamName)){
				        		 stateStack.push(ERR_STATE);
				        		 t = new Throwable("找不到指定的参数':'。parameter: " + szParamName);
				        		 t.fillInStackTrace();
				        		 break;
						      }
							  // Each placeholder adds one '?' and one argList entry of exactly
							  // nCount values, in placeholder order, so a name used twice adds two
							  // entries.
							  this.parsedSqlBuffer.append('?');
				        	 //识别'?' 放置参数
				        	 //绑定参数到列表
				        	 Object value = null;
							 List subList = new ArrayList();
				        	 // A single value is repeated, e.g. nCount 3 gives [v, v, v]; a list
				        	 // must hold at least nCount values and only its first nCount are
				        	 // used, so [a, b, c] with nCount 2 gives [a, b], while [a] with
				        	 // nCount 2 is an error.
				        	 if(this.paramValueCO.get(szParamName).isEmpty()){
				        		 //获取首个列表元素
				        		 value = this.paramValueCO.get(szParamName).value();
				        		 for(int i2 = 0; i2 < nCount  ; i2++){
				        			 subList.add(value);
				        		 }
				        	 }else{
				        		 if(this.paramValueCO.get(szParamName).size() < nCount){
				        			 stateStack.push(ERR_STATE);
				        			 t = new Throwable("参数列表容量过小。':'。parameter: " + szParamName);
				        			 t.fillInStackTrace();
				        			 break;
				        		 }
								  for(int i2 = 0; i2 < nCount  ; i2++){
									  value = this.paramValueCO.get(szParamName).value(i2);
				        			 subList.add(value);
				        		  }  
				        	 }
				        	 this.argList.add(subList);
						  }else{
			        		 // A blank name, as from "::" or a colon at the end of the input, is
			        		 // an error.
			        		 stateStack.push(ERR_STATE);
			        		 t = new Throwable("参数不能为空':'。");
			        		 t.fillInStackTrace();
			        		 break;
						  }
			}break;
			case PARAM_BEGIN_ESCAPE_STATE:{
				//previous keyword is '\\', the next keyword is escaped.
				//上一个符号为'\\', 下一个字符转义
				i = varCO.intValue("cursor");
	        	if(i >= this.inputSqlBuffer.length()) {
	        		stateStack.push(ERR_STATE);
	        		t = new Throwable(new StringBuilder(1024).append("字符串已到达末端，无法转义。index: ").append(i).toString());
	        		t.fillInStackTrace();
	        		break;
	        	}
	        	//对于已解释的部分，进入下一状态
	        	ch = this.inputSqlBuffer.charAt(i);
	        	//上一个字符串中有非法字符：查找连续的数字、大小写字母
	        	if (PARAM_CHARS.indexOf(ch) < 0){
	        		stateStack.push(ERR_STATE);
	        		t = new Throwable(new StringBuilder("参数名只能为数字、大小写字母以及_$符号。parameter: ").append(this.paramBuffer.toString()).append(ch).toString());
	        		t.fillInStackTrace();
	        		break;
	        	}
	        	//拾取参数
	        	this.paramBuffer.append(ch);
	        	varCO.set("cursor", (i + 1));
			}
			break;
			default:
				break;
			}
		}
		// Reached only when parsing finished, since every error throws before this line.
		this.nCount = nCount;
	}
	
	public int getParseCount() {
		return this.nCount;
	}
	
	public List getArgList() {
		if(this.argList.size() == 0) {
			return Collections.emptyList();
		}
		// A copy, so changes to the returned list do not reach argList; the inner lists are
		// shared.
		return new ArrayList(this.argList);
	}
	
	/**
	 * 将按列排列的参数数据转换为按行排列的
	 * @return
	 */
	public List getArgRowList() {
		if(this.argList.size() == 0) {
			return Collections.emptyList();
		}
		// Each argList entry is one placeholder's column of nCount values; value i of column j
		// goes to row i, column j, so columns [a, b] and [x, y] become rows [a, x] and [b, y].
		CollectionObject argCO = CollectionUtils.wrap(this.argList);
		//不需要转换
		if (argCO.size() > 0 && argCO.get(0).size() == 0) {
			return getArgList();
		}
		//将按列排列的参数数据转换为按行排列的
		TreeCollectionObjectSp tco = new TreeCollectionObjectSp();
		for (int i = 0, ilen = argCO.get(0).size(); i < ilen; i++) {
			for (int j = 0, jlen = argCO.size(); j < jlen; j++) {
				tco.add(i, j, argCO.get(j).value(i));
			}
		}
		Object[] rows = tco.childNodes();
		// Sorting the row and column keys puts rows in statement order and values in placeholder
		// order.
		Arrays.sort(rows);
		Object[] cols = null;
		List rowList = new ArrayList(rows.length);
		List subRowList = null;
		TreeCollectionObjectSp stco = null;
		for (int i = 0, ilen  = rows.length; i < ilen; i++) {
			subRowList = new ArrayList();
			//遍历列
			stco = tco.subTreeCollectionObject(rows[i]);
			cols = stco.childNodes();
			Arrays.sort(cols);
			for (int j = 0, jlen = cols.length; j < jlen; j++) {
				subRowList.add(stco.value(cols[j]));
			}
			rowList.add(subRowList);
		}
		return rowList;
	}
	
	@Override
	public String getPlainSql() {
		// This class gives no plain SQL; the call always throws.
		throw new UnsupportedOperationException();
	}
}
