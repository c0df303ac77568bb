/*
 * Stores small values in two private SharedPreferences files: a default file for settings and
 * objects, and a separate cache file. Objects are saved as Gson JSON under a key built from a
 * Class name or a Type string, and they are read back with the same key. Because of that, a put
 * and its matching get must use the same form of type. Every method is static and synchronized on
 * the class, so calls from different threads run one at a time. Writes are committed
 * synchronously.
 */
package com.selrorex.iosdev.yunlin.SaveLocal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SpUtils
{
	/**
	 * Main preferences file, used by the object methods and by the plain string, boolean and long
	 * methods.
	 */
	private static final String DEFAULT_SP_NAME = "Yunlinzhiku";

	/**
	 * Separate cache file, so removeCache and the cache setters never touch the main file.
	 */
	private static final String CACHE_DATAS = "yunlincache";

	public static final String ConfirmOrderTime = "confirmordertime";

	// Object 对象的存取（以 JSON 保存）
	public static <T> T getObject(Context mContext,Class<T> clazz){
		// A null default means a missing key and an empty stored string both lead to a null
		// result.
		String string = getString(mContext, getKey(clazz), null);
		if (TextUtils.isEmpty(string)) return null;
		try {
			return new Gson().fromJson(string, clazz);	
		} catch (Exception e) {
			return  null;
		}
	}
	public static <T> T getObject(Context mContext,Type type){
		String string = getString(mContext, getKey(type), null);
		if (TextUtils.isEmpty(string)) return null;
		try {
			return new Gson().fromJson(string, type);
		} catch (Exception e) {
			return  null;
		}
	}

	/**
	 * The key comes from the runtime class, so a subclass instance is stored under the subclass
	 * name and getObject(Parent.class) will not find it.
	 */
	public static void putObject(Context mContext,Object object){
		Gson gson = new Gson();
		String json = gson.toJson(object);
		SpUtils.putString(mContext,getKey(object.getClass()),json);
	}

	/**
	 * Intended for generic types such as a parameterized list type; the same Type must be passed
	 * to getObject and removeObject.
	 */
	public static void putObject(Context mContext,Object object,Type type){
		Gson gson = new Gson();
		String json = gson.toJson(object);
		SpUtils.putString(mContext,getKey(type),json);
	}

	public static void removeObject(Context mContext,Class<?> clazz){
		SpUtils.remove(mContext,getKey(clazz));
	}

	public static void removeObject(Context mContext,Type type){
		SpUtils.remove(mContext,getKey(type));
	}

	/**
	 * Gives the bare name, for example "a.B", while getKey(Type) for that same plain class gives
	 * "class a.B". Objects stored through the Class overloads are therefore not found through the
	 * Type overloads.
	 */
	public static String getKey(Class<?> clazz){
		return clazz.getName();

	}
	public static String getKey(Type type){
		return type.toString();
	}

	public static synchronized void remove(Context context,String key){
		SharedPreferences mSharedPreference = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mSharedPreference.edit();
		editor.remove(key);
		// commit writes to disk on the calling thread before returning.
		editor.commit();
	}

	public static synchronized void putString(Context context,String key,String value){
		SharedPreferences mSharedPreference = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mSharedPreference.edit();
		Log.i("jackjiao", "SpUtils------>putString------->value:"+value);
		editor.putString(key, value);
		editor.commit();
	}
	public static synchronized String getString(Context context,String key,String defaultvalue){
		SharedPreferences mSharedPreference = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
		return mSharedPreference.getString(key, defaultvalue);
	}

	public static synchronized void putBoolean(Context context,String key,boolean value){
		SharedPreferences mSharedPreference = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mSharedPreference.edit();
		Log.i("jackjiao", "SpUtils------>putBoolean------->value:"+value);
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static synchronized boolean getBoolean(Context context,String key,boolean defaultvalue){
		SharedPreferences mSharedPreference = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
		return mSharedPreference.getBoolean(key, defaultvalue);
	}

	/**
	 * value is unboxed by putLong, so passing null throws a NullPointerException.
	 */
	public static synchronized void putLong(Context context,String key,Long value){
		SharedPreferences mSharedPreference = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
		Editor editor = mSharedPreference.edit();
		Log.i("jackjiao", "SpUtils------>putLong------->value:"+value);
		editor.putLong(key, value);
		editor.apply();
		editor.commit();
	}

	/**
	 * The Long default is unboxed, so a null default throws even when the key exists; the result
	 * is boxed again.
	 */
	public static synchronized Long getLong(Context context,String key,Long defaultvalue){
		SharedPreferences mSharedPreference = context.getSharedPreferences(DEFAULT_SP_NAME, Context.MODE_PRIVATE);
		return mSharedPreference.getLong(key, defaultvalue);
	}

	/*****************************以下方法为 专供缓存数据的工具***************************************************/

	public static synchronized void removeCache(Context context,String key){
		// The cache methods follow the main-file methods one for one but use CACHE_DATAS.
		SharedPreferences mSharedPreference = context.getSharedPreferences(CACHE_DATAS, Context.MODE_PRIVATE);
		Editor editor = mSharedPreference.edit();
		editor.remove(key);
		editor.commit();
	}

	public static synchronized void putCacheString(Context context,String key,String value){
		SharedPreferences mSharedPreference = context.getSharedPreferences(CACHE_DATAS, Context.MODE_PRIVATE);
		Editor editor = mSharedPreference.edit();
		Log.i("jackjiao", "SpUtils------>putCacheString------->value:"+value);
		editor.putString(key, value);
		editor.commit();
	}
	public static synchronized String getCacheString(Context context,String key,String defaultvalue){
		SharedPreferences mSharedPreference = context.getSharedPreferences(CACHE_DATAS, Context.MODE_PRIVATE);
		return mSharedPreference.getString(key, defaultvalue);
	}

	public static synchronized void putCacheBoolean(Context context,String key,boolean value){
		SharedPreferences mSharedPreference = context.getSharedPreferences(CACHE_DATAS, Context.MODE_PRIVATE);
		Editor editor = mSharedPreference.edit();
		Log.i("jackjiao", "SpUtils------>putCacheBoolean------->value:"+value);
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static synchronized boolean getCacheBoolean(Context context,String key,boolean defaultvalue){
		SharedPreferences mSharedPreference = context.getSharedPreferences(CACHE_DATAS, Context.MODE_PRIVATE);
		return mSharedPreference.getBoolean(key, defaultvalue);
	}

}
