/*
 * The user name box autocompletes from earlier successful account logins, kept as one comma-joined
 * string in PrefsStore under user_name_str and extended only after a REQUEST_LOGIN success.
 * Leaving by the home button or back returns to StartActivity unless the screen was opened with
 * inside_login. Registration goes to RegisterActivity for userType 1 and otherwise to a guide
 * activity loaded by class name. QQ sign-in runs QqLoginListener, which reads the openid and then
 * fetches the QQ profile through QqUserInfoListener; WeChat sign-in runs an OAuth check through
 * the social SDK with LoginAuthListener. Server and network failures for any request end in a
 * toast.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.manager.PrefsStore;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Account and password login, plus QQ and WeChat for userType 1. On success it writes a STATE_*
 * value into TupoApplication.loginState and closes.
 */
public class LoginActivity extends BaseActivity {

    private static final int REQUEST_LOGIN = 0;
    private static final int REQUEST_QQ = 1;
    private static final int REQUEST_WECHAT = 2;

    /**
     * The STATE_* values are written into loginState to record which login path succeeded.
     */
    public static final int STATE_LOGGED_IN = 3;
    public static final int STATE_QQ = 4;
    public static final int STATE_WECHAT = 5;

    /**
     * True when this screen was opened from inside the app; it is also passed on to
     * RegisterActivity.
     */
    private boolean insideLogin = false;
    private AutoCompleteTextView userNameInput;
    private EditText passwordInput;
    /**
     * Holds the same comma-joined text as savedUserNamesBuilder; saveUserName appends to the
     * builder and then copies it back here.
     */
    private String savedUserNames;
    private StringBuilder savedUserNamesBuilder;
    private ArrayAdapter<String> userNameAdapter;

    private LinearLayout qqLoginButton;
    private LinearLayout wechatLoginButton;

    private Tencent tencent;
    public static QQAuth qqAuth;
    UMSocialService umengService;

