/*
 * Shows a small card popup of actions for one downloaded item and reports the tapped action, with
 * the item and its list position, to a DownloadActionListener. createView inflates and keeps the
 * root view, and bindViews then looks up rows in it, so bindViews must run after createView.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.browser.homepage.fragement.DownLoadManagerFragment;

/**
 * Popup with rename (the tvOpen row), share and delete actions for one downloaded item. Each tap calls the listener
 * and then closes the popup.
 */
public final class DownloadItemView extends BaseMenuPopup {
    /**
     * Set by the caller after construction; while it is null, a tap only closes the popup.
     */
    public DownloadActionListener listener;
    private View rootView;
    private TextView actionButton;
    private TextView shareButton;
    private TextView deleteButton;
    private CardView cardView;
    private DownLoadManagerFragment.DownloadItem item;
    private int position;
    /**
     * The item must be non-null, because bindViews reads its MIME type; position is only passed
     * back through onMore.
     */
    public DownloadItemView(Context context, @NonNull DownLoadManagerFragment.DownloadItem downloadItem, int position) {
        super(context, 3);
        this.pageName = "item_video_local";
        this.item = downloadItem;
        this.position = position;
    }

    @Override
    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_of_popview_item, null);
        return rootView;
    }

    @Override
    public final void bindViews() {
        cardView = (CardView) rootView.findViewById(R.id.cvMenu);
        // API 21 and later get a 3 dp elevation. Older versions drop the card's left, right and
        // bottom margins instead, and the cast needs the card's parent to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= 21) {
            cardView.setElevation(AppUtils.dpToPx(context, 3.0F));

        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
        }
        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.plugin_searchbar_more_menu_bg));
        actionButton = (TextView) rootView.findViewById(R.id.tvOpen);
        actionButton.setOnClickListener(clickListener);
        // saved pages are not renamed from here
        if (TextUtils.equals(item.info.mMimeType, "text/savepage")) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        shareButton = (TextView) rootView.findViewById(R.id.tvShare);
        shareButton.setOnClickListener(clickListener);
        deleteButton = (TextView) rootView.findViewById(R.id.tvDelete);
        deleteButton.setOnClickListener(clickListener);
        deleteButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }
    /**
     * Built by a field initializer, so it already exists when bindViews attaches it to the rows.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvDelete:
                    if (listener != null) {
                        listener.onDelete(item);
                    }
                    break;
                // The share row reports through onOpen, and the tvOpen row reports through onMore
                // with the stored position.
                case R.id.tvShare:
                    if (listener != null) {
                        listener.onOpen(item);
                    }
                    break;
                case R.id.tvOpen:
                    if (listener != null) {
                        listener.onMore(item, position);
                    }
                    break;
            }
            // Runs for every click, including ids outside the three cases.
            dismiss();
        }

    };
    /**
     * Callbacks the popup fires; each gets the non-null item the popup was built with.
     */
    public interface DownloadActionListener {
        void onOpen(@NonNull DownLoadManagerFragment.DownloadItem item);

        void onMore(@NonNull DownLoadManagerFragment.DownloadItem item, int position);

        void onDelete(@NonNull DownLoadManagerFragment.DownloadItem item);
    }
}
