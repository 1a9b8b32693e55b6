/*
 * Supplies guide images to BaseSplashActivity. Keys 0 to 3 each map to an array of drawable ids:
 * three for keys 0 to 2 and two for key 3.
 */
package com.ixraren.jixue.teacher.activity;

import com.ixraren.jixue.activity.BaseSplashActivity;
import com.ixraren.xuetuan.teacher.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: 开机启动导航界面
 */
public class TeacherSplashActivity extends BaseSplashActivity {

	@Override
	public Map<Integer, int[]> getGuideImages() {
		Map<Integer,int[]> map = new HashMap<Integer, int[]>();  
		map.put(0, new int[]{R.drawable.splash_1_dsc,R.drawable.splash_1_fast, R.drawable.splash_1_slow});
		map.put(1, new int[]{R.drawable.splash_2_dsc,R.drawable.splash_2_fast, R.drawable.splash_2_slow});
		map.put(2, new int[]{R.drawable.splash_3_dsc,R.drawable.splash_3_fast, R.drawable.splash_3_slow});
		map.put(3, new int[]{R.drawable.splash_4_dsc,R.drawable.splash_4_fast});
		return map;
	}

	@Override
	public void onNetStateChanged(boolean connected) {

	}

	@Override
	public void initData() {

	}
}
