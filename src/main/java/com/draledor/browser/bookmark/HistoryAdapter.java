/*
 * Shows browsing history as one flat list drawn from three group lists, with a header text on the
 * first row of each non-empty group. Callers fill firstList, secondList and thirdList, set
 * allItems to their concatenation in that order, then call updateHeaders to work out where each
 * group starts in allItems. onBindViewHolder matches the position against those starts, fills in
 * the title, URL and icon, and attaches handlers that open the URL or toggle the holder's checked
 * flag. Selection changes go out through OnHistoryActionListener, while selectedItems is only
 * read: to set each row's initial check and to decide what deleteSelected removes.
 */
package com.draledor.browser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledor.browser.database.bean.BrowserHistory;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookmarkHistoryPopup;
import unnamed.ImageLoaderHelper;
import unnamed.OnHistoryActionListener;

public class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * allItems has to match firstList + secondList + thirdList in that order, because the header
     * positions are computed from the group sizes alone.
     */
    List<BrowserHistory> firstList = new ArrayList<>();
    List<BrowserHistory>secondList = new ArrayList<>();
    List<BrowserHistory>thirdList = new ArrayList<>();
    List<BrowserHistory>allItems = new ArrayList<>();
    /**
     * This class never adds to or removes from this list; HistoryFragment.setHistories replaces
     * the reference.
     */
    List<BrowserHistory>selectedItems = new ArrayList<>();
    private Context context;
    private OnHistoryActionListener listener;
    private boolean editMode = false;
    /**
     * -1 marks an empty group; no bound position ever equals it.
     */
    private int firstHeaderPos = -1;
    private int secondHeaderPos = -1;
    private int thirdHeaderPos = -1;

    public HistoryAdapter(Context context,OnHistoryActionListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Leaves selectedItems alone and only reports all items or none to the listener before
     * redrawing, so the check images change only once the selection list has been updated outside
     * this class.
     */
    public final void setAllSelected(boolean b){
        if (b){
            if (listener!=null){
                listener.onAllHistoriesSelected(allItems);
            }
        } else {
            if (listener!=null){
                listener.onAllHistoriesUnselected();
            }
        }

        notifyDataSetChanged();
    }

    public final boolean deleteSelected(){
        // removeAll and contains match by equals. selectedItems is not cleared, and the method
        // returns true once nothing is left to show.
        allItems.removeAll(selectedItems);
        if (selectedItems.size()>0){
            for (BrowserHistory item : selectedItems){
                if (firstList.contains(item)){
                    firstList.remove(item);
                }

                if (secondList.contains(item)){
                    secondList.remove(item);
                }

                if (thirdList.contains(item)){
                    thirdList.remove(item);
                }
            }
        }

        updateHeaders();
        if (allItems.size()==0){
          return true;
        } else return false;
    }

    public final void setEditMode(boolean b){
        this.editMode = b;
        notifyDataSetChanged();
    }

    /**
     * Example: group sizes 2, 0 and 3 give first 0, second -1 and third 2; sizes 0, 4 and 1 give
     * first -1, second 0 and third 4.
     */
    final void updateHeaders(){
        if (firstList.size()>0){
            firstHeaderPos = 0;
        } else firstHeaderPos = -1;
        if (secondList.size()>0){
            secondHeaderPos = firstList.size();
        }
        else secondHeaderPos = -1;

        if (thirdList.size()>0){
            thirdHeaderPos = firstList.size() + secondList.size();
        } else thirdHeaderPos = -1;

        // Also redraws, so callers that change the lists only need this call.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        HistoryViewHolder holder = (HistoryViewHolder)viewHolder;
        boolean isFirst = false;
        boolean isSecond = false;
        boolean isThird = false;
        if (i == firstHeaderPos){
            isFirst = true;
        }

        if (i == secondHeaderPos){
            isSecond = true;
        }

        if (i == thirdHeaderPos){
            isThird = true;
        }
        // Equality lookup against the externally supplied selection decides the check state each
        // time the row is bound.
        boolean checked = selectedItems.contains(allItems.get(i));
        BrowserHistory item = allItems.get(i);
        // A local copy that the click handlers capture; setEditMode calls notifyDataSetChanged so
        // rows rebind and pick up the new mode.
        boolean editMode = this.editMode;
        if (item !=null){
            holder.checked = checked;
            if (isFirst){
                holder.header.setText(2131296497);
                holder.header.setVisibility(View.VISIBLE);
            }
            else if (isSecond){
                holder.header.setText(2131296498);
                holder.header.setVisibility(View.VISIBLE);
            }
            else if (isThird){
                holder.header.setText(2131296496);

                holder.header.setVisibility(View.VISIBLE);
            }
            else {
                holder.header.setVisibility(View.GONE);
            }

            String title = item.title;
            holder.title.setText(title);
            String url = item.url;
            holder.url.setText(url);
            String url1 = item.touchicon_url;
            // A non-empty touch icon URL is loaded through ImageLoaderHelper; otherwise the stored
            // favicon bytes are decoded, and with no bytes a fixed drawable is used.
            if (TextUtils.isEmpty(url1)){
                byte[] ic = item.favicon;
                if (ic!=null){
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // ImageView with no bitmap.
                    Bitmap bm = BitmapFactory.decodeByteArray(ic,0,ic.length);
                    holder.icon.setImageBitmap(bm);
                }else holder.icon.setImageResource(2130837658);
            }
            else {
                ImageLoaderHelper.loadImage(holder.itemView.getContext(),url1,holder.icon);
            }

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2 with a null bookmark and this history item, the mirror of the
                    // bookmark row's popup call.
                    new BookmarkHistoryPopup(holder.itemView.getContext(),holder.moreButton,2,null,item,holder.listener);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!editMode) {
                        if (holder.listener!=null){
                            holder.listener.onOpenUrl(item.url);
                        }
                    }
                    else {
                        // Tapping toggles checked, calling onHistoryUnselected when unchecking and
                        // onHistorySelected when checking.
                        if (holder.checked){
                            if (holder.listener!=null){
                                holder.listener.onHistoryUnselected(item);
                            }
                            holder.checkBox.setImageResource(2130837611);
                            holder.checked = false;

                        } else {
                            if (holder.listener!=null){
                                holder.listener.onHistorySelected(item);
                            }
                            holder.checkBox.setImageResource(2130837608);
                            holder.checked = true;
                        }
                    }
                }
            });

            // Edit mode swaps the more button for the checkbox and draws the checkbox from the
            // checked state just assigned.
            if (editMode){
                holder.checkBox.setVisibility(View.VISIBLE);
                if (holder.checked){
                    holder.checkBox.setImageResource(2130837608);
                } else holder.checkBox.setImageResource(2130837611);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.checked){
                            if (holder.listener!=null){
                                holder.listener.onHistoryUnselected(item);
                            }

                            holder.checkBox.setImageResource(2130837611);
                            holder.checked=false;
                        } else {
                            if (holder.listener!=null){
                                holder.listener.onHistorySelected(item);
                            }

                            holder.checkBox.setImageResource(2130837608);
                            holder.checked = true;
                        }

                    }
                });

                holder.moreButton.setVisibility(View.GONE);
            }
            else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored: every row uses one layout, and group headers are the header
        // TextView inside that row.
        View rootView = LayoutInflater.from(context).inflate(2130968624,viewGroup,false);

        return new HistoryViewHolder(rootView,listener);
    }
}
