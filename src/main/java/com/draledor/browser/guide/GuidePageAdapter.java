/*
 * Supplies the guide's three fixed pages to a ViewPager, inflating each layout the first time its
 * position is requested and keeping the view for reuse. instantiateItem adds the cached view to
 * the pager and returns the view itself as the page key, and isViewFromObject compares that key by
 * identity. destroyItem only detaches the view, so a later instantiateItem can add the same view
 * back.
 */
package com.draledor.browser.guide;

import com.draledor.browser.R;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuidePageAdapter extends PagerAdapter {
    private Context context;

    private View firstPage;
    private View secondPage;
    private View thirdPage;

    public GuidePageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object result;
        switch (position) {
            case 0:
                if (firstPage == null) {
                    // Inflated with no parent, so the view is not attached yet; container.addView
                    // attaches it.
                    firstPage = LayoutInflater.from(context).inflate(R.layout.fragment_guide_first, null);
                }
                container.addView(firstPage);
                result = firstPage;
                break;
            case 1:
                if (secondPage == null) {
                    secondPage = LayoutInflater.from(context).inflate(R.layout.fragment_guide_second, null);
                }
                container.addView(secondPage);
                result = secondPage;
                break;
            case 2:
                if (thirdPage == null) {
                    thirdPage = LayoutInflater.from(context).inflate(R.layout.fragment_guide_third, null);
                }
                container.addView(thirdPage);
                result = thirdPage;
                break;
            default:
                // Not reached while getCount returns 3, since the pager only asks for positions 0
                // to 2.
                result = super.instantiateItem(container, position);
                break;
        }
        return result;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaching is required, because a cached view that still had the container as its parent
        // would fail to be added again in instantiateItem.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // Must match the cases in instantiateItem and the activity, which treats index 2 as the
        // last page.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
