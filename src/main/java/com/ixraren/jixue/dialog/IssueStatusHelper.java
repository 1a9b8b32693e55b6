package com.ixraren.jixue.dialog;

import com.ixraren.xuetuan.R;

/**
 * The label and title-bar colour of a question's status: 1 asked of me, 2 open to grab, 4 and 5
 * accepted, 12 overdue, 10, 11 and 13 unsolved, 20 answered, 23 to 25 answered and reviewed.
 */
public class IssueStatusHelper {

	public static int getBackground(int status) {
		switch (status) {
		case 1:
		case 2:
			return R.color.theme_red;
		case 4:
		case 5:
			return R.color.activity_blue;
		case 20:
		case 23:
		case 24:
		case 25:
			return R.color.theme_green;
		default:
			return R.color.text_light_gray;
		}
	}

	public static String getText(int status) {
		switch (status) {
		case 1:
			return "待确认";
		case 2:
			return "待抢答";
		case 4:
		case 5:
			return "待解答";
		case 12:
			return "已过期";
		case 20:
			return "已解答";
		case 23:
		case 24:
		case 25:
			return "已评价";
		default:
			return "未解决";
		}
	}
}
