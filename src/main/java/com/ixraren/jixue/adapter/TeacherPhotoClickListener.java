/*
 * Opens GalleryActivity from a tap on the teacher photo, showing a single image. It prefers the
 * teacher's original-size avatar URL and otherwise uses photoUrl, reading adapter.teacher only
 * when clicked.
 */
package com.ixraren.jixue.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixraren.jixue.activity.GalleryActivity;

import java.util.ArrayList;

class TeacherPhotoClickListener implements View.OnClickListener {

    final TeacherDetailAdapter adapter;

    TeacherPhotoClickListener(TeacherDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> data = new ArrayList<String>();
        // Uses the original-size avatar when present, and falls back to photoUrl when it is null
        // or empty.
        data.add(TextUtils.isEmpty(adapter.teacher.originalAvatarUrl) ? adapter.teacher.photoUrl : adapter.teacher.originalAvatarUrl);
        Intent i = new Intent(adapter.context, GalleryActivity.class);
        // Index 0 selects the only URL in the list.
        i.putExtra("cur_Index", 0);
        i.putStringArrayListExtra("image_url", data);
        adapter.context.startActivity(i);
    }
}
