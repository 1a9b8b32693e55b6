/*
 * Lets the user pick pictures from the device, grouped by folder, and hands the chosen paths back
 * to the caller. onCreate measures the screen, binds the views and starts AlbumScanTask on its own
 * thread behind a loading dialog. AlbumScanTask and AlbumSelectorHandler both receive the
 * activity, so they can reach its package-visible state such as folders, currentDir and
 * imageCount. showCurrentDir fills the grid for one folder, and initDirPopup builds the folder
 * popup, whose choice comes back through onDirSelected. Picks live in the static
 * AlbumGridAdapter.selected collection, which the home button, the back key and a successful send
 * each clear.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.photo.picker.DirPopupWindow;
import com.photo.picker.DirPopupWindow.OnDirSelectedListener;
import com.photo.picker.adapter.AlbumGridAdapter;
import com.photo.picker.bean.ImageFolder;
import com.ixraren.jixue.dialog.ImageFileFilter;
import com.ixraren.jixue.dialog.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * photo or drawing select activity
 *
 */
public class AlbumSelectorActivity extends BaseActivity implements  OnDirSelectedListener{
    private GridView imageGrid;
    private RelativeLayout bottomLayout;
    ProgressDialog loadingDialog;
    int scanState;
    File currentDir;
    private List<String> fileNames;
    private AlbumGridAdapter gridAdapter;
    private TextView dirNameView, actionView, sendView;
    /**
     * Only used to size the folder popup to 70% of the screen height.
     */
    private int screenHeight;
    private DirPopupWindow dirPopup;

    /**
     * paths of the folders the scan has already listed
     */
    HashSet<String> scannedDirPaths = new HashSet<String>();

    /**
     * directory list details
     */
    List<ImageFolder> folders = new ArrayList<ImageFolder>();
    int imageCount = 0;
    Handler handler = new AlbumSelectorHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_selector);

        sendView = (TextView)findViewById(R.id.bt_name_right);
        sendView.setText(R.string.send);
        sendView.setVisibility(View.VISIBLE);
        sendView.setOnClickListener(this);

        findViewById(R.id.home).setOnClickListener(this);
        ((TextView)findViewById(R.id.home_left)).setText(R.string.title_activity_picture);

        //obtain user phone height
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;


        initViews();

        //scan user phone picture
        loadImages();
    }

    /**
     * show a loading dialog and scan the pictures in the background
     */
    private void loadImages()
    {
        loadingDialog = ProgressDialog.show(this, null, "正在加载...");
        // The scan task gets this activity and runs on its own thread, keeping the main thread
        // free while the dialog shows.
        new Thread(new AlbumScanTask(this)).start();
    }


    /**
     * initialize all child view
     */
    private void initViews()
    {
        imageGrid = (GridView) findViewById(R.id.id_gridView);
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        bottomLayout.setOnClickListener(this);

        dirNameView = (TextView) findViewById(R.id.id_choose_dir);

        actionView = (TextView) findViewById(R.id.id_action);
    }

    /**
     * callback once if one dir selected
     */
    @Override
    public void onDirSelected(ImageFolder folder) {
        currentDir = new File(folder.getPath());
        // File.list yields bare file names, so the folder's absolute path is given to the adapter
        // alongside them.
        fileNames = Arrays.asList(currentDir.list(new ImageFileFilter(this)));

        gridAdapter = new AlbumGridAdapter(this, fileNames, currentDir.getAbsolutePath(), actionView, sendView);
        imageGrid.setAdapter(gridAdapter);

        // The count shown comes from the folder record, not from the number of names just listed.
        imageCount = folder.getCount();
        dirNameView.setText(folder.getName() + "("+imageCount+"张)" );
        // Closing the popup after a choice also fires the dismiss listener set in initDirPopup.
        dirPopup.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.id_bottom_ly)
        {
            // dirPopup starts null, so initDirPopup must have run before the bottom bar is tapped.
            dirPopup.setAnimationStyle(R.style.anim_popup_dir);
            dirPopup.showAsDropDown(bottomLayout, 0, 0);


        }else if(id == R.id.home){
            // Leaving by the home button drops any picks so the shared static selection does not
            // carry into the next visit.
            AlbumGridAdapter.selected.clear();
            finishActivity();
        }else if(id == R.id.bt_name_right){
            // Sending with nothing picked only shows a toast asking to choose pictures and keeps
            // the screen open.
            if(AlbumGridAdapter.selected.size()>0){
                Intent data = new Intent();
                // The caller receives result code 2 and a copy of the paths under "image_urls";
                // the selection is cleared once handed back, so the next visit starts empty.
                data.putStringArrayListExtra("image_urls", new ArrayList<String>(AlbumGridAdapter.selected));
                AlbumGridAdapter.selected.clear();
                setResult(2, data);
                finishActivity();
            }else{
                ToastUtils.showToast("请选择图片");
            }

        }
    }

    final void showCurrentDir(){
        // currentDir stays null when no picture folder was found, so a toast saying no picture was
        // scanned is shown instead of the grid.
        if(currentDir==null){
            Toast.makeText(getApplicationContext(), "一张图片没扫描到", Toast.LENGTH_SHORT).show();
        }else{
            // Like onDirSelected, only picture files are listed; imageCount holds the scanned count.
            fileNames = Arrays.asList(currentDir.list(new ImageFileFilter(this)));

            gridAdapter = new AlbumGridAdapter(this, fileNames, currentDir.getAbsolutePath(), actionView, sendView);
            imageGrid.setAdapter(gridAdapter);

            dirNameView.setText(currentDir.getName() + "( "+ imageCount + "张)");
        }
    }

    final void initDirPopup(){
        // Full width and 70% of the screen height, e.g. 1344 pixels on a 1920-pixel-high screen;
        // the popup gets the same folders list this activity holds.
        dirPopup = new DirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenHeight*0.7), folders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
        dirPopup.setOnDismissListener(new AlbumPopupDismissListener(this));

        dirPopup.setOnDirSelectedListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The back key also clears the shared selection before the key is passed on.
            AlbumGridAdapter.selected.clear();
        }

        return super.onKeyDown(keyCode, event);
    }
}
