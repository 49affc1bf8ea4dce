/*
 * Feeds a list of resolutions to an AdapterView, one text row per entry, and marks the row at
 * selectedPosition as selected. Callers fill the public resolutions list and set selectedPosition
 * directly. The list only redraws once the adapter is told of the change.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.service.newsfeed.bean.ResolutionsDataBean;

import java.util.ArrayList;
import java.util.List;

public final class ResolutionAdapter extends BaseAdapter {
    private Context context;
    public List<ResolutionsDataBean> resolutions = new ArrayList<>();
    public int selectedPosition = 0;
    private LayoutInflater inflater = null;

    /**
     * New rows can only be built after the Context constructor, because only that constructor sets
     * the inflater.
     */
    public ResolutionAdapter() {
    }

    public ResolutionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.resolutions.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.resolutions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ResolutionViewHolder holder;
        View convertView1 = convertView;
        // A recycled row keeps its holder in the view tag, so findViewById runs once per row view
        // rather than once per bind.
        if (convertView1 == null) {
            holder = new ResolutionViewHolder();
            convertView1 = this.inflater.inflate(R.layout.play_item_switch_video_type, null);
            holder.textView = (TextView) convertView1.findViewById(R.id.text);
            convertView1.setTag(holder);
        } else {
            holder = (ResolutionViewHolder) convertView1.getTag();
        }
        holder.textView.setText(this.resolutions.get(position).getResolution());
        // Selection is set both ways because a recycled row may still carry the selected state
        // from an earlier position.
        if (position == this.selectedPosition) {
            holder.textView.setSelected(true);
        } else {
            holder.textView.setSelected(false);
        }
        return convertView1;
    }

    /**
     * Caches the row's TextView between binds.
     */
    final class ResolutionViewHolder {
        TextView textView;
    }
}
