package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.base.BaseActivity;
import com.ixraren.xuetuan.AppResources;

/**
 * Shows the app version under a title bar whose home button closes the screen.
 */
public class AboutActivity extends BaseActivity {
    private TextView versionView;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentLayout(this, AppResources.LayoutIds.activity_about);
        ((TextView) findViewById(AppResources.IdRes.home_left)).setText(AppResources.StringIds.title_activity_about);
        findViewById(AppResources.IdRes.home).setOnClickListener(this);

        versionView = (TextView) findViewById(AppResources.IdRes.version_text);
        // The version gets a "v" prefix, so a versionName of 2.1 shows as v2.1.
        versionView.setText("v"+TupoApplication.versionName);
    }

    @Override
    public void onClick(View view){
        int id = view.getId();

        if(id == AppResources.IdRes.home){
            finishActivity();
        }
    }
}
