/*
 * Lists WhatsApp status media in a two-column grid and lets the user save single items or a batch
 * selection. loadStatuses asks MediaFileScanner to scan once storage write permission is held, and
 * the StatusCallback methods post results to messageHandler so views change on the main thread.
 * Selection state is spread across the adapter's mode flag, the allSelected field and the
 * visibility of selectionBar, downloadBar and titleView, and each exit path resets them together.
 * Save requests go to the scanner's handler as messages carrying the files and this activity.
 */
package com.draledor.browser.status;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draledor.browser.R;
import com.draledor.browser.widgets.MaskableImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.MediaFileScanner;
import unnamed.NetworkUtils;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.RequestConfig;
import unnamed.StatsReporter2;
import unnamed.StatusCallback;
import unnamed.ThemeHelper;
import unnamed.ThemedActivity;
import org.greenrobot.eventbus.EventBus;

public class StatusActivity extends ThemedActivity implements StatusCallback {
    /**
     * The title bar is hidden while selection mode is on and shown again whenever selection mode
     * ends.
     */
    FrameLayout titleView;

    private ImageView backButton;
    private ImageView batchSelectButton;
    private ImageView helpButton;

    private FrameLayout emptyStateView;
    private TextView whatsAppHintText;
    private TextView openWhatsAppButtonText;

    private RecyclerView statusRecyclerView;

    FrameLayout selectionBar;
    MaskableImageView selectAllButton;
    private TextView selectedCountText;

    FrameLayout downloadBar;
    private MaskableImageView cancelButton;

    StatusAdapter statusAdapter;

    private List<StatusFileBean> fileList = new ArrayList<>();

    /**
     * 是否全选
     */
    boolean allSelected = false;

