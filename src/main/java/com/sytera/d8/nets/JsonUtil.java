package com.sytera.d8.nets;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.EntityBase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 与 Map、List、实体类、Bean 之间的转换. Bean 的字段名即 JSON 的键名, 未知的键被忽略.
 */
public class JsonUtil {

	/** Map / List / Bean 转为 JSON 文本 */
	public static String toString(Object obj) {
		return wrap(obj).toString();
	}

	/** 列表或 Bean 转为 JSON 文本, 用于缓存 (与 toList 互逆) */
	public static String toJsonAsString(Object obj) {
		return toString(obj);
	}

	/** JSON 对象文本转为 Bean; 空或无效的输入返回 null */
	public static <T> T toBean(Object json, Class<T> cls) {
		if (json == null)
			return null;
		try {
			return fromJson(new JSONObject(json.toString()), cls);
		} catch (Exception e) {
			return null;
		}
	}

	/** JSON 数组文本转为 Bean 列表; 无效的输入返回空列表 */
	public static <T> List<T> toList(String json, Class<T> cls) {
		LinkedList<T> list = new LinkedList<T>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++)
				list.add(fromJson(array.getJSONObject(i), cls));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static Object wrap(Object obj) {
		if (obj == null)
			return JSONObject.NULL;
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean)
			return obj;
		if (obj instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) obj)
				array.put(wrap(item));
			return array;
		}
		JSONObject json = new JSONObject();
		try {
			if (obj instanceof Map) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet())
					json.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
			} else if (obj instanceof EntityBase) {
				for (String name : ((EntityBase) obj).columnsSet())
					json.put(name, wrap(((EntityBase) obj).GetData(name)));
			} else {
				for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass())
					for (Field field : c.getDeclaredFields())
						if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
							field.setAccessible(true);
							json.put(field.getName(), wrap(field.get(obj)));
						}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	private static <T> T fromJson(JSONObject json, Class<T> cls) throws Exception {
		T bean = cls.newInstance();
		if (bean instanceof EntityBase) {
			for (ColumnInfo column : ((EntityBase) bean).TableSchema().getColumns())
				if (json.has(column.ColumnName))
					((EntityBase) bean).SetData(column.ColumnName, json.isNull(column.ColumnName) ? null : json.get(column.ColumnName));
			return bean;
		}
		for (Class<?> c = cls; c != Object.class; c = c.getSuperclass())
			for (Field field : c.getDeclaredFields())
				if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !json.isNull(field.getName())) {
					field.setAccessible(true);
					field.set(bean, value(json.get(field.getName()), field.getGenericType()));
				}
		return bean;
	}

	private static Object value(Object v, Type type) throws Exception {
		if (type == int.class || type == Integer.class)
			return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
		if (type == double.class || type == Double.class)
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
		if (type == boolean.class || type == Boolean.class)
			return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.valueOf("true".equals(v.toString()) || "1".equals(v.toString()));
		if (type == String.class)
			return v.toString();
		if (type instanceof ParameterizedType && v instanceof JSONArray) {
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < ((JSONArray) v).length(); i++)
				list.add(value(((JSONArray) v).get(i), item));
			return list;
		}
		return v;
	}
}
