package com.ixraren.jixue.dict;

import java.util.HashMap;

/**
 * Grade codes as the server sends them, mapped to their Chinese names.
 */
public class GradeDict {
    private final HashMap<String, String> names = new HashMap<String, String>();

    public GradeDict() {
        String[] grades = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二",
                "初三", "高一", "高二", "高三" };
        names.put("0", "不限");
        for (int i = 0; i < grades.length; i++) {
            names.put(String.valueOf(i + 1), grades[i]);
        }
    }

    /** The grade's name, or null for an unknown code. */
    public String getGradeName(String code) {
        return names.get(code);
    }
}
