/*
 * Builds the chat input bar from a text field, a hold-to-talk audio area, an emotion panel and a
 * panel of extra actions, and switches their visibility between text mode, audio mode and the two
 * panels. Its helper listeners in this package read and write its package-private fields
 * (chatListener, touchInside, atPosition, the two dialogs, inputEdit, audioArea, sendButton,
 * sendExtra, channel) and call back into it. User actions end up as calls on the
 * ChatInputListener, each skipped while none is set. setChannel must run before the user types or
 * opens the gift or issue screens, because TextChangeWatcher and those launchers read channel.
 */
package com.ixraren.xuetuan.chat;

import com.ixraren.xuetuan.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.AlbumSelectorActivity;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.widget.indicator.ViewPagerIndicatorView;
import com.ixraren.xuetuan.WhiteboardActivity;

import java.util.ArrayList;

public class ChatInputView extends FrameLayout implements View.OnClickListener {
	ChatGroup channel;
	/**
	 * May be null; every call through it is guarded, so events are dropped until
	 * setChatInputListener is called.
	 */
	ChatInputListener chatListener;
	/**
	 * Set by setChannel; when true the gift screen also gets the channel's pairKey.
	 */
	private boolean channelMode;
	private String contactName;
	private String contactPhoto;
	/**
	 * Cursor index minus one from the previous text change; TextChangeWatcher compares against it
	 * so an '@' opens the member list only when the cursor has not moved back.
	 */
	int atPosition;

	/**
	 * Kept so the item listeners can dismiss the dialog they belong to after a pick.
	 */
	AlertDialog issueDialog;
	AlertDialog remindDialog;

	public EditText inputEdit;
	ImageView audioArea;
	private View inputEditArea;
	private View extraEmotions, extraButtons;

	View sendExtra;
	private View sendRightAreaOne, sendRightAreaTwo;
	View sendButton;
	private View sendAudio;
	private View keyboardButton;

	/**
	 * True while the finger is over the audio area during a hold; on release it decides whether
	 * the recording is sent or ended.
	 */
	boolean touchInside;

	private ViewPagerIndicatorView emotionSelector;
	/**
	 * Both lists are built on the first tap of their button and reused afterwards.
	 */
	private ArrayList<Pair<String, String>> commonIssues;
	private ArrayList<Pair<String, String>> remindItems;

