/*
 * Adds a fragment to the wrapped appender in which the first '?' becomes one named parameter per
 * list value, and binds those values on the same appender.
 */
package com.my.tools.java.sql;

import com.my.tools.java.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 用来创建对SqlAppender的操作。
 * */
public class SqlAppenderBuilder {
	
	private SqlAppender appender=null;
	
	public SqlAppenderBuilder(SqlAppender appender){
		if(appender==null){
			throw new NullPointerException();
		}
		this.appender=appender;
	}
	/**
	 * 如果sql存在 `?`号，且参数值不为空，那么将sql中的`?`替换为参数列表后追加到原先的appender中，并绑定参数。
	 * @param sql	sql
	 * @param argList	参数值
	 * */
	public void appendInIfExisted(String sql,List argList){
		if(sql==null||sql.indexOf("?")<0){
			return;
		}
		if(argList==null||argList.size()<=0){
			return;
		}
		// Hyphens become underscores because '-' is not allowed in parameter names; the random
		// prefix keeps these names apart from existing bindings.
		String szParamPrefix=UUID.randomUUID().toString();
		szParamPrefix=szParamPrefix.replace("-","_");
		Map argMap=new HashMap();
		String defaultWhereStr="";
		int ilen=argList.size();
		// For a two-element list with prefix p this builds ":p0,:p1,". The trailing comma is cut
		// next, and the result replaces only the first '?'.
		for(int i=0;i<ilen;i++){
			defaultWhereStr+=new StringBuilder().append(":")
												.append(szParamPrefix)
												.append(i)
												.append(",")
												.toString();
			argMap.put(new StringBuilder().append(szParamPrefix).append(i).toString(), argList.get(i));
		}
		defaultWhereStr=defaultWhereStr.substring(0, defaultWhereStr.length()-1);
		defaultWhereStr=StringUtils.splice(sql, sql.indexOf("?"),1,defaultWhereStr);
		appender.append(defaultWhereStr);
		appender.bindAll(argMap);
		return;
	}
}
