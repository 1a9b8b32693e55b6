/*
 * Supplies the ViewPager with one page per entry of pageTypes. Each page's pull-to-refresh list is
 * inflated once and cached in pageViews, so a page removed by destroyItem comes back later with
 * its list, adapter and listener intact. The income and withdrawal list adapters wrap the record
 * lists passed in. The activity calls refreshCurrentPage to show new data and end a refresh.
 */
package com.ixraren.jixue.teacher.huiyuan;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.parser.Models.Attachment;
import com.ixraren.jixue.teacher.activity.HuiyuanActivity;
import com.ixraren.jixue.teacher.model.TeacherItem;
import com.ixraren.xuetuan.teacher.R;

import java.util.ArrayList;

/**
 * 会员页面的ViewPager适配器
 */
public class HuiyuanPagerAdapter extends PagerAdapter {

	/**
	 * 各页面的类型
	 */
	private int[] pageTypes;

	/**
	 * Read in refreshCurrentPage to pick which page to notify.
	 */
	private ViewPager viewPager;

	/**
	 * Set when their page is first inflated. They stay null until then, which refreshCurrentPage
	 * checks.
	 */
	private PullToRefreshListView incomeList;
	private PullToRefreshListView withdrawList;

	/**
	 * 页面列表
	 */
	private View[] pageViews;

	/**
	 * Built in the constructor before any page exists, so refreshCurrentPage can notify them even
	 * when their list has not been inflated.
	 */
	private IncomeAdapter incomeAdapter;

	private PullToRefreshBase.OnRefreshListener2<ListView> withdrawRefreshListener;

	private WithdrawAdapter withdrawAdapter;

	private PullToRefreshBase.OnRefreshListener2<ListView> incomeRefreshListener;

	public HuiyuanPagerAdapter(int[] pageTypes, ViewPager viewPager,
			ArrayList<TeacherItem> withdrawRecords,
			PullToRefreshBase.OnRefreshListener2<ListView> withdrawRefreshListener,
			ArrayList<Attachment> incomeRecords,
			PullToRefreshBase.OnRefreshListener2<ListView> incomeRefreshListener) {
		this.pageTypes = pageTypes;
		this.viewPager = viewPager;
		pageViews = new View[pageTypes.length];
		incomeAdapter = new IncomeAdapter(incomeRecords);
		this.incomeRefreshListener = incomeRefreshListener;
		withdrawAdapter = new WithdrawAdapter(withdrawRecords);
		this.withdrawRefreshListener = withdrawRefreshListener;
	}

	@Override
	public int getCount() {
		// One page per page type, since pageViews is sized from pageTypes.
		return pageViews.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached. It stays in pageViews so instantiateItem can reuse it.
		View view = pageViews[position];
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews[position];
		if (view == null) {
			// Only TAB_INCOME and TAB_WITHDRAW have a layout here.
			switch (pageTypes[position]) {
			case HuiyuanActivity.TAB_INCOME:
				view = LayoutInflater.from(TupoApplication.instance).inflate(
						R.layout.huiyuan_income, null);
				incomeList = (PullToRefreshListView) view
						.findViewById(R.id.list);
				incomeList.setAdapter(incomeAdapter);
				// BOTH lets the list be pulled from the top and from the bottom, and
				// OnRefreshListener2 gets a separate callback for each.
				incomeList.setMode(PullToRefreshBase.Mode.BOTH);
				// A ColorDrawable of 0 is fully transparent, so touched rows show no highlight.
				incomeList.getRefreshableView().setSelector(
						new ColorDrawable(0));
				incomeList.setOnRefreshListener(incomeRefreshListener);
				break;
			case HuiyuanActivity.TAB_WITHDRAW:
				view = LayoutInflater.from(TupoApplication.instance).inflate(
						R.layout.huiyuan_withdraw, null);
				withdrawList = (PullToRefreshListView) view.findViewById(R.id.list);
				withdrawList.setAdapter(withdrawAdapter);
				withdrawList.setMode(PullToRefreshBase.Mode.BOTH);
				withdrawList.getRefreshableView().setSelector(new ColorDrawable(0));
				withdrawList.setOnRefreshListener(withdrawRefreshListener);
				break;
			}
		}
		pageViews[position] = view;
		container.addView(view);
		return view;
	}

	public void refreshCurrentPage() {
		// Cases 0 and 1 are pager positions and match the order TAB_INCOME, TAB_WITHDRAW that
		// HuiyuanActivity passes in. A reply can come before the pager has built the page.
		switch (viewPager.getCurrentItem()) {
		case 0:
			incomeAdapter.notifyDataSetChanged();
			if (incomeList != null) {
				incomeList.onRefreshComplete();
			}
			break;
		case 1:
			withdrawAdapter.notifyDataSetChanged();
			if (withdrawList != null) {
				withdrawList.onRefreshComplete();
			}
			break;
		}
	}

}
