/*
 * Full-screen drawing screen: a DrawingView is added into the background_hook container, and five
 * buttons switch to path mode, undo, clear, open a color and pen picker, or save and finish. A
 * Handler using this activity as its callback carries two messages. MSG_UPDATE, sent on each
 * resume, marks the drawing view for update. MSG_AUTO_SAVE cancels particle effects once ten
 * seconds pass without a scheduleAutoSave call. Analytics resume and pause calls bracket the
 * visible lifetime.
 */
package com.ixraren.xuetuan;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.drawing.board.DrawingView;
import com.plattysoft.leonids.ParticleSystem;
import com.ixraren.xuetuan.effect.BitmapSaver;
import com.ixraren.xuetuan.effect.ConfettiLauncher;
import com.umeng.analytics.MobclickAgent;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

/**
 * Whiteboard: shows a drawing view and provides drawing functions.
 */

public class WhiteboardActivity extends Activity implements Handler.Callback,
        View.OnClickListener {

    private static final int MSG_UPDATE = 0;
    /**
     * Delay in milliseconds for MSG_AUTO_SAVE, and also the idle time handleMessage requires
     * before cancelling effects.
     */
    private static final int AUTO_SAVE_DELAY_MS = 10000;
    private static final int MSG_AUTO_SAVE = 1;
    private Handler handler;
    private DrawingView drawingView;
    private long lastActivityTime;
    private ParticleSystem dustEffect;
    private ParticleSystem confettiEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_whiteboard);

        // Created in onCreate on the main thread, so its messages are handled there; onResume
        // relies on it already existing.
        handler = new Handler(this);
        initViews();
    }

    private void initViews() {
        // 创建画板并添加到界面上
        drawingView = new DrawingView(this);
        drawingView.setMultitouch(true);
        ((ViewGroup) findViewById(R.id.background_hook)).addView(
                drawingView);

        // 设置各功能点击事件
        findViewById(R.id.bt_path).setOnClickListener(this);
        findViewById(R.id.bt_undo).setOnClickListener(this);
        findViewById(R.id.bt_delete).setOnClickListener(this);
        findViewById(R.id.bt_color).setOnClickListener(this);
        findViewById(R.id.bt_done).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Sent on every resume, including the first, so the drawing view is flagged for update
        // each time the screen returns.
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_path) {
            drawingView.setType(0);
        } else if (id == R.id.bt_undo) {
            drawingView.undo();
        } else if (id == R.id.bt_delete) {
			drawingView.clear();
		} else if (id == R.id.bt_color) {
            int c = drawingView.getColor();
            int ps = drawingView.getPenSize();
            // The dialog starts from the current color, pen size and type. drawingView receives
            // all three change events, so it must implement each listener interface or the casts
            // throw ClassCastException.
            ColorPickerDialog dialog = new ColorPickerDialog(this, c, ps,
                    drawingView.getType());
			dialog.setOnColorChangedListener((ColorPickerDialog.OnColorChangedListener) drawingView);
            dialog.setOnPenSizeChangedListener((ColorPickerDialog.OnPenSizeChangedListener) drawingView);

			dialog.setOnPenTypeChangedListener((ColorPickerDialog.OnPenTypeChangedListener) drawingView);
			dialog.show();
        } else if (id == R.id.bt_done) {
            saveAndFinish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE:
			drawingView.setNeedUpdate(true);
			break;
		case MSG_AUTO_SAVE:
			long now = System.currentTimeMillis();
			// Effects are cancelled only if no scheduleAutoSave call came in the last 10 s. Older
			// delayed messages see a newer lastActivityTime and do nothing.
			if (now - lastActivityTime >= AUTO_SAVE_DELAY_MS) {
                cancelEffects();
            }
            break;
        }
        // Returning true marks every message as handled, including unknown what values.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back leaves without a result, so nothing is sent; done (bt_done) saves and sends.
        super.onBackPressed();
    }

    private void cancelEffects() {
        if (dustEffect != null) {
            dustEffect.cancel();
        }
        if (confettiEffect != null) {
            confettiEffect.cancel();
        }
    }

    private void scheduleAutoSave() {
        lastActivityTime = System.currentTimeMillis();
        // Running effects are cancelled before the 10 s timer restarts.
        cancelEffects();
        handler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, AUTO_SAVE_DELAY_MS);
        ConfettiLauncher.play(this, dustEffect, confettiEffect);
    }

    private void saveAndFinish() {
        Bitmap bitmap = drawingView.getBitmap();
        BitmapSaver.save(this, bitmap);
        // The drawing is saved before result code 200 is set and the activity finishes.
        setResult(200);
        finish();
    }
}
