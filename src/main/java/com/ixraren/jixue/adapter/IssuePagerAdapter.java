/*
 * Supplies a ViewPager with three pull-to-refresh lists, each backed by its own IssueListAdapter
 * over a question list given to the constructor. Pages are built lazily in instantiateItem and
 * kept in pages, so a page removed by destroyItem comes back later as the same view. refreshPage
 * and refreshCurrent end the pull animation and redraw one list after its question list has
 * changed. A row tap opens a student or teacher detail screen, chosen by user type, for result
 * with the tapped question.
 */
package com.ixraren.jixue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.parser.Models.Question;

import java.util.ArrayList;

/**
 * 三个问题列表页面的适配器
 */
public class IssuePagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private ViewPager pager;

    /**
     * Holds one slot per page and stays null until instantiateItem first builds that page.
     * getCount is this array's length, 3.
     */
    private View[] pages = new View[3];

    private IssueListAdapter firstAdapter;
    private IssueListAdapter secondAdapter;
    private IssueListAdapter thirdAdapter;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    private Class<?> detailActivityClass;
    private Intent detailIntent;

    /**
     * Request code used when a detail screen is started, so the host activity can tell that result
     * apart in onActivityResult.
     */
    private final static int REQUEST_ISSUE_DETAIL = 100;

    public IssuePagerAdapter(Context context, ViewPager pager,
	    PullToRefreshBase.OnRefreshListener2<ListView> listener, ArrayList<Question> a, ArrayList<Question> b, ArrayList<Question> c) {
	this.context = context;
	this.pager = pager;
	this.refreshListener = listener;
	this.firstAdapter = new IssueListAdapter(a);
	this.secondAdapter = new IssueListAdapter(b);
	this.thirdAdapter = new IssueListAdapter(c);

    }

    @Override
    public int getCount() {
	return pages.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	container.removeView(pages[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	// Each position is built only once; later calls reuse the cached list view.
	if (pages[position] == null) {
	    // Mode.BOTH allows pulling from both the top and the bottom, and refreshListener receives
	    // both kinds of pull.
	    PullToRefreshListView listView = new PullToRefreshListView(context,
		    PullToRefreshBase.Mode.BOTH);
	    listView.getRefreshableView().setCacheColorHint(0); // 关闭滑动黑框
	    listView.getRefreshableView().setSelector(
		    new ColorDrawable(Color.TRANSPARENT)); // 关闭点击背景
	    listView.getRefreshableView().setDivider(null);

	    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
		    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    listView.setLayoutParams(layoutParams);
	    listView.setOnRefreshListener(refreshListener);
	    // The pager adapter handles row taps for all three lists.
	    listView.setOnItemClickListener(this);
	    switch (position) {
	    case 0:
		listView.setAdapter(firstAdapter);
		break;
	    case 1:
		listView.setAdapter(secondAdapter);
		break;
	    case 2:
		listView.setAdapter(thirdAdapter);
		break;
	    default:
		break;
	    }
	    pages[position] = listView;
	}
	// destroyItem detached the cached view, so it has no parent and can be added back.
	container.addView(pages[position]);
	return pages[position];
    }

    /**
     * 刷新当前查看的视图页面
     */
    public void refreshCurrent() {
	// With no pager, nothing is refreshed.
	if (pager != null) {
	    refreshPage(pager.getCurrentItem());
	}
    }

    /**
     * 刷新指定页面
     */
    public void refreshPage(int index) {
	((PullToRefreshListView) pages[index]).onRefreshComplete();
	// The page must already be instantiated, since pages[index] is null until then and the onRefreshComplete()
	// call above would throw. The index must be 0 to 2.
	switch (index) {
	case 0:
	    firstAdapter.notifyDataSetChanged();
	    break;
	case 1:
	    secondAdapter.notifyDataSetChanged();
	    break;
	case 2:
	    thirdAdapter.notifyDataSetChanged();
	    break;
	default:
	    break;
	}
    }

    public IssueListAdapter getFirstAdapter() {
	return firstAdapter;
    }

    public IssueListAdapter getSecondAdapter() {
	return secondAdapter;
    }

    public IssueListAdapter getThirdAdapter() {
	return thirdAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// Reads the question through the adapter the clicked list reports, so that adapter resolves
	// the position.
	Question key = (Question) ((Adapter) parent.getAdapter())
		.getItem(position);
	// userType 1 selects the student detail screen and any other value selects the teacher one.
	// The class is looked up by name at run time.
	if (TupoApplication.userType == 1) {// student
	    try {
		detailActivityClass = Class
			.forName("com.ixraren.jixue.student.activity.IssueDetailActivity");
	    } catch (ClassNotFoundException e) {
		// If the lookup fails, detailActivityClass keeps its previous value, which is null before
		// the first successful lookup.
		if (TupoApplication.isTestMode) {
		    e.printStackTrace();
		}
	    }
	} else {// teacher
	    try {
		detailActivityClass = Class
			.forName("com.ixraren.jixue.teacher.activity.IssueDetailActivity");
	    } catch (ClassNotFoundException e) {
		if (TupoApplication.isTestMode) {
		    e.printStackTrace();
		}
	    }
	}
	// The question travels as a Serializable under "issue_detail". context must be an Activity for
	// the cast below.
	detailIntent = new Intent(context, detailActivityClass);
	Bundle bundle = new Bundle();
	bundle.putSerializable("issue_detail", key);
	detailIntent.putExtras(bundle);
	((Activity) context).startActivityForResult(detailIntent,
		REQUEST_ISSUE_DETAIL);
    }

}
