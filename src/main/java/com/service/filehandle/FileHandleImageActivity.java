/*
 * Shows one or more pictures in a swipeable full-screen pager and returns to the caller the paths
 * the user left checked. onCreate wires up the pager and adapter. It then loads the picture named
 * by the launching intent once read-storage permission is held, either at once or from the
 * permission callback. Check-box changes are written into the shared PictureBean objects, and the
 * adapter reads them when back is pressed to build the result intent. Entry through a VIEW intent
 * is reported as a statistic, and a timer runs between onStart and onStop.
 */
package com.service.filehandle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.service.filehandle.model.PictureBean;
import com.service.filehandle.widget.FileHandleWidgetCheckBox;
import com.service.filehandle.widget.FileHandleWidgetImageView;

import java.util.ArrayList;

import com.draledor.browser.R;
import unnamed.PermissionUtils;
import unnamed.DurationTimer;
import unnamed.StatsReporter;
import unnamed.PermissionCallback;
import com.bumptech.glide.Glide;

public class FileHandleImageActivity extends Activity implements ViewPager.OnPageChangeListener, FileHandleWidgetCheckBox.CheckedChangeListener {
    private ImagePagerAdapter adapter;

    private FrameLayout imageReaderLayout;
    private ViewPager pager;
    private boolean fileDeleted;
    /**
     * Started in onStart and stopped in onStop, so it measures each span in which the screen is
     * visible.
     */
    private DurationTimer analytics = new DurationTimer("file_deal_image");
    /**
     * Backing list for the pager; the adapter copies its references, so the beans changed here are
     * the same ones the adapter reports.
     */
    private ArrayList<PictureBean> pictures = new ArrayList<>();

