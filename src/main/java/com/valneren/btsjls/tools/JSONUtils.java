/*
 * Converts between JSON text and Java objects, using fastjson for most parsing and Gson for
 * json2Bean1 and bean2Json. Most methods return null on blank input rather than throwing,
 * bean2Json2 excepted. The three-argument json2Beans first pulls one named field out of a JSON
 * object with getNoteJson and then parses that field as an array of beans.
 */
package com.valneren.btsjls.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述：json工具
 */
public class JSONUtils {

	/**
	 *
	 * <br>功能简述:得到json数据指定的节点
	 */
	public static String getNoteJson(String json,String note){
		String result=null;
		if(StringUtils.isNotBlank(json)&&StringUtils.isNotBlank(note)){
			try {
				JSONObject jsonobject = JSON.parseObject(json);
				// A missing field yields null, and a parse error is caught and also leaves null.
				result=jsonobject.getString(note);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	public static <T>List<T> json2Beans(String json,String note,Class<T> beanClazz){
		List<T> beansList=null;
		if(StringUtils.isNotBlank(json)&&StringUtils.isNotBlank(note)){
			String json2=getNoteJson(json, note);
			if(StringUtils.isNotBlank(json2)){
				// Example: {"result":"0","data":[{...},{...}]} with note "data" gives a list of
				// two beans; a missing or blank field leaves null.
				beansList=JSON.parseArray(json2,beanClazz );
			}
		}
		return beansList;
	}

	public static <T>List<T> json2Beans(String json,Class<T> beanClazz){
		List<T> beansList=null;
		if(StringUtils.isNotBlank(json)){
			beansList=JSON.parseArray(json,beanClazz );
		}
		return beansList;
	}

	/**
	 *
	 * <br>功能简述:json字符串转对象(根据指定结点)
	 */
	public static <T> T json2Bean(String json, String note, Class<T> beanClazz) {
		T t = null;
		if(json!=null){
			json=getNoteJson(json, note);
			t = JSON.parseObject(json, beanClazz);
		}
		return t;
	}

	/**
	 *
	 * <br>功能简述:json字符串转对象
	 */
	public static <T> T json2Bean1(String json,Class<T> clazz){
		T t = null;
		if(StringUtils.isNotBlank(json)){
			 Gson gson = new Gson();
			 t = gson.fromJson(json, clazz);
		}
		return t;
	}

	public static <T> T json2Bean2(String jsonString, Class<T> beanClazz) {

		T t = null;
		if (StringUtils.isNotBlank(jsonString)) {

			t = com.alibaba.fastjson.JSON.parseObject(jsonString, beanClazz);
		}

		return t;
	}

	/**
	 *
	 * <br>功能简述:对象转json
	 */
	public static <T> String bean2Json(T t){
		String json = null;
		if(t==null){
			return json;
		}
		Type type = new TypeToken<T>() {
		}.getType();
		Gson gson = new Gson();
		json = gson.toJson(t, type);
		return json;

	}


	public static String bean2Json2(Object object) {
		if (object == null) {
			// Unlike the other methods, null input throws here instead of returning null.
			throw new RuntimeException("对象不能为空");
		}
		return com.alibaba.fastjson.JSON.toJSONString(object);
	}
}