	public ChatInputView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The listener fields at the end of the class are already set here, since Java runs field
		// initializers right after super returns; initViews hands those objects to the views.
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.chat_input_view, this);

		inputEdit = (EditText) findViewById(R.id.input_edit);
		inputEdit.setOnClickListener(this);
		inputEdit.setOnEditorActionListener(editorActionListener);
		inputEdit.addTextChangedListener(textWatcher);

		audioArea = (ImageView) findViewById(R.id.input_audio_area);
		audioArea.setOnTouchListener(audioTouchListener);
		inputEditArea = findViewById(R.id.input_edit_area);

		extraButtons = findViewById(R.id.extra_buttons);
		extraEmotions = findViewById(R.id.extra_emotions);

		sendRightAreaOne = findViewById(R.id.send_right_area_one);
		sendRightAreaTwo = findViewById(R.id.send_right_area_two);

		sendExtra = findViewById(R.id.send_extra);
		sendExtra.setOnClickListener(this);
		sendButton = findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		// Hidden until text exists; TextChangeWatcher swaps it with sendExtra as the field fills
		// or empties.
		sendButton.setVisibility(GONE);
		findViewById(R.id.send_cancel).setOnClickListener(this);

		sendAudio = findViewById(R.id.send_audio);
		sendAudio.setOnClickListener(this);
		keyboardButton = findViewById(R.id.keyboard);
		keyboardButton.setOnClickListener(this);

		findViewById(R.id.send_emotion).setOnClickListener(this);
		emotionSelector = (ViewPagerIndicatorView) findViewById(R.id.emotion_selector);
		emotionSelector.setOnItemClickListeners(emojiItemListener, stickerItemListener);

		findViewById(R.id.send_extra_image).setOnClickListener(
				this);
		findViewById(R.id.send_extra_camera).setOnClickListener(
				this);
		findViewById(R.id.send_extra_ask).setOnClickListener(this);
		findViewById(R.id.send_extra_gift).setOnClickListener(
				this);
		findViewById(R.id.send_extra_problem).setOnClickListener(
				this);
		findViewById(R.id.send_extra_remind).setOnClickListener(
				this);
		findViewById(R.id.send_extra_whiteboard).setOnClickListener(this);
		
		extraButtons.setVisibility(View.GONE);
	}

	/******************************************************************************
	 * Public
	 *****************************************************************************/
	public void refreshEmotionSelector() {
		emotionSelector.setOnItemClickListeners(emojiItemListener, stickerItemListener);
	}
	
	public void hideExtraPanels() {
		extraButtons.setVisibility(View.GONE);
		extraEmotions.setVisibility(View.GONE);
	}

	public void setChatInputListener(ChatInputListener listener) {
		this.chatListener = listener;
	}

	/**
	 * Caches the contact name and photo for the gift screen: in class mode they come from the
	 * group info, which must then be a ClassGroupInfo or the cast throws, otherwise from the
	 * channel's name and note.
	 */
	public void setChannel(ChatGroup channel, boolean classMode) {
		this.channel = channel;
		this.channelMode = classMode;

		if (classMode) {
			ChatGroup.ClassGroupInfo info = (ChatGroup.ClassGroupInfo) channel.info;
			contactName = info.leaderName;
			contactPhoto = info.leaderPhotoUrl;
		} else {
			contactName = channel.name;
			contactPhoto = channel.note;
		}
	}
	
	/**
	 * With no ids, hides sendExtra and the extra panel; otherwise hides each listed view, and an
	 * id not found in this layout gives a NullPointerException.
	 */
	public void hideViews(int... ids) {
		if(ids== null || ids.length == 0) {
			sendExtra.setVisibility(GONE);
			extraButtons.setVisibility(GONE);
		} else {
			for(int i=0; i<ids.length; i++) {
				findViewById(ids[i]).setVisibility(GONE);
			}
		}
	}

	/******************************************************************************
	 * Click
	 *****************************************************************************/
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.input_edit) { // only hide these panels
			hidePanels(false);
		} else if (id == R.id.send_extra) { // toggle extra-send
			if (extraButtons.getVisibility() == View.GONE) {
				showExtraButtons();
			} else {
				showSendButtons();
			}
		} else if (id == R.id.send) {
			TrackEvents.logClickEvent(getContext(), "chat_click_send");
			String message = inputEdit.getText().toString();
			// Empty text is ignored; the field is cleared before the callback, which makes
			// TextChangeWatcher swap sendExtra back in, and plain text goes out with message type
			// "0".
			if (!TextUtils.isEmpty(message)) {
				inputEdit.setText("");
				if (chatListener != null) {
					chatListener.onSendMessage(message, "0");
				}
			}
		} else if (id == R.id.send_cancel) { // cancel send
			showSendButtons();
		} else if (id == R.id.send_audio) {
			TrackEvents.logClickEvent(getContext(), "chat_click_audio");
			showAudioMode();
		} else if (id == R.id.keyboard) {
			showTextMode();
		} else if (id == R.id.send_emotion) {
			TrackEvents.logClickEvent(getContext(), "chat_click_emotion");
			toggleEmotionPanel();
		} else if (id == R.id.send_extra_image) {
			TrackEvents.logClickEvent(getContext(), "chat_click_dcim");
			hideAllPanels();
			// Request codes 18, 10 and 52 here and 31 in TextChangeWatcher are what the listener
			// receives, so its result handling must match the same values.
			forwardForResult(new Intent(getContext(),
					AlbumSelectorActivity.class), 18);
		} else if (id == R.id.send_extra_camera) {
			TrackEvents.logClickEvent(getContext(), "chat_click_camera");
			hideAllPanels();
			forwardForResult(IntentFactory.createCameraIntent(), 10);
		} else if (id == R.id.send_extra_ask) {
			TrackEvents.logClickEvent(getContext(), "chat_click_issue");
			hideAllPanels();
			openIssueActivity();
		} else if (id == R.id.send_extra_gift) {
			TrackEvents.logClickEvent(getContext(), "chat_click_gift");
			hideAllPanels();
			openGiftActivity();
		} else if (id == R.id.send_extra_problem) {
			TrackEvents.logClickEvent(getContext(), "chat_click_common_issue");
			hideAllPanels();

			// Each issue is paired with its 1-based position as a string, so the third entry
			// carries "3"; IssueItemClickListener sends that value as the message type.
			if (commonIssues == null) {
				commonIssues = new ArrayList<Pair<String, String>>();
				String[] issues = getResources().getStringArray(
						R.array.common_issue_custom);
				for (int i = 0; i < issues.length; i++) {
					commonIssues.add(new Pair<String, String>(issues[i], ""
							+ (i + 1)));
				}
			}
			issueDialog = DialogHelper.showListDialog(getContext(), "常见问题",
					commonIssues, issueItemListener);
		} else if (id == R.id.send_extra_remind) {
			TrackEvents.logClickEvent(getContext(), "chat_click_notify_student");
			hideAllPanels();
			if (remindItems == null) {
				remindItems = new ArrayList<Pair<String, String>>();
				// The second value of each pair is the remind type passed to onRemindSelected.
				remindItems.add(new Pair<String, String>("提醒学生充值",
						"chongzhi"));
				remindItems.add(new Pair<String, String>("提醒学生问问题",
						"question"));
				remindItems.add(new Pair<String, String>("提醒学生发红包",
						"hongbao"));
			}

			remindDialog = DialogHelper.showListDialog(getContext(), "提醒学生",
					remindItems, remindItemListener);
		} else if (id == R.id.send_extra_whiteboard) {
			forwardForResult(new Intent(getContext(), WhiteboardActivity.class), 52);
		}
	}

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	/**
	 * Package-private so TextChangeWatcher can start the member list through the same guarded
	 * path.
	 */
	void forwardForResult(Intent intent, int requestCode) {
		if (chatListener != null) {
			chatListener.onLaunchIntentForResult(intent, requestCode);
		}
	}

	private void forward(Intent intent) {
		if (chatListener != null) {
			chatListener.onLaunchIntent(intent);
		}
	}

	/******************************************************************************
	 * Inner actions
	 *****************************************************************************/
	public void toggleEmotionPanel() {
		// Both branches call showSendButtons, which hides the extra panel, so the emotion and
		// extra panels are not shown together; the keyboard is dismissed only when opening.
		if (extraEmotions.getVisibility() == View.GONE) {
			extraEmotions.setVisibility(View.VISIBLE);
			showSendButtons();

			hideKeyboard();
		} else {
			extraEmotions.setVisibility(View.GONE);
			showSendButtons();
		}
	}

	public boolean hideAllPanels() {
		return hidePanels(true);
	}

	/**
	 * Returns true when the extra panel, the emotion panel or audio mode (marked by the visible
	 * keyboard button) was open, after resetting to text mode; a tap on the input field passes
	 * false so its keyboard stays up.
	 */
	private boolean hidePanels(boolean hideKeyboard) {
		if (hideKeyboard) {
			hideKeyboard();
		}

		boolean hid = false;

		if (extraButtons.getVisibility() == View.VISIBLE
				|| keyboardButton.getVisibility() == View.VISIBLE
				|| extraEmotions.getVisibility() == View.VISIBLE) {
			showSendButtons();
			// showTextMode also calls onVoiceEnd on the listener, so closing panels ends any voice
			// state.
			showTextMode();

			extraEmotions.setVisibility(View.GONE);

			hid = true;
		}

		return hid;
	}

	private void showExtraButtons() {
		hideKeyboard();

		extraButtons.setVisibility(View.VISIBLE);
		extraEmotions.setVisibility(View.GONE);
		sendRightAreaOne.setVisibility(View.GONE);
		sendRightAreaTwo.setVisibility(View.VISIBLE);
	}

	private void showSendButtons() {
		extraButtons.setVisibility(View.GONE);
		sendRightAreaOne.setVisibility(View.VISIBLE);
		sendRightAreaTwo.setVisibility(View.GONE);
	}

	public void showAudioMode() {
		hideKeyboard();

		showSendButtons();
		extraEmotions.setVisibility(View.GONE);

		sendAudio.setVisibility(View.GONE);
		inputEditArea.setVisibility(View.GONE);
		keyboardButton.setVisibility(View.VISIBLE);
		audioArea.setVisibility(View.VISIBLE);
	}

	/**
	 * Calls onVoiceEnd on every switch to text mode, including through hidePanels, whether or not
	 * a recording was running.
	 */
	public void showTextMode() {
		sendAudio.setVisibility(View.VISIBLE);
		inputEditArea.setVisibility(View.VISIBLE);
		keyboardButton.setVisibility(View.GONE);
		audioArea.setVisibility(View.GONE);

		if (chatListener != null) {
			chatListener.onVoiceEnd();
		}
	}

	private void openIssueActivity() {
		try {
			// Loaded by name; when the class is absent from the build nothing opens, and the stack
			// trace is printed only in test mode.
			Class<?> cls = Class
					.forName("com.ixraren.jixue.student.activity.SubmitIssueActivity");
			Intent intent = new Intent(getContext(), cls);
			intent.putExtra("issue_type", 1);
			intent.putExtra("contact", channel);
			forward(intent);
		} catch (ClassNotFoundException e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
		}
	}

	private void openGiftActivity() {
		try {
			Class<?> cls = Class
					.forName("com.ixraren.jixue.student.activity.GiftActivity");
			Intent intent = new Intent(getContext(), cls);

			// Only class mode adds the cid extra; name and photo come from setChannel. Catching
			// Exception means any failure here, such as a null channel, is only printed in test
			// mode.
			if (channelMode) {
				intent.putExtra("cid", channel.pairKey);
			}
			intent.putExtra("pid", channel.groupId);
			intent.putExtra("name", contactName);
			intent.putExtra("photo", contactPhoto);

			forward(intent);
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes backwards from the cursor, removing a whole unit where it can: a mention from the
	 * last '@', then a known emotion name from the last '[', otherwise one character.
	 */
	public void deleteLastChar() {
		String text = inputEdit.getEditableText().toString();
		int length = text.length();
		int selection = inputEdit.getSelectionStart();
		// Does nothing on empty text or with the cursor at the start or absent (selection -1).
		if (length != 0 && selection >= 1) {

			// Only the text before the cursor is examined; text after it is never touched.
			text = text.substring(0, selection);

			int index;

			length = text.length();
			if (text.endsWith(getResources().getString(
					R.string.blank))) {
				index = text.lastIndexOf("@");
				if (index != -1) {
					inputEdit.getEditableText().delete(index, length);
					return;
				}
			}

			// For "ab[xyz]" with the cursor at 7 and "[xyz]" a key of emotionIndexByName, index is
			// 2 and delete(2, 7) removes the whole name.
			index = text.lastIndexOf("[");
			if (index != -1 && length > index) {
				String tail = text.substring(index, length);
				if (EmotionText.emotionIndexByName.containsKey(tail)) {
					inputEdit.getEditableText().delete(index, length);
					return;
				}
			}

			inputEdit.getEditableText().delete(selection - 1, selection);
		}
	}

	/******************************************************************************
	 * Listeners
	 *****************************************************************************/

	private View.OnTouchListener audioTouchListener = new AudioTouchListener(
			this);

	/**
	 * Each helper gets this view and works through its package-private fields.
	 */
	private TextWatcher textWatcher = new TextChangeWatcher(this);

	private TextView.OnEditorActionListener editorActionListener = new ChatEditorActionListener(
			this);

	private DialogHelper.PairClickListener issueItemListener = new IssueItemClickListener(
			this);
	private DialogHelper.PairClickListener remindItemListener = new RemindItemClickListener(
			this);

	private AdapterView.OnItemClickListener emojiItemListener = new EmojiItemClickListener(
			this);

	private AdapterView.OnItemClickListener stickerItemListener = new StickerItemClickListener(
			this);

}
