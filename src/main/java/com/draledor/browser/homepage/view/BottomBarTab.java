/*
 * A bottom bar tab with a title and an unread badge that shows either a number or a plain dot.
 * Selecting the tab swaps the title colour, and position 0 selects itself when assigned.
 * getUnreadCount reads the number back out of the badge text instead of storing it.
 */
package com.draledor.browser.homepage.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.browser.R;

public class BottomBarTab extends FrameLayout{
    private TextView titleView;
    private TextView unreadCountView;
    private View unreadDot;
    private int tabPosition;

    protected BottomBarTab() {
        super(null);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){
            titleView.setTextColor(getResources().getColor(R.color.bbbbbb));
        }else{
            titleView.setTextColor(getResources().getColor(R.color.cccccc));
        }
    }

    /**
     * Only position 0 causes selection; any other position leaves the selected state unchanged.
     */
    public void setTabPosition(int pos){
        tabPosition = pos;
        if(pos == 0){
            setSelected(true);
        }
    }

    public void setUnreadCount(int count) {
        // A count of zero or less clears and hides the number and shows the dot in its place.
        if(count <= 0){
            unreadCountView.setText("");
            unreadCountView.setVisibility(View.GONE);
            unreadDot.setVisibility(View.VISIBLE);
        }else{
            unreadCountView.setVisibility(View.VISIBLE);
            unreadDot.setVisibility(View.GONE);
            // Counts above 99 are capped in the text: 150 shows "99+", while 42 shows "42".
            if(count > 99){
                unreadCountView.setText("99+");
            }else{
                unreadCountView.setText(String.valueOf(count));
            }
        }
    }

    public void setUnreadCountVisible(boolean bDot) {
        // The text is cleared in both branches, so getUnreadCount returns 0 afterwards.
        unreadCountView.setText("");
        if (bDot) {
            unreadDot.setVisibility(View.VISIBLE);
            unreadCountView.setVisibility(View.GONE);
        } else {
            unreadDot.setVisibility(View.GONE);
            unreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * True when either the number or the dot is visible.
     */
    public boolean getUnreadCountVisible() {
        if (unreadCountView.getVisibility() == View.VISIBLE
                || unreadDot.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public int getUnreadCount() {
        // The count is parsed from the shown text. Because "99+" maps back to 99, 150 reads as 99;
        // empty or unparsable text yields 0.
        if(TextUtils.isEmpty(unreadCountView.getText())){
            return 0;
        }
        if(unreadCountView.getText().toString().equals("99+")){
            return 99;
        }
        int count = 0;
        try {
            count = Integer.valueOf(unreadCountView.getText().toString());
        }catch (Exception ex){

        }
        return count;
    }

    public int getTabPosition(){
        return tabPosition;
    }
}
