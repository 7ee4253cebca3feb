/*
 * Builds the about screen shown inside a dialog: the app version name and code, a toolbar close
 * button, and links to the terms of service and the privacy policy, each of which a boolean
 * resource can hide. Tapping a link creates an HtmlContentFragment with the current view height
 * and a page ordinal, then asks the parent DialogManagerFragment to flip to it. getInstance hands
 * out one shared static fragment, and onDestroy releases it so the next call creates a new one.
 */
package com.jaltetix.fragment.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;

public class AboutFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by getInstance and cleared only by onDestroy of this same object.
     */
    private static AboutFragment instance;

    private View view;
    private TextView tvVersionCode;

    /**
     * The same fragment is returned on every call until it is destroyed. It is created on the
     * first call.
     */
    public static AboutFragment getInstance() {
        if (instance == null) {
            instance = new AboutFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the match-parent layout params are set by hand
        // afterwards.
        view = getActivity().getLayoutInflater().inflate(R.layout.about_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvVersionCode = view.findViewById(R.id.tv_version_code);
        // tvVersionCode must be looked up before this call, because setupAppVersion writes into
        // it.
        setupAppVersion();
        setupToolbar();
        initHyperlinks(view);
        return view;
    }

    /**
     * Each flag starts as false, so a link stays visible when its resource can't be read; the
     * exception is only logged. Both links get this fragment as their click listener, whether
     * hidden or not.
     */
    private void initHyperlinks(View view) {
        boolean hideTermsOfService = false;
        boolean hidePrivacyPolicy = false;

        try {
            hideTermsOfService = JaltetixApplication.getContext().getResources().getBoolean(R.bool.hide_term_of_service);
        } catch (Exception e) {
            LogUtils.i("hide_term_of_service not configured!");
        }
        try {
            hidePrivacyPolicy = JaltetixApplication.getContext().getResources().getBoolean(R.bool.hide_privacy_policy);
        } catch (Exception e) {
            LogUtils.i("hide_privacy_policy not configured!");
        }

        View termsOfServiceView = view.findViewById(R.id.tv_terms_of_service);
        View privacyPolicyView = view.findViewById(R.id.tv_privacy_policy);

        termsOfServiceView.setVisibility(hideTermsOfService ? View.GONE : View.VISIBLE);
        privacyPolicyView.setVisibility(hidePrivacyPolicy ? View.GONE : View.VISIBLE);


        termsOfServiceView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
    }

    /**
     * The page is passed under "PAGE_ID" as a PageTypeEnum ordinal and the about view's current
     * height under "HEIGHT". The parent fragment must be a DialogManagerFragment, or the cast
     * throws.
     */
    private void showHtmlContent(int pageId) {
        HtmlContentFragment fragment = new HtmlContentFragment();
        int height = view.getHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("HEIGHT", height);
        bundle.putInt("PAGE_ID", pageId);
        fragment.setArguments(bundle);
        ((DialogManagerFragment) getParentFragment()).flipPage(fragment, "html content");
    }

    private void setupToolbar() {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(view -> closeDialog());
    }

    /**
     * For example, versionName "2.1" and versionCode 14 give the about_version text followed by "
     * 2.1 (14)". If the package is not found, the stack trace is printed and the text is left
     * unchanged.
     */
    private void setupAppVersion() {
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            tvVersionCode.setText(getResources().getString(R.string.about_version) + " " + version + " (" + versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hosting activity must be a FragmentChangeActivity, or the cast throws.
     */
    private void closeDialog() {
        ((FragmentChangeActivity) getActivity()).removeDialogFragment();
    }

    @Override
    public void onClick(View view) {
        // Only the two link ids do anything; any other id falls through with no action.
        switch (view.getId()) {
            case R.id.tv_terms_of_service:
                showHtmlContent(HtmlContentFragment.PageTypeEnum.TERM_OF_SERVICES.ordinal());
                break;
            case R.id.tv_privacy_policy:
                showHtmlContent(HtmlContentFragment.PageTypeEnum.PRIVACY_POLICY.ordinal());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The destroyed fragment, its view and its activity are not kept for the next call.
        if (instance == this) {
            instance = null;
        }
    }
}
