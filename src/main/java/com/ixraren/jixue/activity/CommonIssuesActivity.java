/*
 * Lists frequently asked questions as an expandable list, each question opening onto its single
 * answer. Questions and answers come from two string arrays matched by index and are handed to
 * ExpandableIssueAdapter; the home button closes the screen.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.ExpandableIssueAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * common issues 
 *
 */
public class CommonIssuesActivity extends BaseActivity {
    private ExpandableListView issueList;
    private List<String> questions;
    private List<List<String>> answerGroups;
    private String[] answers;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentLayout(this, R.layout.activity_common_issue);
        ((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_common_issue);
        findViewById(R.id.home).setOnClickListener(this);

        issueList = (ExpandableListView) findViewById(R.id.expandableListView);
        issueList.setChildDivider(new ColorDrawable(getResources().getColor(R.color.expandlist_divider)));

        questions = new ArrayList<String>();
        answerGroups = new ArrayList<List<String>>();

        // Arrays.asList returns a fixed-size list backed by the resource array.
        questions = Arrays.asList(getResources().getStringArray(R.array.common_issue_system));
        answers = getResources().getStringArray(R.array.common_answer_system);

        // Pairs question i with answers[i] as a one-item group, so three questions give [[a0],
        // [a1], [a2]]; the answer array must be at least as long as the question array or this
        // indexing throws.
        for(int i=0; i < questions.size(); i++ ){
                List<String> group = new ArrayList<String>();
                group.add(answers[i]);
                answerGroups.add(group);
        }

        issueList.setAdapter(new ExpandableIssueAdapter(questions, answerGroups));
    }

    @Override
    public void onClick(View view){
        int id = view.getId();
        if(id == R.id.home){
            finishActivity();
        }
    }
}
