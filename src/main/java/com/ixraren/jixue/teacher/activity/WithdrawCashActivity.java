/*
 * Reads a withdrawal amount and posts it to the withdraw endpoint. On success it sets result 200,
 * shows the success layout and closes itself three seconds later through WithdrawCashHandler.
 * isSubmitting is set at the start of submit and cleared on a parse error, a near-zero amount, or
 * any success or failure callback. While it is set, a further tap only shows a toast.
 */
package com.ixraren.jixue.teacher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestCallback;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.teacher.R;

/**
 * Title: 提现申请界面
 * 
 */
public class WithdrawCashActivity extends BaseActivity implements
		View.OnClickListener, RequestCallback {

	private boolean isSubmitting = false;
	private float maxMoney;

	private final static int MSG_FINISH = 0;

	private View submitLayout;
	private View successLayout;
	private EditText amountInput;

	private Handler finishHandler = new WithdrawCashHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		submitLayout = findViewById(R.id.submit_layout);
		successLayout = findViewById(R.id.success_layout);
		// The caller must pass an extras bundle because getExtras is dereferenced. max_money
		// defaults to 0 and is only displayed.
		maxMoney = getIntent().getExtras().getFloat("max_money", 0f);
		findViewById(R.id.submit).setOnClickListener(this);
		amountInput = (EditText) findViewById(R.id.input_edit);
		((TextView) findViewById(R.id.max_money))
				.setText("（最多可提现" + maxMoney + "）");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.submit): {
			if (isSubmitting) {
				ToastUtils.showToast("正在提交");
			} else {
				submit();
			}
		}
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// The flag is set before validation, and every early exit below clears it again.
		isSubmitting = true;
		// check input
		String amountText = amountInput.getText().toString().trim();
		float amount;
		try {
			amount = Float.parseFloat(amountText);
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
			ToastUtils.showToast("请输入正确的数字~");
			isSubmitting = false;
			return;
		}
		// Any value within ±0.00001, such as "0" or "0.000001", is rejected. Other values are sent
		// in Float's string form; for example, input 12.5 is sent as "12.5".
		if (amount >= -0.00001f && amount <= 0.00001f) {
			ToastUtils.showToast("请输入正确的数字~");
			isSubmitting = false;
		} else {
			new RequestTask(0,
					ApiUrls.WITHDRAW_URL, RequestTask.MODE_POST, this).executeTask("midou", "" + amount);
		}
	}

	/**
	 * 提现请求回调
	 */
	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		if (result.data.resultCode == 0) {
			switch (result.requestId) {
			case 0: {
				// Result code 200 goes back to the activity that started this screen.
				setResult(200);
				submitLayout.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
				finishHandler.sendEmptyMessageDelayed(MSG_FINISH, 3 * 1000);
			}
				break;
			}
		}
		// The flag is cleared after every reply, including a non-zero resultCode, so the user can
		// submit again.
		isSubmitting = false;
	}


	@Override
	public void onFailure(int requestId, int code, String msg) {
		ToastUtils.showToast(msg);
		isSubmitting = false;
	}
}
