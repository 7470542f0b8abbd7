/*
 * Lays out one child view per adapter entry in a horizontal row and reports long presses on those
 * children to an optional listener.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 动态生成布局的需求
 * 可以删除的布局
 */

public class MovieLayout extends LinearLayout {

    private SignInController.MovieAdapter adapter ;

    public MovieLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * 为这个布局填充数据
     */
    public void setAdapter(SignInController.MovieAdapter adapter) {
        // Existing children are removed first, so calling this again replaces the row. Each child
        // is built with no recycled view and no parent, and is tagged with its index; for example
        // the third child's tag is 2.
        removeAllViews();
        this.adapter = adapter;
        for(int i = 0; i != adapter.getCount(); ++i) {
            //将数据加载进去，加上一个序号
            View view = adapter.getView(i, null, null);
            view.setTag(i);
            setOrientation(HORIZONTAL);
            addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            // Forwards the pressed child to ld when one is set and returns false, so the long
            // press is not reported as consumed.
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null!= ld) {
                        ld.onLongClick(v);
                    }
                    return false;
                }
            });
        }
    }
    /** 移除这个layout下的所以view对象
      */
    public void removeAdapterObject(){
        // Removes the children but keeps the adapter reference.
        removeAllViews();
    }

    public interface LongClickToDelete{
        public void onLongClick(View v);
    }
    /**
     * Null until setLd is called; until then long presses reach no listener.
     */
    private LongClickToDelete ld;
    public LongClickToDelete getLd() {
        return ld;
    }
    public void setLd(LongClickToDelete ld) {
        this.ld = ld;
    }
}
