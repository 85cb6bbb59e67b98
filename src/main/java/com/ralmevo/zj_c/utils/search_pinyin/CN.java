/*
 * Contract for serializable items that expose a Chinese display name.
 */
package com.ralmevo.zj_c.utils.search_pinyin;

import java.io.Serializable;

public interface CN extends Serializable {
	/**
	 * @return 中文名称，如"北京市"
	 */
	String chinese();
}
