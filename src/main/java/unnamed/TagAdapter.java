/*
 * Base adapter for tag layouts: it holds the tag list, answers count and item lookups, and
 * forwards data-change notices to one listener.
 */
package unnamed;

import android.view.View;

import com.draledor.browser.widgets.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {

    public HashSet<Integer> selectedPositions = new HashSet<>();
    private List<T> tagDatas;

    public TagAdapter(List<T> list) {
        this.tagDatas = list;
    }

    public abstract View getView(FlowLayout flowLayout, int position);

    public int getCount() {
        // A null list counts as empty; getItem has no such guard.
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public OnDataChangedListener onDataChangedListener;

    /**
     * Does nothing until a listener is set.
     */
    public final void notifyDataSetChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public interface OnDataChangedListener {
        void onChanged();
    }
}
