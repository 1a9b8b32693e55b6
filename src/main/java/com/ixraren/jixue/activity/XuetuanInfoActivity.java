/*
 * Edits an existing xuetuan's name, description and photo, starting from values passed in the
 * intent. A new photo comes in through onActivityResult: results for requests 10 and 16 go to a
 * crop activity as request 12, results for 12 and 14 open an upload confirmation dialog, and
 * request 17 uploads the picked file directly. A successful upload replaces imageUrl. The done
 * button then posts imageUrl together with the id, name and description as one modify request.
 * When the modify succeeds, the screen broadcasts xuetuan.detail.changed, sets RESULT_OK and
 * closes.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

import org.json.JSONObject;

/**
 * 修改学团资料
 * 
 */
public class XuetuanInfoActivity extends BaseActivity {

    /** 修改信息 */
    private static final int REQUEST_MODIFY = 0;
    /** 上传图像 */
    private static final int REQUEST_UPLOAD_PHOTO = 1;
    /** 头像 */
    private ImageView imageView;
    /** 学团简介 */
    private EditText descriptionEdit;
    /** 学团名称 */
    private EditText nameEdit;
    /** 完成 */
    private TextView doneButton;
    
    /**
     * channelId and channelName come from the caller; the id is sent back with the modify request,
     * the name fills the name field.
     */
    private Intent intent;
    private String channelId,channelName;

    /**
     * Starts as the "image_url" extra and is replaced by each successful upload; whatever it holds
     * is sent as photo_url when done is pressed.
     */
    private String imageUrl;//图片头像
    /**
     * Only prefills the description field; the modify request reads the field itself.
     */
    private String description;//描述

    public XuetuanInfoActivity() {
    }
    
    /**
     * Both listeners are passed to the photo-source dialog opened from the image action.
     */
    private View.OnClickListener cameraCallback = new PickPhotoClickListener(
            this);
    private View.OnClickListener galleryCallback = new PickPhotoVersionClickListener(
            this);
    
    /**
     * Uploads the cropped photo once the upload is confirmed.
     */
    private View.OnClickListener selectCallback = new InfoActionClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(this, R.layout.activity_modify_xuetuan_info);
        
        findViewById(R.id.home)
                .setOnClickListener(this);
        ((TextView) findViewById(R.id.home_left))
                .setText(R.string.title_activity_xuetuan_modify);
        
        doneButton = (TextView) findViewById(
                R.id.name_right);
        doneButton.setOnClickListener(this);
        doneButton.setVisibility(View.VISIBLE);
        //完成
        doneButton.setText(R.string.done);
        
        // getStringExtra gives null for a missing extra, and channelId is sent with the modify
        // request as it is.
        intent=getIntent();
        channelId = intent.getStringExtra("channel_id");
        channelName = intent.getStringExtra("channel_name");
        imageUrl = intent.getStringExtra("image_url");
        description = intent.getStringExtra("description");
        
