/*
 * Renders a view into a bitmap through its drawing cache.
 */
package com.ixraren.jixue.dialog;

import android.graphics.Bitmap;
import android.view.View;

public class ViewUtils {
	  /** 
	  * view转Bitmap 
	  * @param view 主要是把view上面的内容转换成bitmap
	  * @return view的绘图缓存
	  */  
	 public static Bitmap getViewBitmap(View view) {  
	    // The cache stays enabled after return, because nothing here turns it off.
	    view.setDrawingCacheEnabled(true);
	    view.buildDrawingCache();  
	    return view.getDrawingCache();  
	 }  
}
