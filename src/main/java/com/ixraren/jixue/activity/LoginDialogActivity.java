/*
 * Dialog-style login window without a title bar that checks the typed account and password before
 * sending them, overlaying a spinning image while the request runs. A server reply with resultCode
 * 0 shows a success toast and closes the window, other codes toast the server's resultData, and
 * transport failures toast the error message. The register link opens RegisterActivity marked as
 * an in-app login and closes this window.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.dialog.ValidationUtil;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestCallback;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;

public class LoginDialogActivity extends Activity implements View.OnClickListener, RequestCallback {

    private static final int LOGIN_REQUEST = 0;

    EditText idInput;
    EditText pwdInput;
    private View loadingView;
    private ImageView loadingImage;
    private RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);

        idInput = (EditText) findViewById(R.id.edit_user_phone);
        pwdInput = (EditText) findViewById(R.id.edit_user_pwd);
        idInput.setOnFocusChangeListener(new LoginDialogAccountFocusListener(this));
        pwdInput.setOnFocusChangeListener(new LoginDialogPasswordFocusListener(this));
        // Puts the cursor in the account field when the dialog opens.
        idInput.requestFocus();
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        loadingView = findViewById(R.id.loading);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        // Two full turns about the image's centre every 1800 ms, repeated without end and at
        // constant speed from the linear interpolator.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        loadingView.setOnTouchListener(new LoginDialogTouchListener(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // Same inside_login flag LoginActivity passes on, marking registration as started from
            // inside the app.
            intent.putExtra("inside_login", true);
            startActivity(intent);
            finish();
        } else if (id == R.id.login) {
            doLogin();
        }
    }

    private void doLogin() {
        String id = idInput.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToastResId(R.string.toast_id_null);
        } else if (!ValidationUtil.isValidAccount(id)) {
            ToastUtils.showToastResId(R.string.toast_id_illegal);
        } else {
            String pwd = pwdInput.getText().toString().trim();
            // Accepts 6 to 12 characters after trimming: a 5-character password is refused and a
            // 12-character one is sent.
            if (pwd.length() < 6 || pwd.length() > 12) {
                ToastUtils.showToastResId(R.string.toast_pwd_len_wrong);
            } else {
                showLoading();
                // Sends no utype, unlike the full login screen's request to the same URL.
                new RequestTask(LOGIN_REQUEST, ApiUrls.LOGIN, RequestTask.MODE_SESSION,
                        this).executeTask("identity", id, "password", pwd);
            }
        }
    }

    @Override
    public void onStateChanged(int newState) {

    }

    @Override
    public void onSuccess(Result response) {
        // Hidden first so the overlay goes away whatever the reply.
        hideLoading();
        switch (response.requestId) {
            case LOGIN_REQUEST:
            if (response.data.resultCode == 0) {
                ToastUtils.showToastResId(R.string.toast_ok_login);
                finish();
            } else {
                // On a non-zero code the server's resultData text is shown as the message.
                ToastUtils.showToast(response.data.resultData);
            }
            break;
            default:
            break;
        }
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorMessage) {
        hideLoading();
        ToastUtils.showToast(errorMessage);
    }

    @Override
    public void onDataLoaded(Result result) {
    }

    protected void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadingImage != null) {
            loadingImage.startAnimation(rotateAnimation);
        }
    }

    /**
     * Only the overlay is hidden; the rotation is left running on the image.
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets result code 0 as the window is destroyed.
        setResult(0);
    }

}
