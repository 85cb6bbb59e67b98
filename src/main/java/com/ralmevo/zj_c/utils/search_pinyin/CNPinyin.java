package com.ralmevo.zj_c.utils.search_pinyin;

import java.io.Serializable;

/**
 * An element with the pinyin of its name. Sorting puts names with the same first letter
 * together (A to Z, '#' last), ordered by their pinyin.
 */
public class CNPinyin<T extends CN> implements Serializable, Comparable<CNPinyin<T>> {
    public final T data;
    /** Upper-case initial of the name's pinyin, or '#' when the name starts with no letter. */
    private final char firstChar;
    /** Upper-case pinyin of the whole name, used for ordering. */
    final String pinyin;

    CNPinyin(T data, char firstChar, String pinyin) {
        this.data = data;
        this.firstChar = firstChar;
        this.pinyin = pinyin;
    }

    public char getFirstChar() {
        return firstChar;
    }

    @Override
    public int compareTo(CNPinyin<T> other) {
        if (firstChar != other.firstChar) {
            if (firstChar == '#') {
                return 1;
            }
            if (other.firstChar == '#') {
                return -1;
            }
            return firstChar < other.firstChar ? -1 : 1;
        }
        return pinyin.compareTo(other.pinyin);
    }
}
