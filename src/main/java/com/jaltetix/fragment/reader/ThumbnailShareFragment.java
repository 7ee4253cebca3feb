/*
 * Shows the magazine's cover thumbnail and the thumbnails of the spread that contains a selected
 * page, so the user can pick one of them. newFragment supplies the magazine, selected position and
 * origin through the arguments, which onCreate requires, plus a BackPressedListener held in a
 * field. The host activity must implement OnToolbarChangeListener, which receives the title and a
 * percent-visibility flag when the view is created. Tapping the header or a page pops this
 * fragment off the back stack and reports the matching page index to the listener.
 */
package com.jaltetix.fragment.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.ExceptionUtils;
import com.jaltetix.utils.UrlParserUtils;

public class ThumbnailShareFragment extends Fragment {
    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";
    public static final String KEY_SELECTED_POSITION = "key_selected_position";
    public static final String KEY_DIRECTION_FROM = "key_direction_from";

    @BindView(R.id.header)
    ImageView headerImageView;
    @BindView(R.id.page_left)
    ImageView leftImageView;
    @BindView(R.id.page_right)
    ImageView rightImageView;
    @BindView(R.id.anchor)
    View anchorView;

    private Unbinder mUnbinder;
    private BackPressedListener mBackPressListener;
    private RequestManager mGlide;
    private MagazineMobileFull mMagazineMobileFull;
    private OnToolbarChangeListener mOnToolbarChangeListener;

    private int mSelectedPosition;
    private int mPositionRight;
    private int mPositionLeft;
    private int mDirectionFrom;

    /**
     * The listener lives only in a field, not in the arguments; setRetainInstance in onCreate
     * keeps this same instance, and so the listener, across configuration changes.
     */
    public static ThumbnailShareFragment newFragment(MagazineMobileFull magazineMobileFull, int position, int directionFrom, BackPressedListener backPressedListener) {
        ThumbnailShareFragment fragment = new ThumbnailShareFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        args.putInt(KEY_SELECTED_POSITION, position);
        args.putInt(KEY_DIRECTION_FROM, directionFrom);
        fragment.setArguments(args);
        fragment.setBackPressListener(backPressedListener);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes onAttach throw, so toolbar calls later never lack a listener.
        if (context instanceof OnToolbarChangeListener) {
            mOnToolbarChangeListener = ((OnToolbarChangeListener) context);
        } else {
            throw new IllegalArgumentException("Activity " + getActivity().getClass().getSimpleName() + " should implement " + OnToolbarChangeListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the field-held back-press listener across configuration
        // changes.
        this.setRetainInstance(true);
        Bundle arguments = getArguments();
        // All three keys are required; if any is missing, ExceptionUtils.throwWrongInput is called
        // before the values are read.
        if (!arguments.containsKey(KEY_MAGAZINE_MOBILE_FULL) || !arguments.containsKey(KEY_SELECTED_POSITION) || !arguments.containsKey(KEY_DIRECTION_FROM)) {
            ExceptionUtils.throwWrongInput(ShareFragment.class);
        }
        mMagazineMobileFull = arguments.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        mSelectedPosition = arguments.getInt(KEY_SELECTED_POSITION);
        mDirectionFrom = arguments.getInt(KEY_DIRECTION_FROM);

        // Bound to the application context, so loads follow the application lifecycle rather than
        // this fragment's.
        mGlide = Glide.with(JaltetixApplication.getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thumbnail_grid_viewer, container, false);
        // Kept so onDestroyView can release the bound views.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnToolbarChangeListener.onPercentVisibilityChanged(false);
        // Coming from the reader selects the page-preview title; any other value selects the share
        // title.
        if (mDirectionFrom == JaltetixConsts.MAGAZINE_READER) {
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_page_preview));
        } else {
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_share_from));
        }
        Magazine magazine = mMagazineMobileFull.getMagazine();
        String layoutType = magazine.getLayoutType();
        long lastModified = magazine.getLastModified();

        // Single-spread layouts and odd positions start the spread at the selected page; an even
        // position pairs with the page before it. Example: selected 4 gives left 3 and right 4;
        // selected 5 gives left 5 and right 6.
        if (layoutType.equals(JaltetixConsts.SINGLE_SPREAD) || mSelectedPosition % 2 != 0) {
            mPositionLeft = mSelectedPosition;
        } else {
            mPositionLeft = mSelectedPosition - 1;
        }
        mPositionRight = mPositionLeft + 1;

        // Single-spread layout: the left image is centred and the anchor and right image are
        // hidden; mPositionRight is still computed but nothing loads into that view.
        if (layoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
            ViewGroup.LayoutParams layoutParams = leftImageView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                leftImageView.setLayoutParams(layoutParams);
            }

            anchorView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
        }

        // The header always shows page 0; lastModified is passed into every thumbnail URL along
        // with the magazine id and page index.
        mGlide.load(UrlParserUtils.thumbnailUrlParser(magazine.getId(), 0, lastModified)).placeholder(R.drawable.placeholder).into(headerImageView);
        mGlide.load(UrlParserUtils.thumbnailUrlParser(magazine.getId(), mPositionLeft, lastModified)).placeholder(R.drawable.placeholder).into(leftImageView);
        if (!layoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
            mGlide.load(UrlParserUtils.thumbnailUrlParser(magazine.getId(), mPositionRight, lastModified)).placeholder(R.drawable.placeholder).into(rightImageView);
        }
    }

    @OnClick({R.id.header_image_layout, R.id.page_left, R.id.page_right})
    public void onImageClicked(View v) {
        int pagePosition;
        switch (v.getId()) {
            case R.id.header_image_layout:
                pagePosition = 0;
                break;
            case R.id.page_left:
                pagePosition = mPositionLeft;
                break;
            case R.id.page_right:
                pagePosition = mPositionRight;
                break;
            default:
                throw new RuntimeException("Unknown view.");
        }
        // This fragment is popped before the listener gets the position.
        getFragmentManager().popBackStack();
        if (this.mBackPressListener != null) {
            this.mBackPressListener.onBackPressed(pagePosition);
        }
    }

    private void setBackPressListener(BackPressedListener backPressListener) {
        this.mBackPressListener = backPressListener;
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super clears the view fields and click listeners while the view is torn
        // down.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped because the fragment may be retained beyond its host activity.
        mOnToolbarChangeListener = null;
    }
}