    private int selectedIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filedeal_activity_image_preview);
        imageReaderLayout = (FrameLayout) findViewById(R.id.act_image_reader);

        pager = (ViewPager) findViewById(R.id.vp);
        adapter = new ImagePagerAdapter(this, this);
        pager.addOnPageChangeListener(this);
        // The adapter is attached while still empty; loadIntent fills it later, possibly only
        // after an asynchronous permission grant.
        pager.setAdapter(adapter);

        Intent intent = getIntent();
        // Without an intent nothing is loaded, no entry is reported and the back view gets no
        // click listener.
        if (null == intent) return;

        checkPermissionAndLoad();

        // 获取目标图片索引
        int index = intent.getIntExtra("default_index", 0);
        // Position 0 is already the pager's default, so only other indexes are applied, and they
        // jump without a scroll animation.
        if (0 != index) {
            pager.setCurrentItem(index, false);
        }

        // 设置一次默认的背景
        this.onPageSelected(index);

        // true marks a fresh start; onNewIntent passes false for a re-delivered intent.
        reportEntry(true, intent);

        findViewById(R.id.iv_image_view_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }

        );

    }

    /**
     * The data URI takes precedence over the "path" extra. Whichever is non-empty becomes one new
     * bean whose checked state comes from the "checked" extra, default false. Each such call
     * appends to pictures rather than replacing it, then pushes the whole list into the adapter.
     * If neither source is set, the existing list is pushed unchanged.
     */
    private void loadIntent(Intent intent){
        if (null == intent) return;
        String fileUrl = intent.getDataString();
        if (!TextUtils.isEmpty(fileUrl)) {
            PictureBean pic = new PictureBean();
            pic.setPath(fileUrl);
            pic.setChoosed(intent.getBooleanExtra("checked", false));
            pictures.add(pic);
            adapter.setItems(pictures);
            return;
        }
        fileUrl = intent.getStringExtra("path");
        if (!TextUtils.isEmpty(fileUrl)) {
            PictureBean pic = new PictureBean();
            pic.setPath(fileUrl);
            pic.setChoosed(intent.getBooleanExtra("checked", false));
            pictures.add(pic);
            adapter.setItems(pictures);
            return;
        }

        // 加载待预览的图片数据
        if (null != pictures) {
            adapter.setItems(pictures);
        }

    }

    /**
     * Loads immediately when read-storage permission is already held; otherwise it asks for it and
     * loads only from onGranted, so a denial leaves the pager empty.
     */
    private void checkPermissionAndLoad(){

        if (PermissionUtils.hasReadStoragePermission(this.getApplicationContext())) {
            loadIntent(getIntent());
        } else {
            PermissionUtils.requestReadStoragePermission(this.getApplicationContext(), this.getString(R.string.set_screen_brightness_permission_failed_msg), new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    loadIntent(getIntent());
                }

                @Override
                public void onDenied(String[] permissions) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with this request code re-runs the permission check and the load.
        if(requestCode == 1000021){
            checkPermissionAndLoad();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 启动统计计时
        analytics.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 结束统计计时
        analytics.stop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // 设置结果
        Intent data = new Intent();
        if (null != adapter) {
            // Paths come from the adapter's own copy of the items, which holds the same
            // PictureBean objects that onCheckChanged updates.
            data.putExtra("result_checked_paths", adapter.getCheckedPaths());
        }
        data.putExtra("result_file_deleted", fileDeleted);
        // The result is set before the default back handling finishes the activity, so the caller
        // receives both the checked paths and the deleted flag.
        this.setResult(RESULT_OK, data);

        // Any exception thrown by the default back handling is ignored.
        try {
            super.onBackPressed();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Applies the new check state to the bean on the pager's current page; an index past the end
     * of pictures, such as while the list is still empty, is ignored.
     */
    @Override
    public final void onCheckChanged(boolean isChecked) {


        if (null != pictures) {
            int index = pager.getCurrentItem();
            if (index < pictures.size()) {
                pictures.get(index).setChoosed(isChecked);
            }

        }


    }

    @Override
    public void onPageSelected(int index) {
        if (null == adapter) return;

        // Every page gets the same opaque black backdrop, so the selected index never changes the
        // color.
        imageReaderLayout.setBackgroundColor(0xFF000000);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reportEntry(false, intent);
    }

    /**
     * Only VIEW intents are counted: onCreate reports "new_start" and onNewIntent reports
     * "pre_start", both tagged "image_view".
     */
    private static void reportEntry(boolean fromNewStart, Intent intent) {
        if (null == intent) return;
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            StatsReporter.reportBrowserStart(fromNewStart ? "new_start" : "pre_start", "image_view");
        }
    }

    /**
     * Keeps its own list of items; each page is an image view created on demand, and that view
     * also serves as the page's key object.
     */
    final class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Object> items = new ArrayList<Object>();
        private Context context;
        private FileHandleImageActivity activity;

        ImagePagerAdapter(Context c, FileHandleImageActivity activity) {
            context = c;
            this.activity = activity;
        }

        /**
         * Walks items in pager order and collects the path of each chosen bean; for example, three
         * beans with only the second checked give a one-element list holding that bean's path.
         */
        final ArrayList<String> getCheckedPaths() {
            final ArrayList<String> checkedPaths = new ArrayList<String>();
            for (int i = 0, l = items.size(); i < l; ++i) {

                if (items.get(i) instanceof PictureBean) {
                    PictureBean item = (PictureBean) items.get(i);
                    if (item.isChoosed()) {
                        checkedPaths.add(item.getPath());
                    }
                }

            }
            return checkedPaths;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = items.get(position);
            if (item instanceof PictureBean) {
                PictureBean photo = (PictureBean) item;

                // The view is added to the container and returned as the key, which
                // isViewFromObject matches by identity and destroyItem later removes.
                final FileHandleWidgetImageView image = new FileHandleWidgetImageView(context);
                container.addView(image);

                // Decodes the path as a bitmap with no disk caching and no fade-in, tied to the
                // activity's lifecycle.
                Glide.with(FileHandleImageActivity.this).load(photo.getPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(image);
                return image;
            }

            return null;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public final void setItems(ArrayList<PictureBean> list) {
            // Replaces rather than appends: items becomes a reference copy of list, so state
            // changes on the beans show here, but entries added to list appear only after setItems
            // runs again.
            items.clear();
            items.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all current
            // pages, so newly set items appear at once.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }
}
