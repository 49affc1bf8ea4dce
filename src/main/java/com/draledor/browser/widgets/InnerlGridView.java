/*
 * A GridView whose measure pass is given a very large AT_MOST height, so it reports the height of
 * all its rows instead of a scrolling window. onLayout only delegates to GridView.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class InnerlGridView extends GridView{
   
    public InnerlGridView(Context context) {
        super(context);
    }
   
    public InnerlGridView(Context context, AttributeSet attrs) {
     super(context, attrs);
    }
   
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       
     // let the grid take the full height of its content
     int  expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
				View.MeasureSpec.AT_MOST);
     super.onMeasure(widthMeasureSpec, expandSpec); // 测量
       
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
     }
}