        initViews();
    }

    private void initViews() {
    	imageView = (ImageView) findViewById(R.id.xuetuan_image);//图片
    	descriptionEdit = (EditText) findViewById(R.id.xuetuan_describe);//学团简介
        descriptionEdit.setSelectAllOnFocus(true);
        //初始化数据   图像和描述
        
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
        descriptionEdit.setText(description);
        nameEdit = (EditText) findViewById(R.id.xuetuan_name_edit);
        nameEdit.setText(channelName);
        
        // Of these two, onClick below matches only the image action; the other view reaches only
        // super.onClick.
        findViewById(R.id.xuetuan_describe_action).setOnClickListener(this);
        findViewById(R.id.xuetuan_image_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int resId = v.getId();
        if (resId == R.id.home) {
            finishActivity();//结束activity
        }  else if(resId == R.id.xuetuan_image_action){
        	dialog = DialogUtils.getInstance().showPhotoSourceDialog(this, cameraCallback, galleryCallback);
        	
       
        }else if(resId == R.id.name_right){
            // Only the description is checked; an empty name is still sent.
            if(!TextUtils.isEmpty(descriptionEdit.getText().toString())){
            	//参数说明
            	//channel_id  学团ID
            	//channel_name  学团名字
            	//description  描述内容
            	//photo_url  学团图片
            	new RequestTask(REQUEST_MODIFY, ApiUrls.MODIFY_XUETUAN, RequestTask.MODE_POST, this)
                .executeTask("channel_id",channelId,
                		"channel_name",nameEdit.getText().toString(),
                		"description", descriptionEdit.getText().toString(),
                		"photo_url", imageUrl);
            }else{
                ToastUtils.showToast("学团描述不能为空！");
            }
        }
    }

    /**
     * 上传图像
     */
    final void uploadPhoto() {
        // Uploads the crop, written at CacheUtils.tempImagePath, as field "photo" named photo.jpg.
        RequestTask task = new RequestTask(REQUEST_UPLOAD_PHOTO, ApiUrls.UPLOAD_PHOTO,
                RequestTask.MODE_UPLOAD_FILE, this);
        task.executeTask("photo", "photo.jpg", CacheUtils.tempImagePath);
    }

    //获取图片路径  然后上传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch runs only for RESULT_OK, so a cancelled or failed picker changes nothing.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                // Result 10 goes to the crop intent built by IntentFactory, and the crop's result
                // comes back as request 12.
                case 10:
                    if(resultCode != RESULT_CANCELED){
                        startActivityForResult(IntentFactory.createCropIntent(this), 12);
                    }
                    break;
                // A finished crop (12), or request 14, opens the upload dialog with
                // selectCallback; no upload starts until that dialog is used.
                case 12:
                case 14:
                    if(resultCode != RESULT_CANCELED){
                        dialog = DialogUtils.getInstance().showUploadPhotoDialog(this, selectCallback);
                    }
                    break;
                // Request 16 carries a content URI in data, which is cropped the same way and also
                // returns as 12.
                case 16:
                    if(resultCode != RESULT_CANCELED){
                        startActivityForResult(
                                IntentFactory.createUriCropIntent(this, data.getData()),
                                12);
                    }
                    break;
                // Request 17 uploads the picked file without cropping. Its path comes from the
                // _data column, and it is sent to UPLOAD_IMAGE rather than UPLOAD_PHOTO; the
                // response still arrives as REQUEST_UPLOAD_PHOTO.
                case 17:
                {
                	//获取图像路径
                    Uri uri = data.getData();
                    if(uri != null){
                        String filePath = uri.toString();
                        filePath.substring(10, filePath.length());
                    }
                    String[] pojo = {"_data"};
                    Cursor cursor = getContentResolver().query(uri, pojo, null,
                            null, null);
                    String _path;
                    // The cursor is closed even when reading the column throws.
                    try {
                        cursor.moveToFirst();
                        _path = cursor.getString(cursor.getColumnIndex(pojo[0]));
                    } finally {
                        cursor.close();
                    }
                    new RequestTask(REQUEST_UPLOAD_PHOTO, ApiUrls.UPLOAD_IMAGE,
                            RequestTask.MODE_UPLOAD_FILE, this).executeTask(
                            "photo", "photo.jpg", _path);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(Result result) {
        super.onSuccess(result);
        // A nonzero resultCode makes this method do nothing further: no toast, no broadcast, no
        // state change.
        if(result.data.resultCode == 0){
            switch(result.requestId){
                case REQUEST_MODIFY:
                    ToastUtils.showToastResId(
                            R.string.toast_modify_xuetuan_description_ok);
                    // Open detail screens of this xuetuan load it again.
                    Intent changed = new Intent("xuetuan.detail.changed");
                    changed.putExtra("channel_id", channelId);
                    TupoApplication.localBroadcastManager.sendBroadcast(changed);
                    // Lets a caller that used startActivityForResult know the data changed.
                    setResult(RESULT_OK);
                    finishActivity();
                    break;
                //上传图像
                case REQUEST_UPLOAD_PHOTO:
                    // If the response lacks detail.url, the exception is swallowed, imageUrl keeps
                    // its old value and no success toast appears.
                    try{
                        updateImageUrl(result.data.resultString);
                        ToastUtils.showToastResId(R.string.toast_ok_photo);
                    }catch(Exception e){
                        if(TupoApplication.isTestMode)
                            e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //更新图像
    private void updateImageUrl(String json) throws Exception{
        JSONObject root = new JSONObject(json);
        JSONObject detail = root.getJSONObject("detail");
        // The xuetuan's photo, saved with the other changes by the modify request.
        imageUrl = detail.getString("url");
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
    }
}
