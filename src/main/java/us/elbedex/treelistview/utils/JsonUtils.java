/*
 * Converts JSON text into a JsonBean or a TestBean with Gson, creating a new Gson instance on
 * every call and keeping no state.
 */
package us.elbedex.treelistview.utils;

import com.google.gson.Gson;

import us.elbedex.treelistview.bean.JsonBean;
import us.elbedex.treelistview.bean.TestBean;

public class JsonUtils {

    /** 解析json。 */
    public static JsonBean jsonResult(String json){
        return new Gson().fromJson(json, JsonBean.class);
    }

    public static TestBean spinnerJsonResult(String json){
        return new Gson().fromJson(json, TestBean.class);
    }
}
