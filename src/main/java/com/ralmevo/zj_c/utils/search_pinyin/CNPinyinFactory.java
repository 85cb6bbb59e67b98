/*
 * Turns each item's chinese() text into upper-case pinyin without tones, one character at a time,
 * and wraps it in a CNPinyin together with the first letter used for sorting. A small table of
 * place-name readings is checked before the pinyin4j dictionary. Characters the dictionary does
 * not know are kept as themselves in upper case. The shared format and table are filled once in
 * the static block.
 */
package com.ralmevo.zj_c.utils.search_pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the pinyin of names (pinyin4j dictionary).
 */
public class CNPinyinFactory {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    /**
     * Characters with several readings whose first dictionary reading is not the one used in
     * place names (长沙, 重庆, 厦门, 单县, 莘县, 番禺, 荥阳).
     */
    private static final Map<Character, String> PLACE_READINGS = new HashMap<>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as V, so every letter of a reading stays within A-Z.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
        PLACE_READINGS.put('长', "CHANG");
        PLACE_READINGS.put('重', "CHONG");
        PLACE_READINGS.put('厦', "XIA");
        PLACE_READINGS.put('单', "SHAN");
        PLACE_READINGS.put('莘', "SHEN");
        PLACE_READINGS.put('番', "PAN");
        PLACE_READINGS.put('荥', "XING");
    }

    public static <T extends CN> ArrayList<CNPinyin<T>> createCNPinyinList(List<T> list) {
        ArrayList<CNPinyin<T>> pinyinList = new ArrayList<>();
        if (list == null) {
            // A null list yields an empty list, never null.
            return pinyinList;
        }
        for (T item : list) {
            pinyinList.add(createCNPinyin(item));
        }
        return pinyinList;
    }

    private static <T extends CN> CNPinyin<T> createCNPinyin(T item) {
        String chinese = item.chinese();
        StringBuilder pinyin = new StringBuilder();
        if (chinese != null) {
            for (int i = 0; i < chinese.length(); i++) {
                pinyin.append(toPinyin(chinese.charAt(i)));
            }
        }
        // Example: "北京" gives "BEIJING" and 'B'. "3号楼" gives "3HAOLOU", whose '3' is outside A-Z,
        // so it becomes '#'; a null or empty name also gets '#'.
        char firstChar = pinyin.length() > 0 ? pinyin.charAt(0) : '#';
        if (firstChar < 'A' || firstChar > 'Z') {
            firstChar = '#';
        }
        return new CNPinyin<>(item, firstChar, pinyin.toString());
    }

    /**
     * The reading of a Chinese character, or the character itself in upper case.
     */
    private static String toPinyin(char c) {
        String reading = PLACE_READINGS.get(c);
        if (reading != null) {
            return reading;
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                // When a character has several readings, the dictionary's first one is used.
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // Letters, digits and symbols end up here; for example, 'a' becomes "A".
        return String.valueOf(Character.toUpperCase(c));
    }
}
