/*
 * Shows the supported languages in a list and saves and applies the one the user picks. A row
 * selection through the adapter's onChanged callback, the done card, the next label and the skip
 * layout all end in finishSelection. Next and skip fall back to English when nothing is selected,
 * while done and onChanged require a selection. On a first run the choice is announced with a
 * LocaleHolder event; otherwise the home activity is restarted in a new task. The agreement text
 * gets two clickable spans whose stored keys are mapped to policy pages opened in
 * PrivacyPolicyFragment.
 */
package com.draledor.browser.homepage.fragement;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.adapter.LocaleSelectAdapter;

import unnamed.StatsReporter2;
import unnamed.AppUtils;
import unnamed.LocaleHelper;
import unnamed.LocaleHolder;
import unnamed.LocaleUtils;
import unnamed.PageItem;
import unnamed.ConfigStrings;
import unnamed.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import unnamed.Toaster;

/**
 * Locale setting fragment, responsible for showing all supported languages
 */
public class LocaleSettingsFragment extends BaseFragment
        implements LocaleSelectAdapter.SelectionListener {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Done saves the selection or shows a toast and logs it; next and skip accept the
            // English fallback, and only skip is logged.
            switch (v.getId()) {
                case R.id.done_card:
                    finishSelection(false);
                    StatsReporter2.logNameFlag("language_select_done", LocaleHelper.getInstance()
                            .getSavedLocale());
                    break;
                case R.id.next_label:
                    finishSelection(true);
                    break;
                case R.id.skip_layout:
                    finishSelection(true);
                    StatsReporter2.logName("language_select_skip");
                    break;
            }
        }
    };

    /**
     * The views
     */
    private LinearLayout skipLayout;
    private TextView subtitleView;
    private TextView agreementView;
    private TextView nextView;
    private CardView doneCard;
    private RecyclerView languageList;

    /**
     * The language select adapter
     */
    private LocaleSelectAdapter languageAdapter;
    /**
     * Read from the "is_first_run" argument and false when no arguments were given.
     */
    private boolean isFirstRun;


    public LocaleSettingsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFirstRun = bundle.getBoolean("is_first_run");
        }

    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locale_settings, container, false);
        skipLayout = view.findViewById(R.id.skip_layout);
        skipLayout.setOnClickListener(clickListener);
        doneCard = view.findViewById(R.id.done_card);
        // From Lollipop on, the done card gets a 2 dp elevation; on older versions it gets 16 dp
        // left, right and bottom margins instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            doneCard.setElevation(AppUtils.dpToPx(activity, 2));
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) doneCard.getLayoutParams();
            layoutParams.leftMargin = AppUtils.dpToPx(activity, 16);
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 16);
            layoutParams.bottomMargin = AppUtils.dpToPx(activity, 16);
        }
        doneCard.setCardBackgroundColor(activity.getResources().getColor(R.color.main_blue_color));
        doneCard.setOnClickListener(clickListener);
        nextView = view.findViewById(R.id.next_label);
        nextView.setOnClickListener(clickListener);
        subtitleView = view.findViewById(R.id.subtitle_label);
        agreementView = view.findViewById(R.id.terms_label);

        Context context = activity;
        TextView privacyPolicyView = agreementView;
        Resources resources = context.getResources();
        String mainData = resources.getString(R.string.language_select_privacy);
        String userAgreement = resources.getString(R.string.user_agreement);
        String privacyPolicy = resources.getString(R.string.privacy_policy);

        // The two link words are formatted into the privacy sentence, and each is then located in
        // the result to receive its span.
        String message = String.format(mainData, userAgreement, privacyPolicy);
        SpannableString spannableString = new SpannableString(message);

        addLinkSpan(context, userAgreement, message, spannableString, "user_agreement");
        addLinkSpan(context, privacyPolicy, message, spannableString, "privacy_policy");

        privacyPolicyView.setText(spannableString);
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());

        languageList = view.findViewById(R.id.language_list);
        languageList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with the saved locale so that the current language shows as chosen.
        languageAdapter = new LocaleSelectAdapter(activity, true,
                LocaleHelper.getInstance().getSavedLocale());
        languageList.setAdapter(languageAdapter);
        languageAdapter.listener = this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The locale list is filled after the view exists and then the whole list is redrawn.
        languageAdapter.setLocales(LocaleUtils.getSupportedLanguages());
        languageAdapter.notifyDataSetChanged();
    }

    @Override public final void onPageShow() {
        super.onPageShow();
        StatusBarUtils.setLightStatusBar(activity.getWindow(), false);
        StatsReporter2.logNameOnly("language_select_landing_page");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void finishSelection(boolean isDefault) {
        PageItem selectedItem;
        // A selectedPosition of -1 means no row is selected.
        if (languageAdapter.selectedPosition == -1) {
            selectedItem = null;
        } else {
            selectedItem = languageAdapter.locales.get(languageAdapter.selectedPosition);
        }
        // For next and skip with no selection, English with code "en_IN" is used.
        if (selectedItem == null && isDefault) {
            selectedItem = new PageItem("English", "en_IN", "en_IN", "en");
        }
        if (selectedItem == null) {
            Toaster.show(R.string.language_select_not_selected);
            return;
        }

        // The item's url field holds the locale code and is saved along with its description. It
        // is then parsed and applied, so "en_IN" goes to parseLocale.
        LocaleHelper.getInstance().saveLocale(selectedItem.url, selectedItem.description);
        LocaleHelper instance = LocaleHelper.getInstance();
        instance.applyLocale(LocaleUtils.parseLocale(selectedItem.url), activity);
        // A first run marks setup done and posts the new locale; any later change restarts
        // HomeMainActivity with a cleared task so every screen picks up the language.
        if (isFirstRun) {
            LocaleHelper.getInstance().markFirstRunDone();
            EventBus.getDefault().post(new LocaleHolder(LocaleUtils.parseLocale(selectedItem.url)));
        } else {
            Intent intent = new Intent(activity, HomeMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Adapter callback for a picked row; it behaves like the done card.
     */
    @Override
    public final void onChanged() {
        finishSelection(false);
        StatsReporter2.logNameFlag("language_select_done", LocaleHelper.getInstance()
                .getSavedLocale());
    }

    private void addLinkSpan(Context context, String keyword, String total,
            SpannableString spannableString, String linkStr) {
        // Finds the first occurrence of the keyword in the full message. For example, a keyword
        // found at index 5 with length 6 covers 5 to 11, and both the link span and the color span
        // use that range.
        int index = total.indexOf(keyword);
        int end = index + keyword.length();
        PolicyUrlSpan settingUrlSpan = new PolicyUrlSpan(linkStr);
        spannableString.setSpan(settingUrlSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(context, 2131624077));
        spannableString.setSpan(foregroundColorSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The stored url is a key, user_agreement or something else, which is mapped to a real
     * address on click.
     */
    class PolicyUrlSpan extends URLSpan {

        public final Parcelable.Creator<LocaleSettingsFragment.PolicyUrlSpan> CREATOR =
                new Parcelable.Creator<LocaleSettingsFragment.PolicyUrlSpan>() {
                    @Override
                    public LocaleSettingsFragment.PolicyUrlSpan createFromParcel(Parcel parcel) {
                        return null;
                    }

                    @Override
                    public LocaleSettingsFragment.PolicyUrlSpan[] newArray(
                            int size) { return null; }
                };

        /**
         * Holds the link key, such as "user_agreement", rather than an address.
         */
        private String mUrl;

        public PolicyUrlSpan(String url) {
            super(url);
            this.mUrl = url;
        }

        @Override
        public void onClick(View view) {
            String url;
            // "user_agreement" selects the agreement address, and any other key selects the
            // privacy address; each comes from ConfigStrings with a built-in default.
            if (this.mUrl.equals("user_agreement")) {
                url = ConfigStrings
                        .getString("6aTWVG7", "https://static.browser.example/legal/user_agreement" +
                                ".html");
            } else {
                url = ConfigStrings
                        .getString("KPcQ5Wu", "https://static.browser.example/legal/privacy_policy" +
                                ".html");
            }
            // The chosen address opens in a new PrivacyPolicyFragment through this fragment's
            // start method.
            LocaleSettingsFragment.this
                    .start(PrivacyPolicyFragment.newInstance(url));
        }
    }


}
