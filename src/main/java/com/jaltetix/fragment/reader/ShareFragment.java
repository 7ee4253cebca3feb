/*
 * Shares one page of a magazine through a web share page, email or the system chooser. newFragment
 * packs the magazine and the zero-based page into the arguments. onCreate turns them into a
 * caption and the page's thumbnail URL; onCreateView shows the caption, and onButtonPressed sends
 * both according to the pressed view's id.
 */
package com.jaltetix.fragment.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.utils.UrlParserUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Shares one page of the magazine: its title and image address, through the service each button
 * names.
 */
public class ShareFragment extends Fragment {
    private static final String KEY_PAGE = "key_page";

    private Unbinder mUnbinder;
    private String mShareText;
    private String mPageUrl;

    /**
     * The magazine is stored under ThumbnailShareFragment's key, so both fragments read the same
     * argument name.
     */
    public static ShareFragment newFragment(MagazineMobileFull magazineMobileFull, int page) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putParcelable(ThumbnailShareFragment.KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        args.putInt(KEY_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Magazine magazine = ((MagazineMobileFull) getArguments().getParcelable(ThumbnailShareFragment.KEY_MAGAZINE_MOBILE_FULL)).getMagazine();
        int page = getArguments().getInt(KEY_PAGE);
        // The page is zero-based, so page 3 appears in the caption as 4.
        mShareText = getString(R.string.share_page, page + 1, magazine.getTitle());
        // Uses the same thumbnail URL builder as the grid, here with the chosen page instead of
        // page 0.
        mPageUrl = UrlParserUtils.thumbnailUrlParser(magazine.getId(), page, magazine.getLastModified());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        ((TextView) view.findViewById(R.id.tv_share_title)).setText(mShareText);
        return view;
    }

    public void onButtonPressed(View view) {
        // Both values are URL-encoded once, so characters such as & or spaces in the title cannot
        // break the query strings below; the chooser branch uses the raw values because they
        // travel as plain text.
        String text = Uri.encode(mShareText);
        String url = Uri.encode(mPageUrl);
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_share_facebook:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + url));
                break;
            case R.id.iv_share_twitter:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + text + "&url=" + url));
                break;
            case R.id.iv_share_pinterest:
                // The page image URL serves as both the link and the image to pin.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pinterest.com/pin/create/button/?url=" + url
                        + "&media=" + url + "&description=" + text));
                break;
            case R.id.iv_share_email:
                // An empty mailto address leaves the recipient for the user to fill in.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:?subject=" + text + "&body=" + url));
                break;
            // Any other view id falls back to a plain-text share offered through the system
            // chooser.
            default:
                intent = new Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, mShareText + " " + mPageUrl);
                intent = Intent.createChooser(intent, getString(R.string.title_share_from));
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView before the view goes away.
        mUnbinder.unbind();
        super.onDestroyView();
    }
}
