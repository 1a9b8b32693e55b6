/*
 * Collects an answer's text and images, uploads each cropped image as soon as it is picked, and
 * then posts the answer with the collected upload ids. onActivityResult drives the picture chain:
 * a picker result starts a crop, the crop result starts an upload, and onSuccess lists the image
 * only once its upload reply parses. imagePaths and answerImages grow and shrink together, so the
 * same index names one image in both. Submitting sends request id 1, and a successful reply to it
 * sets RESULT_ANSWERED and closes the screen.
 */
package com.ixraren.jixue.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixraren.jixue.activity.GalleryActivity;
import com.ixraren.jixue.adapter.ImageGridAdapter2;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.dialog.AppStartup;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.parser.Models.UploadResult;
import com.ixraren.xuetuan.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets a teacher answer a question with text plus images. Each image is uploaded on its own, and
 * the answer is then sent with their upload ids.
 */
public class AnswerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Sent as the crop_pic extra on every crop intent started here.
	 */
	private static final int TYPE_NONE = 0;
	/** The gallery with its delete button. */
	private static final int SHOW_TYPE_DELETE = 2;
	/**
	 * Request code for the gallery screen. It differs from the codes 10, 12, 14 and 16 used by the
	 * crop chain, so onActivityResult can tell the results apart.
	 */
	private static final int REQUEST_GALLERY = 100;
	/**
	 * Result code set just before the screen closes after the answer is accepted.
	 */
	private static final int RESULT_ANSWERED = 20;

	private GridView imageGrid;
	private EditText answerEdit;
	private Button submitButton;
	private ImageGridAdapter2 imageAdapter;
	/**
	 * Paths of uploaded images, in the same order as answerImages. Both lists gain an entry in
	 * onSuccess, and both lose the entry at the same index when the gallery returns deleted paths.
	 */
	private ArrayList<String> imagePaths;

	/**
	 * Read from the qid extra in onCreate and sent with the answer. It is null if the extra is
	 * missing.
	 */
	private String questionId;

	/**
	 * 上传图片地址
	 */
	private String uploadFiles;

	/**
	 * 上传的图片信息
	 */
	private ArrayList<UploadResult> answerImages = new ArrayList<UploadResult>();

	/**
	 * Paths of images whose upload is still running, keyed by the request id of the upload.
	 */
	private HashMap<Integer, String> pendingUploads = new HashMap<Integer, String>();
	/**
	 * Next request id for an image upload. The first cropped image gets 2 and the next gets 3, and
	 * the counter is not reset while the screen lives.
	 */
	private int nextUploadId = 2;

	/**
	 * Both listeners are handed to the photo-source dialog in onItemClick.
	 */
	private View.OnClickListener cameraListener = new AnswerOpenClickListener(this);
	private View.OnClickListener galleryListener = new AnswerGalleryClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// super.onCreate and setContentLayout. If it is called later, Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_answer);
		// Created before initViews because the grid adapter is built from this list.
		imagePaths = new ArrayList<String>();

		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_issue_answer);
		findViewById(R.id.home).setOnClickListener(this);
		initViews();

		Intent intent = getIntent();
		questionId = intent.getStringExtra("qid");
	}

	private void initViews() {
		imageGrid = (GridView) findViewById(R.id.image_grid);
		imageAdapter = new ImageGridAdapter2(this, imagePaths);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);

		answerEdit = (EditText) findViewById(R.id.answer_edit);
		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			StringBuffer sb = new StringBuffer();
			// Joins the upload ids with commas, e.g. two images give "a,b". No images give
			// an empty string.
			for (int i = 0; i < answerImages.size(); i++) {
				sb.append(answerImages.get(i).id).append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			uploadFiles = sb.toString();
			// Only the text is required. With no images, upload_files is sent as an empty string.
			if (isAnswerValid()) {
				// Request id 1 marks the answer submission in onSuccess, and each image upload
				// gets its own id from 2 up.
				RequestTask rt = new RequestTask(1, ApiUrls.ANSWER_QUESTION, RequestTask.MODE_POST, this);
				rt.executeTask("qid", questionId, "greater", "0", "text",
						answerEdit.getText().toString(), "upload_files", uploadFiles);
			}
			break;
		case R.id.home:
			finishActivity();
			break;
		default:
			break;
		}
	}

	private boolean isAnswerValid() {
		boolean result = true;
		if (TextUtils.isEmpty(answerEdit.getText().toString())) {
			ToastUtils.showToast("答案描述部分不得为空！请补充完整后再次提交.");
			result = false;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty grid, or a click on the position just past the last path, opens the
		// photo-source dialog. Any other position opens the gallery at that image with deletion
		// enabled.
		if (imagePaths.size() == 0 || position == imagePaths.size()) {
			dialog = DialogUtils.getInstance().showPhotoSourceDialog(this, cameraListener, galleryListener);
		} else {
			ArrayList<String> urls = imagePaths;
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("show_type", SHOW_TYPE_DELETE);
			intent.putExtra("cur_Index", position);
			intent.putExtra("edit_image", true);
			intent.putStringArrayListExtra("image_url", urls);
			startActivityForResult(intent, REQUEST_GALLERY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Results for codes 10, 14 and 16 each start a crop with request code 12. Codes 14 and 16
		// hand the returned data URI to the crop, and 10 does not. A cancelled result ends the
		// chain at any step.
		case 10:
			if (resultCode != RESULT_CANCELED) {
				Intent cropIntent = IntentFactory.createCropIntent(this);
				cropIntent.putExtra("crop_pic", TYPE_NONE);
				startActivityForResult(cropIntent, 12);
			}
			break;
		case 14:
			if (resultCode != RESULT_CANCELED) {
				Intent cropIntent = IntentFactory.createUriCropIntent(this, data.getData());
				cropIntent.putExtra("crop_pic", TYPE_NONE);
				startActivityForResult(cropIntent, 12);
			}
			break;
		case 16:
			if (resultCode != RESULT_CANCELED) {
				Intent cropIntent = IntentFactory.createUriCropIntent(this, data.getData());
				cropIntent.putExtra("crop_pic", TYPE_NONE);
				startActivityForResult(cropIntent, 12);
			}
			break;
		case 12:
			if (resultCode != RESULT_CANCELED) {
				// The cropped image's path arrives in the intent action. The path is listed
				// together with its upload result only when the upload succeeds.
				String path = data.getAction();
				Bitmap bitmap = AppStartup.decodeBitmap(path);
				// Each upload gets a fresh id, and its path waits in pendingUploads until the
				// reply arrives. For example, two crops in a row send ids 2 and 3 and hold both
				// paths at once.
				int uploadId = nextUploadId++;
				pendingUploads.put(uploadId, path);
				RequestTask rt = new RequestTask(uploadId, ApiUrls.UPLOAD_PICTURE, RequestTask.MODE_UPLOAD_IMAGE, this);
				rt.executeTask("qa", "qa.jpg", bitmap);
			}
			break;
		case REQUEST_GALLERY:
			// Only result code 200 from the gallery changes the lists. Any other result leaves
			// them as they were.
			if (200 == resultCode) {
				ArrayList<String> urls = data.getStringArrayListExtra("image_url");
				// Removes one matching path, and the upload at the same place, for each URL
				// returned from the gallery.
				for (int i = 0; i < urls.size(); i++) {
					// For example, imagePaths [a, b, c] and urls [b] remove index 1 from both
					// lists, leaving [a, c]. The size check stops a remove past the end of
					// answerImages when that list is shorter.
					for (int j = 0; j < imagePaths.size(); j++) {
						if (urls.get(i).equals(imagePaths.get(j))) {
							imagePaths.remove(j);
							if (j < answerImages.size()) {
								answerImages.remove(j);
							}
							break;
						}
					}
				}
				imageAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A reply whose resultCode isn't 0 changes nothing here. An upload answered that way keeps
		// its entry in pendingUploads, and its image is never listed.
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			default:
				// The default branch handles every id except 1. remove returns null for an id with
				// no pending path, and that reply is ignored. Because the entry is removed before
				// parsing, a reply that fails to parse drops the image, and the toast asks for the
				// image to be added again.
				String path = pendingUploads.remove(result.requestId);
				if (path == null) {
					break;
				}
				try {
					UploadResult upload = ResponseParser.parseUploadResult(result.data.resultString);
					imagePaths.add(path);
					answerImages.add(upload);
					imageAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast("图片上传失败，请重新添加.");
				}
				break;
			case 1:
				// Reported to the caller before the screen finishes.
				setResult(RESULT_ANSWERED);
				finishActivity();
				break;
			}
		}
	}

}
