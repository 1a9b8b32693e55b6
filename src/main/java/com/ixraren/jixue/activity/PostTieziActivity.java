/*
 * Composes a forum post with a title, text and up to MAX_IMAGES pictures, and publishes it to
 * POST_TIEZI for the tribe id from the "id" extra. Each picture passes through a photo-source
 * step, a crop and an upload to UPLOAD_IMAGE. onSuccess then stores the returned server URL in
 * uploadedUrls under the local path and appends that path to imageUrls, which feeds the grid.
 * Publishing validates the input, joins the server URLs with commas and, on success, sends a local
 * "send_tiezi" broadcast before closing. Every touch hides the soft keyboard.
 */
package com.ixraren.jixue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixraren.jixue.adapter.ImageGridAdapter2;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.widget.self.CommonTextView;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PostTieziActivity extends BaseActivity implements OnItemClickListener {

	private static final int REQUEST_GALLERY = 100;

	/**
	 * Title length bounds, both inclusive, checked in validateInput.
	 */
	private static final int MIN_TITLE_LENGTH = 5;
	private static final int MAX_TITLE_LENGTH = 20;

	@SuppressWarnings("unused")
	private static final int MAX_CONTENT_LENGTH = 15;
	/**
	 * Request ids for RequestTask, told apart in onSuccess.
	 */
	private static final int TYPE_UPLOAD_IMAGE = 0;
	private static final int TYPE_PUBLISH = 1;

	private static final int MAX_IMAGES = 8;

	// views
	private ImageView backButton;
	private CommonTextView titleView;
	private EditText titleEdit;
	EditText contentEdit;
	private GridView imageGrid;
	private Button submitButton;
	private LinearLayout titleLayout;
	private LinearLayout contentLayout;

	// adapter & data
	private ImageGridAdapter2 imageAdapter;
	/**
	 * Maps each local image path to its uploaded server URL; insertion order keeps the joined
	 * images string in upload order.
	 */
	private LinkedHashMap<String, String> uploadedUrls;
	/**
	 * Local paths shown in the grid, given to the adapter and the gallery, and changed only
	 * together with uploadedUrls.
	 */
	private ArrayList<String> imageUrls;

	// global variables
	private String currentImagePath;
	/**
	 * Filled by validateInput and read by submitTiezi, so validation must run first.
	 */
	private String title;
	private String content;
	private String tribeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_tiezi);
		tribeId = getIntent().getStringExtra("id");
		uploadedUrls = new LinkedHashMap<String, String>();
		imageUrls = new ArrayList<String>();
		initViews();
		initImageGrid();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.home);
		titleView = (CommonTextView) findViewById(R.id.home_left);
		titleEdit = (EditText) findViewById(R.id.tiezi_title);
		contentEdit = (EditText) findViewById(R.id.tiezi_content);
		imageGrid = (GridView) findViewById(R.id.image_grid);
		submitButton = (Button) findViewById(R.id.complete_btn);
		titleLayout = (LinearLayout) findViewById(R.id.title);
		contentLayout = (LinearLayout) findViewById(R.id.content_ll);
		contentLayout.setOnClickListener(new ContentClickListener(this));
		titleLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void initImageGrid() {
		titleView.setText("发帖子");
		imageAdapter = new ImageGridAdapter2(this, imageUrls);
		imageAdapter.setMaxCount(MAX_IMAGES);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the cell after the last image adds a new one
		if (imageUrls.size() == 0 || position == imageUrls.size()) {
			// E.g. with three images, position 3 lands here and positions 0 to 2 open the gallery
			// below; an empty list always lands here.
			dialog = DialogUtils.getInstance().showPhotoSourceDialog(PostTieziActivity.this, takePhotoListener, pickPhotoListener);
		} else {
			// Opens the gallery on the tapped image with editing enabled; removals come back under
			// REQUEST_GALLERY.
			Intent intent = new Intent(PostTieziActivity.this, GalleryActivity.class);
			intent.putExtra("show_type", 2);
			intent.putExtra("cur_Index", position);
			intent.putExtra("edit_image", true);
			intent.putStringArrayListExtra("image_url", imageUrls);
			startActivityForResult(intent, REQUEST_GALLERY);
		}
	}

	private View.OnClickListener takePhotoListener = new TakePhotoListener(this);
	private View.OnClickListener pickPhotoListener = new PickPhotoListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent cropIntent = null;
		switch (requestCode) {
		// Request code 10 crops through createCropIntent with no source Uri, 14 and 16 crop the
		// Uri returned in data, and every crop is started under 12.
		case 10:
			if (resultCode != Activity.RESULT_CANCELED) {
				cropIntent = IntentFactory.createCropIntent(this);
				cropIntent.putExtra("crop_pic", 0);
				startActivityForResult(cropIntent, 12);
			}
			break;
		case 14:
			if (resultCode != Activity.RESULT_CANCELED) {
				cropIntent = IntentFactory.createUriCropIntent(this, data.getData());
				cropIntent.putExtra("crop_pic", 0);
				startActivityForResult(cropIntent, 12);
			}
			break;
		case 16:
			if (resultCode != Activity.RESULT_CANCELED) {
				cropIntent = IntentFactory.createUriCropIntent(this, data.getData());
				cropIntent.putExtra("crop_pic", 0);
				startActivityForResult(cropIntent, 12);
			}
			break;
		case 12:
			// the cropped image path comes back as the intent action
			if (resultCode != Activity.RESULT_CANCELED) {
				// Kept in a field because the upload response carries only the URL;
				// onSuccess pairs the two.
				currentImagePath = data.getAction();
				RequestTask task = new RequestTask(TYPE_UPLOAD_IMAGE, ApiUrls.UPLOAD_IMAGE, RequestTask.MODE_UPLOAD_FILE, PostTieziActivity.this);
				// Uploads the file at the cropped path; the reply is handled under
				// TYPE_UPLOAD_IMAGE in onSuccess.
				task.executeTask("buluo", "buluo.jpg", currentImagePath);
			}
			break;
		case REQUEST_GALLERY:
			// images removed in the gallery
			if (200 == resultCode) {
				ArrayList<String> list = data.getStringArrayListExtra("image_url");
				for (int i = 0; i < list.size(); i++) {
					String item = list.get(i);
					if (uploadedUrls.containsKey(item)) {
						uploadedUrls.remove(item);
						imageUrls.remove(item);
					}
				}
				imageAdapter.notifyDataSetChanged();
			}
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int resourceId = view.getId();
		if (resourceId == R.id.home) {
			finishActivity();
		} else if (resourceId == R.id.complete_btn) {
			submitTiezi();
		} else if (resourceId == R.id.title) {
			titleEdit.requestFocus();
			// dispatchTouchEvent has already hidden the keyboard for this touch, so the toggle
			// here normally brings it up.
			toggleKeyboard();
		} else if (resourceId == R.id.content_ll) {
			contentEdit.requestFocus();
			toggleKeyboard();
		} else {
			hideKeyboard();
		}
	}

	private void submitTiezi() {
		if (!validateInput()) {
			return;
		}

		// Joins server URLs in insertion order, e.g. two uploads give "u1,u2"; with none the
		// builder stays empty and no trailing comma is removed.
		StringBuilder sb = new StringBuilder();
		for (String key : uploadedUrls.keySet()) {
			sb.append(uploadedUrls.get(key)).append(",");
		}
		if (sb.length() >= 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		RequestTask task = new RequestTask(TYPE_PUBLISH, ApiUrls.POST_TIEZI, RequestTask.MODE_POST, this);
		task.executeTask("tribe_id", tribeId + "", "title", title, "content", content, "images", sb.toString());
	}

	/**
	 * Checks run in order and stop at the first failure, each with a 1000 ms toast: empty title,
	 * then a title outside 5 to 20 characters (4 or 21 fail), then no text and no images.
	 */
	private boolean validateInput() {
		boolean result = true;
		title = titleEdit.getText().toString();
		content = contentEdit.getText().toString();
		if (TextUtils.isEmpty(title)) {
			ToastUtils.showToastFor("帖子标题不能为空", 1000L);
			result = false;
		} else if (title.length() < MIN_TITLE_LENGTH || title.length() > MAX_TITLE_LENGTH) {
			ToastUtils.showToastFor("帖子标题字数为5-20字", 1000L);
			result = false;
		} else if (TextUtils.isEmpty(content) && imageUrls.size() == 0) {
			ToastUtils.showToastFor("帖子内容或图片不能为空", 1000L);
			result = false;
		}

		return result;
	}

	final void toggleKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onSuccess(Result result) {
		String s = null;
		super.onSuccess(result);
		switch (result.requestId) {
		case TYPE_UPLOAD_IMAGE:
			if (result.data.resultCode == 0) {
				try {
					// The server URL is read from detail.url in the response JSON, and the local
					// path comes from currentImagePath, set before the upload.
					JSONObject detail = new JSONObject(result.data.resultString);
					s = detail.getJSONObject("detail").getString("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				uploadedUrls.put(currentImagePath, s);
				imageUrls.add(currentImagePath);
				imageAdapter.notifyDataSetChanged();
			}
			break;
		case TYPE_PUBLISH:
			// Only resultCode 0 publishes; the broadcast then goes out and the screen closes,
			// otherwise the draft stays open.
			if (result.data.resultCode == 0) {
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setAction("send_tiezi");
				TupoApplication.localBroadcastManager.sendBroadcast(intent);
				finishActivity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		hideKeyboard();
		return super.dispatchTouchEvent(ev);
	}

	/** this method will hide keyboard. */
	private void hideKeyboard() {
		InputMethodManager inputmanger = null;
		// peekDecorView returns null before the window's decor view exists, and then nothing is
		// hidden.
		View v = getWindow().peekDecorView();
		if (null != v) {
			inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
