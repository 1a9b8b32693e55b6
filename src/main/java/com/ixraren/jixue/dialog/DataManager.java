package com.ixraren.jixue.dialog;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Sort keys for names: a name in lowercase pinyin, so contacts can be grouped by its first letter.
 */
public class DataManager {
	private static final DataManager instance = new DataManager();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private DataManager() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static DataManager getInstance() {
		return instance;
	}

	/** "王老师" gives "wanglaoshi"; other characters stay as they are, lowercased; empty gives "#". */
	public String getSubtitle(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : (name == null ? "" : name).toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				pinyin = null;
			}
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toLowerCase(c)));
		}
		return sb.length() == 0 ? "#" : sb.toString();
	}
}
