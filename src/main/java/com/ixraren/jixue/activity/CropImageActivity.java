package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture given as the intent's data (a file: or content: URI). Extra "crop_pic" 0 starts
 * the frame on the whole picture; otherwise the frame is the largest centred square. The user
 * drags the frame and taps done: the crop is written as a JPEG to CacheUtils.tempImagePath (where the
 * chat and the xuetuan edit screen read it) and to a file of its own under CacheUtils.rootDir, whose
 * path comes back as the result intent's action, so the pictures of one post stay apart.
 */
public class CropImageActivity extends BaseActivity {
	/** Longest side of the written crop, in pixels. */
	private static final int MAX_OUTPUT = 1024;

	private CropView cropView;
	private Bitmap source;
	private boolean saved;
	private String savedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.bt_name_right).setOnClickListener(this);
		cropView = (CropView) findViewById(R.id.crop_image);
		source = decode(getIntent().getData());
		if (source == null) {
			ToastUtils.showToastResId(R.string.crop_load_failed);
			finish();
			return;
		}
		cropView.setPicture(source, getIntent().getIntExtra("crop_pic", 1) != 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.home) {
			finishActivity();
		} else if (v.getId() == R.id.bt_name_right) {
			v.setEnabled(false);
			new BitmapCropThread(this, source).start();
		}
	}

	/** Writes the framed part of bitmap, scaled to MAX_OUTPUT at most, to tempImagePath and savedPath. */
	void cropBitmap(Bitmap bitmap) {
		try {
			Rect r = new Rect();
			cropView.frame.round(r);
			r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			float scale = Math.min(1f, (float) MAX_OUTPUT / Math.max(r.width(), r.height()));
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			Bitmap crop = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height(), m, true);
			FileOutputStream out = new FileOutputStream(CacheUtils.tempImagePath);
			saved = crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			savedPath = File.createTempFile("crop_", ".jpg", new File(CacheUtils.rootDir)).getPath();
			saved = saved && CacheUtils.copyFile(CacheUtils.tempImagePath, savedPath);
		} catch (Exception e) {
			saved = false;
		}
	}

	/** Returns the crop's path to the caller; runs on the crop thread. */
	void finishCrop() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (saved) {
					setResult(RESULT_OK, new Intent(savedPath));
				} else {
					ToastUtils.showToastResId(R.string.crop_save_failed);
				}
				finish();
			}
		});
	}

	/** The picture at uri, sampled down to at most 2048 pixels a side; null if it cannot be read. */
	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			read(uri, options);
			options.inSampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return read(uri, options);
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap read(Uri uri, BitmapFactory.Options options) throws Exception {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getPath(), options);
		}
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The picture, fitted to the view, with the crop frame (in picture pixels) drawn over it. */
	public static class CropView extends ImageView {
		final RectF frame = new RectF();
		private final Paint shade = new Paint(), border = new Paint();
		private final RectF shown = new RectF();
		private float lastX, lastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setScaleType(ScaleType.FIT_CENTER);
			shade.setColor(0x99000000);
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		void setPicture(Bitmap bitmap, boolean square) {
			// Without a density the drawable is as large as the bitmap, so frame is in both's pixels.
			bitmap.setDensity(Bitmap.DENSITY_NONE);
			setImageBitmap(bitmap);
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			if (square) {
				int side = Math.min(w, h);
				frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			} else {
				frame.set(0, 0, w, h);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			getImageMatrix().mapRect(shown, frame);
			shown.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(0, 0, getWidth(), shown.top, shade);
			canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(0, shown.top, shown.left, shown.bottom, shade);
			canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shade);
			canvas.drawRect(shown, border);
		}

		/** Dragging moves the frame, kept inside the picture. */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (getDrawable() == null) {
				return false;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float[] v = new float[9];
				getImageMatrix().getValues(v);
				float dx = (event.getX() - lastX) / v[Matrix.MSCALE_X];
				float dy = (event.getY() - lastY) / v[Matrix.MSCALE_Y];
				int w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
				dx = Math.max(-frame.left, Math.min(w - frame.right, dx));
				dy = Math.max(-frame.top, Math.min(h - frame.bottom, dy));
				frame.offset(dx, dy);
				invalidate();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
