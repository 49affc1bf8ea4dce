/*
 * Builds one selectable, scrollable text view from readReports, which opens each zip listed by
 * CrashFileManager and appends the file name and the UTF-8 crash log it holds.
 */
package org.zalronor.crash.upload;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.draledor.browser.R;

import hera.util.HeraUtils;
import unnamed.CrashFileManager;

/**
 * Shows what the crash reports waiting for upload contain: the crash.log of each saved zip,
 * newest first, under the label of the app.
 */
public class HeraCrashDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String label = getIntent().getStringExtra("label");
        // A missing or empty label extra falls back to the app's crash title string.
        setTitle(TextUtils.isEmpty(label) ? getString(R.string.cr_title) : label);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        text.setText(readReports());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }

    private String readReports() {
        StringBuilder sb = new StringBuilder();
        List<File> zips = CrashFileManager.listZipFiles(this);
        // Walks the list backwards, so the last file listed is shown first.
        for (int i = zips.size() - 1; i >= 0; i--) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(zips.get(i));
                ZipEntry entry = zip.getEntry("crash/crash.log");
                // Zips without this entry are skipped, and an unreadable zip is skipped silently
                // by the catch below.
                if (entry != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    HeraUtils.copy(zip.getInputStream(entry), out);
                    sb.append(zips.get(i).getName()).append('\n');
                    // Each report is its file name on one line, then the log, then a blank line;
                    // with no reports the view is empty.
                    sb.append(new String(out.toByteArray(), Charset.forName("UTF-8"))).append("\n\n");
                }
            } catch (Exception ignored) {
            } finally {
                HeraUtils.closeQuietly(zip);
            }
        }
        return sb.toString();
    }
}
