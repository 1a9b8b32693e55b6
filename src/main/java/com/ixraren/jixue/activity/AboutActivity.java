/*
 * Shows the About screen: a titled header whose home button closes the screen, and the app version
 * read from TupoApplication.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


public class AboutActivity extends BaseActivity {
    private TextView versionView;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentLayout(this, R.layout.activity_about);
        ((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_about);
        findViewById(R.id.home).setOnClickListener(this);

        versionView = (TextView) findViewById(R.id.version_text);
        // Puts a lowercase v in front of the stored version name; a null name would show as vnull.
        versionView.setText("v"+TupoApplication.versionName);
    }

    @Override
    public void onClick(View view){
        int id = view.getId();

        if(id == R.id.home){
            finishActivity();
        }
    }
}
