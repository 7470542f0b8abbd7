/*
 * Pages through a list of ImageViews, loading each one's bitmap from the string in its tag via
 * ImageUtil and stretching it with FIT_XY. setImageList copies the given list. When the list holds
 * more than one image, it appends a copy of the first and adds a page listener. Once the last page
 * is selected, that listener uses the caller's Handler to set the same adapter again 500 ms later.
 * The inner adapter hands out the views held in the shared imageList rather than creating new
 * ones.
 */
package com.evtezo.tp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtezo.tp.bitmapcache.ImageUtil;
import com.evtezo.tp.controller.Application;

import java.util.ArrayList;
import java.util.List;

public class JDIViewPage extends ViewPager {
	private List<ImageView> imageList;
	private mPagerAdapter mp;

	public JDIViewPage(Context context) {
		super(context);
	}

	public JDIViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setImageList(List<ImageView> il, final Handler handler) {
		// Copies the caller's list so the appended duplicate never lands in it.
		imageList = new ArrayList<ImageView>();
		imageList.addAll(il);
		if (imageList.size() > 1) {
			// Extra trailing page showing the first image; reaching it resets the pager to the start
			ImageView iv = new ImageView(Application.getApplication());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The duplicate shares the first image's tag, so the loop below loads it from the same
			// source.
			iv.setTag(il.get(0).getTag());
			imageList.add(iv);
			setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// With three images the list holds four, so selecting position 3 schedules the
					// adapter re-set.
					if (position == imageList.size() - 1) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setAdapter(mp);
							}
						}, 500);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
		for (int i = 0; i < imageList.size(); i++) {
			imageList.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
			// Every tag must be non-null, since its toString is passed as the image source.
			ImageUtil.loadImage(imageList.get(i).getTag().toString(), imageList.get(i), new ImageUtil.ImageCallBack() {
				@Override
				public void setImageBitmap(Bitmap bitmap, ImageView imageView, String url) {
					imageView.setImageBitmap(bitmap);
				}
			});
		}
		mp = new mPagerAdapter();
		setAdapter(mp);
	}

	class mPagerAdapter extends PagerAdapter {
		private int mChildCount = 0;

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageList.get(position));
			return imageList.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, the first getCount calls here return POSITION_NONE, so
			// the pager destroys and re-instantiates those pages.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}
}
