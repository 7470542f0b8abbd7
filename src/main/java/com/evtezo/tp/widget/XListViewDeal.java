/*
 * An ActionDeal whose doAction does nothing, leaving subclasses refresh and load-more hooks.
 */
package com.evtezo.tp.widget;

import com.evtezo.tp.common.ActionDeal;

public abstract class XListViewDeal<T> implements ActionDeal<T> {

	@Override
	public void doAction() {
	}
	public abstract void onRefresh();
	public abstract void onLoadMore();
}
