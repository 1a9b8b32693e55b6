package com.ixraren.jixue.dict;

import java.util.HashMap;

/**
 * Province-level codes mapped to their names, and the city or district codes within each.
 * Code 0 is "不限" (any) at both levels.
 */
public class CityDict {
    private final HashMap<String, String> cities = new HashMap<String, String>();
    private final HashMap<String, HashMap<String, String>> districts = new HashMap<String, HashMap<String, String>>();

    public CityDict() {
        cities.put("0", "不限");
        add("1", "北京", "东城区", "西城区", "朝阳区", "海淀区", "丰台区");
        add("2", "天津", "和平区", "河西区", "南开区");
        add("3", "上海", "黄浦区", "徐汇区", "浦东新区");
        add("4", "重庆", "渝中区", "江北区", "沙坪坝区");
        add("5", "广东", "广州", "深圳", "珠海", "佛山");
        add("6", "江苏", "南京", "苏州", "无锡");
        add("7", "浙江", "杭州", "宁波", "温州");
        add("8", "四川", "成都", "绵阳");
    }

    private void add(String code, String name, String... names) {
        cities.put(code, name);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("0", "不限");
        for (int i = 0; i < names.length; i++) {
            map.put(String.valueOf(i + 1), names[i]);
        }
        districts.put(code, map);
    }

    /** The name of a province-level code; "不限" for 0 or an unknown code. */
    public String getCityName(String code) {
        String name = cities.get(code);
        return name == null ? "不限" : name;
    }

    /** The name of a district within the city, or null when either code is unknown. */
    public String getDistrictName(String city, String district) {
        HashMap<String, String> map = districts.get(city);
        return map == null ? null : map.get(district);
    }
}
