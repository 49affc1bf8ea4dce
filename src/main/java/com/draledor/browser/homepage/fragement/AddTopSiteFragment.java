/*
 * Shows a form for a site name and address and posts the result as a TopSiteItem with code 1000
 * before leaving the page. The back and done buttons both pop the page, but done first checks the
 * address and builds the site record.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;

import org.greenrobot.eventbus.EventBus;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import unnamed.AppUtils;
import unnamed.TopSiteItem;
import unnamed.UrlUtils;

/**
 * Adds a site of the user's own (name and address) to the top sites, the page behind the grid's
 * add tile. The site is announced as event 1000 like a site added from the web page menu.
 */
public class AddTopSiteFragment extends BaseFragment {
    private EditText titleInput;
    private EditText urlInput;

    public static AddTopSiteFragment newInstance() {
        return new AddTopSiteFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_top_site, container, false);
        titleInput = (EditText) view.findViewById(R.id.add_top_site_title);
        urlInput = (EditText) view.findViewById(R.id.add_top_site_url);
        view.findViewById(R.id.add_top_site_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        view.findViewById(R.id.add_top_site_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSite();
            }
        });
        return view;
    }

    /** Adds the typed site; an address that is not a web address is refused. */
    final void addSite() {
        // The address is trimmed and normalised; an empty result marks the field with an error and
        // keeps the page open.
        String url = UrlUtils.normalizeUrl(urlInput.getText().toString().trim());
        if (TextUtils.isEmpty(url)) {
            urlInput.setError(getString(R.string.add_top_site_invalid_url));
            return;
        }
        String title = titleInput.getText().toString().trim();
        VidTopSiteInfo site = new VidTopSiteInfo();
        site.url = url;
        // Without a typed name, the display name worked out from the address is used.
        site.title = TextUtils.isEmpty(title) ? UrlUtils.getDisplayName(url) : title;
        // The key is the MD5 of the normalised address, so adding the same address twice gives the
        // same key.
        site.key = AppUtils.md5(url);
        // No icon address is given.
        site.imgUrl = "";
        site.canDel = 1;
        site.dataSource = 1;
        // The event is posted before pop, so whichever page receives it is still on the stack.
        EventBus.getDefault().post(new TopSiteItem(site, 1000));
        pop();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // The page slides in and out horizontally.
        return new DefaultHorizontalAnimator();
    }
}
