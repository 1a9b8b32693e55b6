/*
 * Starts ModifyTeacherInfoActivity for a result (request code 0) with the bound teacher's current
 * signature under "sign_text"; the adapter's context must be an Activity for the cast to succeed.
 */
package com.ixraren.jixue.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixraren.jixue.activity.ModifyTeacherInfoActivity;

class SignEditClickListener implements View.OnClickListener {

    final TeacherDetailAdapter adapter;

    SignEditClickListener(TeacherDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(adapter.context, ModifyTeacherInfoActivity.class);
        i.putExtra("sign_text", adapter.teacher.signature);
        ((Activity) adapter.context).startActivityForResult(i, 0);
    }
}