    int userType;
    ImageView accountImage;
    ImageView passwordImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        insideLogin = getIntent().getBooleanExtra("inside_login", false);
        // Read once here and sent as utype with each account login.
        userType = TupoApplication.userType;
        setContentLayout(this, R.layout.activity_login);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.home_left).setVisibility(View.GONE);

        findViewById(R.id.bt_login).setOnClickListener(this);
        qqLoginButton = (LinearLayout) findViewById(R.id.bt_login_qq);
        qqLoginButton.setOnClickListener(this);
        wechatLoginButton = (LinearLayout) findViewById(R.id.bt_login_wechat);
        wechatLoginButton.setOnClickListener(this);

        accountImage = (ImageView) findViewById(R.id.account_image);
        passwordImage = (ImageView) findViewById(R.id.password_image);

        userNameInput = (AutoCompleteTextView) findViewById(R.id.edit_user_name);
        passwordInput = (EditText) findViewById(R.id.edit_user_pwd);
        userNameInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        userNameInput.setOnFocusChangeListener(new LoginAccountFocusListener(this));
        passwordInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));

        savedUserNames = PrefsStore.getInstance().getString("user_name_str", "");
        savedUserNamesBuilder = new StringBuilder(savedUserNames);
        userNameAdapter = new ArrayAdapter<String>(this,
                R.layout.user_name_autocomplete, savedUserNames.split(","));
        userNameInput.setAdapter(userNameAdapter);

        findViewById(R.id.rigester).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);

        // QQ objects are created only for userType 1; for other types the QQ and WeChat buttons
        // are hidden, so their click handlers cannot be reached.
        if (TupoApplication.userType == 1) {
            qqAuth = QQAuth.createInstance(getResources().getString(R.string.APP_ID_QQ),
                    getApplicationContext());
            tencent = Tencent.createInstance(getResources().getString(R.string.APP_ID_QQ),
                    this);
        } else {
            qqLoginButton.setVisibility(View.GONE);
            wechatLoginButton.setVisibility(View.GONE);
        }
        // The WeChat handler is registered with the social SDK for every user type, not only type
        // 1.
        umengService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.login");
        // 参数1为当前Activity，参数2为开发者在微信开放平台注册的appId，参数3为开发者在微信开放平台注册的appSecret
        com.umeng.socialize.weixin.controller.UMWXHandler wxharder = new com.umeng.socialize.weixin.controller.UMWXHandler(this,
                getResources().getString(R.string.APP_ID_WECHAT),
                getResources().getString(R.string.APP_SECRET_WECHAT));
        wxharder.addToSocialSDK();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home) {
            // Opened as the app's own entry point, closing here would leave nothing behind, so
            // StartActivity is started first.
            if (!insideLogin) {
                Intent intent = new Intent(this, StartActivity.class);
                startActivity(intent);
            }
            finishActivity();
        } else if (id == R.id.rigester) {
            // Type 1 opens RegisterActivity and closes this screen; other types stay here and open
            // the guide.
            if (TupoApplication.userType == 1) {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("inside_login", insideLogin);
                startActivity(intent);
                finishActivity();
            } else {
                try {
                    // Loading the guide by name lets this class build without it; if it is absent
                    // the exception is logged only in test mode and nothing opens.
                    Intent intent = new Intent(this,
                            Class.forName("com.ixraren.jixue.teacher.activity.RegisterGuideActivity"));
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    if (TupoApplication.isTestMode) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (id == R.id.bt_login) {
            doLogin();
        } else if (id == R.id.bt_login_wechat) {
            // 微信登陆
            loginWithWechat();
        } else if (id == R.id.bt_login_qq) {
            // QQ登陆
            loginWithQq();
        } else if (id == R.id.forget_password) {
            // Whatever is typed in the user name box is offered to the password recovery screen as
            // mobile when it is not empty.
            String mobile = userNameInput.getText().toString();
            Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
            if (!TextUtils.isEmpty(mobile)) {
                intent.putExtra("mobile", mobile);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (!insideLogin) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
        }
        finishActivity();
    }

    @Override
    public void onSuccess(Result result) {
        super.onSuccess(result);
        // Only a zero resultCode sets the login state and closes; other results are left to the
        // base class.
        if (result.data.resultCode == 0) {
            switch (result.requestId) {
                case REQUEST_LOGIN:
                TupoApplication.loginState = STATE_LOGGED_IN;
                // 将用户名存起来
                saveUserName();
                finishActivity();
                break;
                case REQUEST_QQ:
                TupoApplication.loginState = STATE_QQ;
                finishActivity();
                break;
                case REQUEST_WECHAT:
                TupoApplication.loginState = STATE_WECHAT;
                finishActivity();
                break;
                default:
                break;
            }
        }
    }

    private void saveUserName() {
        String userName = userNameInput.getText().toString().trim();
        if (isNewUserName(userName)) {
            // Avoids a leading comma: with nothing stored "alice" is saved as "alice", and with
            // "alice" stored "bob" makes "alice,bob".
            if (savedUserNames.equals("")) {
                savedUserNamesBuilder.append(userName);
            } else {
                savedUserNamesBuilder.append("," + userName);
            }
            savedUserNames = savedUserNamesBuilder.toString();
            PrefsStore.getInstance().putString("user_name_str", savedUserNames);
            userNameAdapter.notifyDataSetChanged();
        }
    }

    private boolean isNewUserName(String newUserName) {
        // Exact match against each comma-separated entry: with "alice,bob" stored, "alice" is not
        // new and nothing is written.
        return !Arrays.asList(savedUserNames.split(",")).contains(newUserName);
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorDetail) {
        super.onFailure(requestId, errorCode, errorDetail);
        // An errorCode of 0 is reported as a network problem; any other code as a server
        // connection failure.
        if (errorCode == 0) {
            ToastUtils.showToast("请检查网络链接");
        } else {
            ToastUtils.showToast("链接服务器失败");
        }
    }

    private void doLogin() {
        String userName = userNameInput.getText().toString().trim();
        // Only an empty user name is rejected here; the trimmed password is sent as is, with no
        // length check.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToastResId(R.string.toast_name_null);
        } else {
            String pwd = passwordInput.getText().toString().trim();
            new RequestTask(REQUEST_LOGIN, ApiUrls.LOGIN, RequestTask.MODE_SESSION, this)
                    .executeTask("identity", userName, "password", pwd, "utype", "" + userType);
        }
    }

    private void loginWithQq() {
        // With a valid QQ session the button logs out instead of signing in.
        if (!qqAuth.isSessionValid()) {
            qqAuth.login(this, "all", new QqLoginListener());
            tencent.login(this, "all", new QqLoginListener());
        } else {
            // 注销
            qqAuth.logout(this);
        }
    }

    class QqLoginListener implements IUiListener {
        final LoginActivity activity = LoginActivity.this;

        private QqLoginListener() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            // Shown before the profile fetch because that request runs asynchronously after
            // sign-in completes.
            showLoading();
            // optString yields an empty string when openid is absent rather than throwing.
            String openId = ((JSONObject) response).optString("openid");
            UserInfo qqUserInfo = new UserInfo(getApplicationContext(), qqAuth.getQQToken());
            // The profile request uses the token held by qqAuth; its listener gets this listener
            // and the openid.
            qqUserInfo.getUserInfo(new QqUserInfoListener(this, openId));
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.showToast(error.errorDetail);
        }

    }

    private void loginWithWechat() {
        // The outcome of the WeChat OAuth check is handled by LoginAuthListener.
        umengService.doOauthVerify(this, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, new LoginAuthListener(this));
    }

}
