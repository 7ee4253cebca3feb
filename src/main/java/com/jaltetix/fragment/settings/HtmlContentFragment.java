/*
 * Loads one web page into a WebView; the address is the API base URL followed by the path chosen
 * by the "PAGE_ID" argument.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltetix.R;

/**
 * Shows one of the app's pages (by PageTypeEnum ordinal in "PAGE_ID") at the height in "HEIGHT".
 */
public class HtmlContentFragment extends Fragment {

    public enum PageTypeEnum {
        TERM_OF_SERVICES, PRIVACY_POLICY
    }

    /**
     * Indexed by PageTypeEnum ordinal, so its order must match the enum: 0 is terms of service and
     * 1 the privacy policy.
     */
    private static final int[] PAGE_URLS = {R.string.page_terms_of_service, R.string.page_privacy_policy};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.setMinimumHeight(getArguments().getInt("HEIGHT"));
        webView.loadUrl(getString(R.string.api_base_url) + getString(PAGE_URLS[getArguments().getInt("PAGE_ID")]));
        return webView;
    }
}
