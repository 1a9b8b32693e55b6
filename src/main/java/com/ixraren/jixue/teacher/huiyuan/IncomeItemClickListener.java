/*
 * Click listener that IncomeAdapter sets on each row's photo area; it keeps that adapter.
 */
package com.ixraren.jixue.teacher.huiyuan;

import android.view.View;

class IncomeItemClickListener implements View.OnClickListener {
	final IncomeAdapter adapter;

	IncomeItemClickListener(IncomeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
	}
}
