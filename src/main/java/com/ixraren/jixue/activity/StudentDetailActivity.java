/*
 * Shows one student's profile page, chosen by the user id in the launching intent. Cached JSON is
 * bound first, and a server request follows when there is no cache, the cache is older than a
 * minute, or it fails to parse. Every bind, whether from the cache or from a successful
 * REQUEST_DETAIL response, goes through bindDetail, which fills the header views, the info line
 * and the two adapter-backed lists. Whether the profile belongs to the logged-in user switches
 * between the modify control and the chat control. onCreate must run initViews, then initData,
 * then loadDetail, because each step reads fields the step before sets.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import com.ixraren.jixue.adapter.TuanListAdapter;
import com.ixraren.jixue.adapter.TuanMemberAvatarAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.cache.DictionaryCache;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dict.CityDict;
import com.ixraren.jixue.dict.GradeDict;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.StudentInfo;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

public class StudentDetailActivity extends BaseActivity {
	/**
	 * Request id given to RequestTask and matched again in onSuccess to route the response to the
	 * detail handler.
	 */
	private static final int REQUEST_DETAIL = 0;
	/**
	 * Mode 1 is sent only when cached data is already on screen and just needs a freshness check.
	 * The literal 2 is sent on refresh, on an empty cache, or when the cache fails to parse.
	 */
	private static final int MODE_NETWORK = 1;

	private RelativeLayout xuetuanLayout;
	private RelativeLayout teacherLayout;

	private TextView titleView;
	private ImageView photoView;
	private TextView nameView;
	private TextView idView;
	private TextView levelView;
	private ImageView sexView;
	private TextView infoView;
	private TextView lessonHoursView;
	private TextView difficultyView;
	private TextView praiseView;
	private TextView signatureView;
	private TextView xuetuanNumberView;
	private TextView teacherNumberView;
	private ListView xuetuanListView;
	private GridView teacherGridView;
	private TextView modifyButton;

	private TuanListAdapter xuetuanAdapter;
	/**
	 * The same list instance is handed to xuetuanAdapter, so bindDetail clears and refills it in
	 * place rather than replacing it.
	 */
	private ArrayList<Xuetuan> xuetuanList;

	private TuanMemberAvatarAdapter teacherAdapter;
	private ArrayList<StudentInfo.TeacherInfo> teacherList;
	private int userId;

	/**
	 * Stays null until the first successful bind, and onClick checks it before opening the gallery
	 * or chat.
	 */
	private StudentInfo student;
	/**
	 * Starts empty so the info line still joins when the city or grade dictionary is not cached. A
	 * later bind without that dictionary keeps the earlier text.
	 */
	private String cityText = "";
	private String schoolText;
	private String gradeText = "";
	private String nickName;

	private boolean isSelf;
	private TextView teacherLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_student_detail);
		findViewById(R.id.home).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.home_left);
		titleView.setText(getResources().getString(
				R.string.title_activity_student_homepage));
		initViews();
		initData();
		loadDetail(false);// 页面刚进来就是尝试从缓存去读
	}

	public void initData() {
		// Falls back to -1 when the extra is absent, and that value is still used in the cache key
		// and the request.
		userId = getIntent().getIntExtra("user_id", -1);
		nickName = getIntent().getStringExtra("nick_name");
		// A match with the session's user id shows the modify button and hides btlayout; otherwise
		// only the chat button gets a listener.
		isSelf = TupoApplication.session.userId == userId;

		if (isSelf) {
			teacherLabel.setText("我的老师");
			modifyButton.setVisibility(View.VISIBLE);
			modifyButton.setOnClickListener(new ModifyClickListener(this));
			findViewById(R.id.btlayout).setVisibility(View.GONE);
		} else {
			teacherLabel.setText("Ta的老师");
			modifyButton.setVisibility(View.GONE);
			findViewById(R.id.chat_btn).setOnClickListener(this);
		}

		xuetuanList = new ArrayList<Xuetuan>();
		teacherList = new ArrayList<StudentInfo.TeacherInfo>();
		xuetuanAdapter = new TuanListAdapter(this, xuetuanList);
		teacherAdapter = new TuanMemberAvatarAdapter(teacherList);
		xuetuanListView.setAdapter(xuetuanAdapter);
		teacherGridView.setAdapter(teacherAdapter);
		// The lists only display rows; opening the full lists goes through the xuetuanLayout and
		// teacherLayout click handlers.
		xuetuanListView.setEnabled(false);
		teacherGridView.setEnabled(false);
	}

	private void initViews() {
		modifyButton = (TextView) findViewById(R.id.modify);
		photoView = (ImageView) findViewById(R.id.photo);
		photoView.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.name);
		idView = (TextView) findViewById(R.id.id);
		levelView = (TextView) findViewById(R.id.level);
		sexView = (ImageView) findViewById(R.id.sex);
		infoView = (TextView) findViewById(R.id.info);
		lessonHoursView = (TextView) findViewById(R.id.keshi);
		difficultyView = (TextView) findViewById(R.id.issue);
		praiseView = (TextView) findViewById(R.id.review);
		signatureView = (TextView) findViewById(R.id.signature);
		xuetuanNumberView = (TextView) findViewById(R.id.xuetuan_number);
		teacherNumberView = (TextView) findViewById(R.id.teacher_number);
		xuetuanListView = (ListView) findViewById(R.id.xuetuan_list);
		teacherGridView = (GridView) findViewById(R.id.teacher_grid);
		xuetuanLayout = (RelativeLayout) findViewById(R.id.xuetuan_layout);
		xuetuanLayout.setOnClickListener(this);
		teacherLayout = (RelativeLayout) findViewById(R.id.teacher_layout);
		teacherLayout.setOnClickListener(this);
		teacherLabel = (TextView) findViewById(R.id.teacher_pre);
	}

	private void loadDetail(boolean refresh) {
		boolean needRequest = false;
		int mode = MODE_NETWORK;
		if (refresh) {
			// A refresh skips the cache entirely and always requests with mode 2.
			mode = 2;
			requestDetail(mode);
		} else {
			// This key must match the one used for the file age below and the one written in
			// onSuccess. If they differ, age checks and refreshes miss the cached entry.
			String data = CacheManager.getInstance().get(
					CacheUtils.buildKey("student_detail", new int[] { userId }));
			if (TextUtils.isEmpty(data)) {
				needRequest = true;
				mode = 2;
			} else {
				try {
					// The cached entry is bound before its age is checked, so stale data is shown
					// while any newer data loads.
					loadFromJson(data);
					File file = new File(CacheUtils.getCachePath(CacheUtils
							.buildKey("student_detail", new int[] { userId })));
					// For a file written 90 s ago, diff is 90000, which exceeds 60000, so a mode-1
					// request follows; at 30 s no request is made. A missing file reports
					// lastModified as 0, so diff is large and a request follows.
					long diff = System.currentTimeMillis()
							- file.lastModified();
					boolean needCheckUpdate = diff > 60 * 1000;
					if (needCheckUpdate) {
						needRequest = true;
						mode = MODE_NETWORK;
					}
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
					// A cache entry that fails to parse or bind is handled like an empty one and
					// requested with mode 2.
					needRequest = true;
					mode = 2;
				}
			}

			if (needRequest) {
				requestDetail(mode);
			}
		}
	}

	private void requestDetail(int mode) {
		// Posts user_id as a string; the reply reaches onSuccess tagged REQUEST_DETAIL.
		new RequestTask(REQUEST_DETAIL, ApiUrls.STUDENT_DETAIL, RequestTask.MODE_POST,
				this, mode).executeTask("user_id", userId + "");
	}

	private void loadFromJson(String data) throws Exception {
		JSONObject json = new JSONObject(data);
		bindDetail(json);
	}

	private void bindDetail(JSONObject json) throws Exception {
		// A parse error is thrown out of bindDetail, and both callers catch it.
		student = ResponseParser.parseUserProfile(json);
		nameView.setText(student.name);
		idView.setText("突破号: " + student.studentId);

		levelView.setText("Lv." + student.level);
		// Only 0 and 1 set an icon; any other value leaves the sex view as it was.
		if (student.sex == 0) {
			sexView.setImageResource(R.drawable.xuetuan_icon_man);
		} else if (student.sex == 1) {
			sexView.setImageResource(R.drawable.xuetuan_icon_female);
		}

		if (!TextUtils.isEmpty(student.signature)) {
			signatureView.setText(student.signature);
		} else {
			signatureView.setText("Ta很懒，什么也没留下~~");
		}
		ImageLoader.getInstance().displayImage(student.avatarUrl, photoView);

		Object grade = DictionaryCache.getInstance().get("grade");
		if (grade != null) {
			gradeText = ((GradeDict) grade).getGradeName(String
					.valueOf(student.grade));
		}
		Object cityDict = DictionaryCache.getInstance().get("city");
		if (cityDict != null) {
			CityDict cd = (CityDict) cityDict;
			String name1 = cd.getCityName(String.valueOf(student.cityCode));
			// For a municipality the city name alone is used, so 北京 gives "北京|". Other cities add
			// the district when it is known and not 不限, giving "name1 name2|".
			if (name1.equals("不限")) {
				cityText = "";
			} else if (name1.equals("北京") || name1.equals("天津")
					|| name1.equals("上海") || name1.equals("重庆")) {
				cityText = (name1 + "|");
			} else {
				String name2 = cd.getDistrictName(
						String.valueOf(student.cityCode),
						String.valueOf(student.districtCode));
				if (name2 != null && !name2.equals("不限")) {
					cityText = (name1 + " " + name2) + "|";
				} else {
					cityText = (name1 + "|");
				}
			}
		}

		if (TextUtils.isEmpty(student.school)) {
			schoolText = "";
		} else {
			// Each non-empty city or school part ends with "|", so the info line reads
			// city|school|grade with no trailing separator.
			schoolText = student.school + "|";
		}

		infoView.setText(cityText + schoolText + gradeText);
		if (student.sex == 1) {
			infoView
					.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
							R.drawable.xuetuan_icon_female), null, null, null);
		}

		// The whole-hour count uses integer division: 5400 seconds shows "1课时". A zero count hides
		// the view instead of showing 0.
		if (student.lessonSeconds == 0) {
			lessonHoursView.setVisibility(View.GONE);
		} else {
			lessonHoursView.setVisibility(View.VISIBLE);
			lessonHoursView.setText(student.lessonSeconds / 3600 + "课时");
		}
		if (student.difficultCount == 0) {
			difficultyView.setVisibility(View.GONE);
		} else {
			difficultyView.setVisibility(View.VISIBLE);
			difficultyView.setText(student.difficultCount + "难题");
		}
		if (student.praiseCount == 0) {
			praiseView.setVisibility(View.GONE);
		} else {
			praiseView.setVisibility(View.VISIBLE);
			praiseView.setText(student.praiseCount + "好评");
		}

		// The number shown is the server's xuetuanCount, while the rows come from
		// student.xuetuans, so the two are not tied to each other.
		if (student.xuetuanCount != 0) {
			xuetuanLayout.setVisibility(View.VISIBLE);
			xuetuanNumberView.setText(String.valueOf(student.xuetuanCount));
			xuetuanList.clear();
			xuetuanList.addAll(student.xuetuans);
			xuetuanAdapter.notifyDataSetChanged();
			// Called after notifyDataSetChanged so the height is measured from the new rows.
			setListViewHeight(xuetuanListView);
		} else {
			xuetuanLayout.setVisibility(View.GONE);
		}

		if (student.teacherCount != 0) {
			teacherLayout.setVisibility(View.VISIBLE);
			teacherNumberView.setText(String.valueOf(student.teacherCount));
			teacherList.clear();
			teacherList.addAll(student.tutors);
			teacherAdapter.notifyDataSetChanged();
		} else {
			teacherLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home) {
			finishActivity();
		} else if (id == R.id.retry) {
			// Retry forces a network request instead of reading the cache.
			loadDetail(true);
		} else if (id == R.id.xuetuan_layout) {
			Intent intent = new Intent(this,
					JoinedXuetuanListActivity.class);
			intent.putExtra("user_id", userId);
			intent.putExtra("isself", isSelf);
			startActivity(intent);
		} else if (id == R.id.teacher_layout) {
			Intent intent = new Intent(this, TeacherListActivity.class);
			intent.putExtra("user_id", userId);
			intent.putExtra("isself", isSelf);
			startActivity(intent);
		} else if (id == R.id.photo) {
			if (student != null) {
				ArrayList<String> img = new ArrayList<String>();
				// The gallery is opened on a single-image list holding the avatar, at index 0.
				img.add(student.avatarUrl);
				Intent intent = new Intent(this, GalleryActivity.class);
				intent.putExtra("cur_Index", 0);
				intent.putStringArrayListExtra("image_url", img);
				startActivity(intent);
			}
		} else if (id == R.id.chat_btn) {
			if (student != null) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("source", 5);
				intent.putExtra("contact", buildChatContact());
				startActivity(intent);
				// This screen closes once the chat screen starts.
				finishActivity();
			}
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// Only a resultCode of 0 is handled; any other code leaves the current views untouched.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case REQUEST_DETAIL:
				try {
					JSONObject json = new JSONObject(result.data.resultString);
					JSONObject detail = json.getJSONObject("detail");
					// The cache is written before binding and keyed by the user_id in the
					// response, so a detail that fails to bind is still cached.
					CacheManager.getInstance().put(
							CacheUtils.buildKey("student_detail",
									new int[] { detail.getInt("user_id") }),
							detail.toString());
					bindDetail(detail);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen returning RESULT_OK triggers a network refresh, whatever its
		// requestCode.
		switch (resultCode) {
		case RESULT_OK:
			loadDetail(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Gives the list a fixed height equal to all its rows plus dividers, so every row is laid out
	 * at once instead of the list scrolling.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 +
			// 2 × 2 = 304. Math.max keeps an empty adapter at 0.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		} else {
			return;
		}
	}

	private ChatGroup buildChatContact() {
		// Needs student to be non-null, which both onClick branches that reach here check.
		ChatGroup contact = new ChatGroup(student.name, student.cid,
				student.studentId);
		contact.note = student.avatarUrl;
		contact.category = 1;
		// A student.
		contact.type = 1;
		contact.rank = 1;
		return contact;
	}
}
