package com.ixraren.jixue.dialog;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.model.Span;

/**
 * Pictures inside HTML text: an img src is a drawable id, or "emotionN.png" for emotion N.
 */
public class ImageGetterHolder {
	private static final ImageGetterHolder instance = new ImageGetterHolder();
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int resId = source.startsWith("emotion")
					? EmotionText.emotionResIds[Integer.parseInt(source.replaceAll("\\D", "")) - 1]
					: Integer.parseInt(source);
			Drawable drawable = TupoApplication.instance.getResources().getDrawable(resId);
			int size = LoginChecker.dpToPx(20);
			drawable.setBounds(0, 0, size, size);
			return drawable;
		}
	};

	public static ImageGetterHolder getInstance() {
		return instance;
	}

	public Html.ImageGetter getImageGetter() {
		return imageGetter;
	}

	/** The size to load a picture at for the view: start is the width, end the height. */
	public static Span getSize(ImageView view) {
		Span span = new Span();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		span.start = view.getWidth() > 0 ? view.getWidth() : lp != null && lp.width > 0 ? lp.width : TupoApplication.screenWidth;
		span.end = view.getHeight() > 0 ? view.getHeight() : lp != null && lp.height > 0 ? lp.height : TupoApplication.screenHeight;
		return span;
	}
}
