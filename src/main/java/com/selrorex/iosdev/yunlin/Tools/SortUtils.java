/*
 * Turns names into lowercase pinyin without tones, then groups names into a TreeMap that the
 * caller passes in, keyed by an index letter, for an alphabetical list. getPingYin does the
 * conversion. The two grouping methods call it on each entry's name and skip entries whose pinyin
 * is empty. They key each name by the entry's own initial, or else by the upper-cased first
 * character of its pinyin. They fill the given map in place and return that same instance, so key
 * order comes from the map's comparator and repeated calls keep appending to the existing lists.
 */
package com.selrorex.iosdev.yunlin.Tools;

import android.util.Log;

import com.selrorex.iosdev.yunlin.NetData.PinMenu;
import com.selrorex.iosdev.yunlin.NetData.netCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SortUtils {
    /**
     * Trims the input, then replaces each character in the range U+4E00 to U+9FA5 with the pinyin
     * that pinyin4j returns for it and copies every other character unchanged, so " Car 9 " gives
     * "Car 9". If the format combination is rejected, the text built up to that point is returned.
     */
    public static String getPingYin(String inputString) {

        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        //没有音调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        //ü 以 unicode 字符输出
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                //匹配汉字
                if (Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    // A character with several readings yields several strings, and only the first
                    // one is kept.
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output += temp[0];
                } else
                    output += Character.toString(curchar);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output;
    }


    /**
     * Synchronized on the class, so this method and getOrderContactMapSS never run at the same
     * time. Example: a category named "bmw" with a null initial lands under "B", and a second
     * category with the same name is added to that list again.
     */
    public static synchronized TreeMap<String, List<String>> getOrderContactMap(TreeMap<String, List<String>> map, List<netCategory> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            netCategory contact = contacts.get(i);
            String name = contact.getName();

            StringBuffer pinyin = new StringBuffer(getPingYin(name));
            Log.i("jackjiao", "getOrderContactMap:" + getPingYin(name));

            // A name that is blank after trimming gives empty pinyin and is left out of the map.
            if (pinyin.length() > 0) {
                String letter = contact.getInitial();
                Log.i("jackjiao", "getOrderContactMap---->:" + letter);

                if(letter == null){
                    // The key comes from the pinyin, so a Chinese name is keyed by the first
                    // letter of its pinyin and any other name by its own first character,
                    // upper-cased.
                    letter = pinyin.substring(0, 1).toUpperCase();
                    List<String> list = map.get(letter);
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(name);
                    map.put(letter, list);
                }else{
                    List<String> list = map.get(letter);
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(name);
                    map.put(letter, list);
                }
            }
        }
        return map;
    }

    /**
     * Same grouping as getOrderContactMap, except that entries whose getMobileHide() is true are
     * skipped before any conversion.
     */
    public static synchronized TreeMap<String, List<String>> getOrderContactMapSS(TreeMap<String, List<String>> map, List<PinMenu> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            PinMenu contact = contacts.get(i);
            Log.i("jackjiao", "getOrderContactMapSS---->Name:" + contact.getName() + "--->MobileHide:" + contact.getMobileHide());
            if(!contact.getMobileHide()){
                String name = contact.getName();

                StringBuffer pinyin = new StringBuffer(getPingYin(name));

                if (pinyin.length() > 0) {
                    String letter = contact.getInitial();
                    Log.i("jackjiao", "getOrderContactMapSS---->:" + letter);

                    if(letter == null){
                        letter = pinyin.substring(0, 1).toUpperCase();
                        List<String> list = map.get(letter);
                        if (list == null) {
                            list = new ArrayList();
                        }
                        list.add(name);
                        map.put(letter, list);
                    }else{
                        List<String> list = map.get(letter);
                        if (list == null) {
                            list = new ArrayList();
                        }
                        list.add(name);
                        map.put(letter, list);
                    }
                }
            }
        }
        return map;
    }

}