    /**
     * The handler is bound to the main looper so scanner results reach views on the UI thread. Its
     * what codes are shared with onStatusFiles, onSaved and onError.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 文件下载成功
                case 1044737:
                    Toast.makeText(StatusActivity.this, 2131296644, Toast.LENGTH_SHORT).show();
                    break;

                // 状态文件列表已加载
                case 1044736:
                    // The received list replaces the adapter's items by reference, so later
                    // selection flags are set on these same beans.
                    List<StatusFileBean> list = (List<StatusFileBean>) msg.obj;
                    if (statusAdapter != null) {
                        statusAdapter.items = list;
                        statusAdapter.notifyDataSetChanged();
                    }

                    // A null or empty result shows the empty view and hides the grid and the batch
                    // button. This means selection mode cannot be opened with nothing to select.
                    if (list == null || list.size() == 0) {
                        emptyStateView.setVisibility(View.VISIBLE);
                        statusRecyclerView.setVisibility(View.GONE);
                        batchSelectButton.setVisibility(View.GONE);

                        StatsReporter2.logNameSourceOther("whatsapp_status_guide_page", "whatsapp_status_saver");
                    } else {
                        statusRecyclerView.setVisibility(View.VISIBLE);
                        emptyStateView.setVisibility(View.GONE);
                        batchSelectButton.setVisibility(View.VISIBLE);

                        // Only a non-empty result logs the status page event; an empty one logs
                        // the guide page instead.
                        StatsReporter2.logNameSourceOther("whatsapp_status_page", "home");
                    }
                    break;

                // 复制文件失败
                case 1044738:
                    Toast.makeText(StatusActivity.this, 2131296561, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130968616);

        initViews();
    }

    private void initViews() {
        titleView = (FrameLayout) findViewById(R.id.title_view);

        backButton = (ImageView) findViewById(R.id.back_button);
        batchSelectButton = (ImageView) findViewById(R.id.status_more_button);
        helpButton = (ImageView) findViewById(R.id.help_button);

        emptyStateView = (FrameLayout) findViewById(R.id.empty_view);
        whatsAppHintText = (TextView) findViewById(R.id.whatsapp_link);
        openWhatsAppButtonText = (TextView) findViewById(R.id.open_whatsapp);
        statusRecyclerView = (RecyclerView) findViewById(R.id.status_recycler_view);

        selectionBar = (FrameLayout) findViewById(R.id.selection_bar);
        // The selection bar starts hidden, and only the batch button opens it.
        selectionBar.setVisibility(View.GONE);

        selectAllButton = (MaskableImageView) findViewById(R.id.select_all_button);
        selectedCountText = (TextView) findViewById(R.id.select_count);

        downloadBar = (FrameLayout) findViewById(R.id.download_bottom_container);
        cancelButton = (MaskableImageView) findViewById(R.id.downloading_cancel);

        // The grid shows two items per row.
        statusRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        statusRecyclerView.setItemAnimator(new DefaultItemAnimator());

        statusAdapter = new StatusAdapter(this, this);
        statusRecyclerView.setAdapter(statusAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        batchSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSelectionMode also clears every item's selected flag. allSelected is reset to
                // match, and updateSelectedCount then shows zero.
                statusAdapter.setSelectionMode(true);
                allSelected = false;

                selectionBar.setVisibility(View.VISIBLE);
                downloadBar.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);

                updateSelectedCount();

                StatsReporter2.logName("batch_download");
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StatusActivity.this, HowToWorkActivity.class);
                // Request code 1044992 makes onActivityResult run loadStatuses again when the help
                // screen returns.
                startActivityForResult(intent, 1044992);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves selection mode without saving anything. It applies the same reset
                // as onBackPressed and the download bar: adapter mode off, both bars hidden, title
                // shown and the select-all icon reset.
                statusAdapter.setSelectionMode(false);

                selectionBar.setVisibility(View.GONE);
                downloadBar.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);

                selectAllButton.setImageResource(2130837611);
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles. When allSelected is true, every flag is cleared; otherwise
                // every flag is set. The field and icon flip even when the list is empty, and the
                // count is refreshed either way.
                if (allSelected) {
                    if (statusAdapter.items != null && statusAdapter.items.size() != 0) {
                        for (StatusFileBean item : statusAdapter.items) {
                            item.selected = false;
                        }
                        statusAdapter.notifyDataSetChanged();
                    }
                    allSelected = false;
                    selectAllButton.setImageResource(2130837611);
                } else {
                    if (statusAdapter.items != null && statusAdapter.items.size() != 0) {
                        for (StatusFileBean item : statusAdapter.items) {
                            item.selected = true;
                        }
                        statusAdapter.notifyDataSetChanged();
                    }
                    allSelected = true;
                    selectAllButton.setImageResource(2130837608);
                }
                updateSelectedCount();
            }
        });

        downloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<StatusFileBean> selectItems;
                // This collects the checked beans. selectItems stays null when the adapter holds
                // no items.
                if (statusAdapter.items != null && statusAdapter.items.size() != 0) {
                    selectItems = new ArrayList<>();
                    for (StatusFileBean item : statusAdapter.items) {
                        if (item.selected) {
                            selectItems.add(item);
                        }
                    }
                } else {
                    selectItems = null;
                }

                // Nothing is queued when no item is checked, but selection mode still closes
                // below.
                if (selectItems != null && selectItems.size() > 0) {
                    StatsReporter2.logNameSourceTypeStyle("whatsapp_status_download", "selected_download", "", NetworkUtils.getNetworkTypeName(appContext));

                    // 复制选中的文件
                    MediaFileScanner fileScanner = MediaFileScanner.getInstance(StatusActivity.this);
                    if (selectItems != null && selectItems.size() != 0 && fileScanner.handler != null) {
                        // The scanner's handler gets code 1044738 with an Object array holding the
                        // selected list and this activity as its StatusCallback. If the handler
                        // has been cleared, nothing is sent.
                        Message message = fileScanner.handler.obtainMessage(1044738, new Object[]{selectItems, StatusActivity.this});
                        fileScanner.handler.sendMessage(message);
                    }

                    // After the copy is queued, a RequestConfig built with retryCount 15 is posted
                    // on the default EventBus. onStatusFile posts the same event for single saves.
                    EventBus eventBus = EventBus.getDefault();
                    RequestConfig.Builder builder = new RequestConfig.Builder();
                    builder.retryCount = 15;
                    eventBus.post(builder.build());
                }

                // setSelectionMode(false) clears every selected flag, so the selection is dropped
                // whether or not a copy was queued.
                statusAdapter.setSelectionMode(false);

                selectionBar.setVisibility(View.GONE);
                downloadBar.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                selectAllButton.setImageResource(2130837611);
            }
        });

        // This uses the same precondition and span arithmetic as the guide screen: the resource
        // must contain "WhatsApp", and its first 8-character occurrence is coloured.
        String allText = getResources().getString(2131296642);
        int leftStart = allText.indexOf("WhatsApp");

        final int leftEnd = leftStart + "WhatsApp".length();

        SpannableStringBuilder leftBuilder = new SpannableStringBuilder(allText);
        leftBuilder.setSpan(new ForegroundColorSpan(0xFF44BD54), leftStart, leftEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        whatsAppHintText.setText(leftBuilder);
        whatsAppHintText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    PackageManager localPackageManager = getPackageManager();
                    new Intent();
                    // Unlike the guide screen, WhatsApp is started for a result with 1044992, so
                    // coming back here rescans for new statuses. A failed launch shows the
                    // not-installed toast.
                    startActivityForResult(localPackageManager.getLaunchIntentForPackage("com.whatsapp"), 1044992);
                    StatsReporter2.logNameSource("open_whatsapp_status", "whatsapp_status_saver");
                } catch (Exception e) {
                    Toast.makeText(StatusActivity.this, getResources().getString(2131296530), 0).show();
                    StatsReporter2.trackScreen("not_install_whatsapp");
                }
            }
        });

        openWhatsAppButtonText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    PackageManager localPackageManager = getPackageManager();
                    new Intent();
                    startActivityForResult(localPackageManager.getLaunchIntentForPackage("com.whatsapp"), 1044992);
                    StatsReporter2.logNameSource("open_whatsapp_status", "whatsapp_status_saver");
                } catch (Exception e) {
                    Toast.makeText(StatusActivity.this, getResources().getString(2131296530), 0).show();
                    StatsReporter2.trackScreen("not_install_whatsapp");
                }
            }
        });

        ThemeHelper.getInstance(appContext).setStatusBarColor(this);
        ThemeHelper.getInstance(appContext).setPrimaryBackground(findViewById(com.draledor.browser.R.id.container));

        loadStatuses();
    }


    private void loadStatuses() {
        // If the permission is already held, the scan starts at once. Otherwise it starts only
        // from onGranted. A denial just logs the guide page and leaves the current list and views
        // unchanged.
        if (PermissionUtils.hasWriteStoragePermission(this)) {
            MediaFileScanner.getInstance(this).scanFiles(this);
        } else {
            PermissionUtils.requestWriteStoragePermission(this, getString(2131296586), new PermissionCallback() {
                @Override
                public void onGranted(String[] permissionName) {
                    MediaFileScanner.getInstance(StatusActivity.this).scanFiles(StatusActivity.this);
                }

                @Override
                public void onDenied(String[] permissionName) {

                    StatsReporter2.logNameSourceOther("whatsapp_status_guide_page", "whatsapp_status_saver");

                }
            });
        }
    }

    @Override
    public void onStatusFiles(List<StatusFileBean> list) {
        // 查询状态文件成功后，通过 Handler 把文件列表发送回主线程，更新界面
        if (messageHandler != null) {
            // The list travels as msg.obj and is cast back in handleMessage. If messageHandler is
            // null, the result is dropped.
            Message message = messageHandler.obtainMessage(1044736, list);
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onStatusFile(StatusFileBean fileBean) {
        // A single bean is queued under code 1044737 with this activity as callback. A null bean
        // or a cleared handler skips the copy, but the EventBus event below is still posted.
        MediaFileScanner fileScanner = MediaFileScanner.getInstance(this);
        if (fileBean != null && fileScanner.handler != null) {
            // 下载单个文件
            Message message = fileScanner.handler.obtainMessage(1044737, new Object[]{fileBean, this});
            fileScanner.handler.sendMessage(message);
        }

        EventBus eventBus = EventBus.getDefault();
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.retryCount = 15;
        eventBus.post(builder.build());
    }

    @Override
    public void onSaved() {
        // 文件下载成功
        if (messageHandler != null) {
            // This only triggers the success toast in handleMessage; it does not change any list
            // or selection state.
            messageHandler.sendEmptyMessage(1044737);
        }
    }

    @Override
    public void onComplete() {
        // 根据选择状态更新全选按钮
        boolean selectedAll;
        // allSelected becomes true only when items is non-empty and every bean is checked. For
        // example, 3 items with 2 checked give false and the unselected icon; an empty list also
        // gives false.
        if (statusAdapter.items != null && statusAdapter.items.size() != 0) {
            selectedAll = true;
            for (StatusFileBean item : statusAdapter.items) {
                if (!item.selected) {
                    selectedAll = false;
                }
            }
        } else {
            selectedAll = false;
        }

        if (selectedAll) {
            allSelected = true;
            selectAllButton.setImageResource(2130837608);
        } else {
            allSelected = false;
            selectAllButton.setImageResource(2130837611);
        }
        // The count is refreshed after each completion, so the bar text tracks the flags the grid
        // changed.
        updateSelectedCount();
    }

    @Override
    public void onError() {
        // 复制文件失败
        if (messageHandler != null) {
            // The failure toast is also routed through the handler so it appears on the main
            // thread.
            messageHandler.sendEmptyMessage(1044738);
        }
    }

    /**
     * 更新已选择的文件数量
     */
    void updateSelectedCount() {
        // The count comes from the adapter's flags and fills the single format argument of the
        // resource string, so 3 checked items put 3 into its placeholder.
        int count = statusAdapter.getSelectedCount();
        String title = String.format(getResources().getString(2131296382), count);

        selectedCountText.setText(title);
    }

    @Override
    public void onBackPressed() {
        // While selecting, Back leaves selection mode with the same reset as the cancel button
        // instead of closing the screen.
        if (selectionBar.getVisibility() == View.VISIBLE) {
            statusAdapter.setSelectionMode(false);

            selectionBar.setVisibility(View.GONE);
            downloadBar.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            selectAllButton.setImageResource(2130837611);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending list and single-file messages are removed from the scanner's handler before the
        // handler is dropped. The scanner's static instance is then cleared, so the next
        // getInstance call does not reuse this one.
        MediaFileScanner fileScanner = MediaFileScanner.getInstance(this);
        if (fileScanner.handler != null) {
            fileScanner.handler.removeMessages(1044736);
            fileScanner.handler.removeMessages(1044737);
            fileScanner.handler = null;
        }
        MediaFileScanner.instance = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the help screen and the WhatsApp launches use 1044992, so returning from either
        // rescans. Other results are ignored.
        if (requestCode == 1044992) {
            loadStatuses();
        }
    }
}
