/*
 * Hosts one reader page, or a two-page spread, as a FrameLayout that first shows placeholder
 * images and later gets a Transformer view drawn over them. onViewCreated adds the placeholders
 * and registers an RxBus listener for ReaderViewVisibleEvent. The page at position 0 initializes
 * at once; any other page initializes when an event reports its position visible. initialize needs
 * the pages given through setPages and builds the Transformer from the magazine, position, screen
 * size, both callback objects and the pages. Resume, pause and visibility changes are passed on to
 * that Transformer, and its callbacks are routed to the host fragment and activity.
 */
package com.jaltetix.fragment.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltetix.R;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.PageFragmentCallBack;
import com.jaltetix.reader.Transformer;
import com.jaltetix.reader.tileView.TileView;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.KeyboardUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class PageFragment extends Fragment {
    public static final String TAG = PageFragment.class.getCanonicalName();
    /**
     * Argument keys written by newFragment and read back in onCreate.
     */
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";


    protected TileView tileView;
    /**
     * Root view set in onViewCreated; while it is null, initialize skips and isNeedInitialize
     * returns false.
     */
    private FrameLayout mFirstLayer;
    /**
     * Page index from the arguments; it decides immediate initialization and is matched against
     * visibility events.
     */
    private int mPosition;
    /**
     * Last value passed to setMenuVisibility, kept so a Transformer created later in initialize
     * still gets the current state.
     */
    private boolean mPageIsVisible;
    /**
     * Defers Transformer visibility updates until the running setMenuVisibility call has returned.
     */
    private Handler mHandler = new Handler();

    /**
     * Either page may be null for a one-sided spread; if both are null, initialize skips.
     */
    private Page mLeft;
    private Page mRight;
    private MagazineMobileFull mMagazineMobileFull;
    /**
     * Set only through setCallBackListener, so every use checks it for null first.
     */
    private PageFragmentCallBack mCallBackToMagazineViewerFragment;
    private OnReTryConnectionListener mRetryConnectionListener;
    /**
     * Assigned only when the attaching context implements CallBack.
     */
    private CallBack mActivityCallBack;
    private Transformer transformer;
    /**
     * Registration handle, kept so onDestroy can unregister it and registerPageInitEvent never
     * registers twice.
     */
    private RxBus.Listener<RxEventsBox.ReaderViewVisibleEvent> mPageInitListener;

    /**
     * Given to the Transformer for media elements: it supplies the fragment manager and activity,
     * shows a no-connection snackbar, forwards page jumps and handles subscription requests; the
     * progress and tab-indicator hooks do nothing.
     */
    private MediaElement.DesignElementCallback mDesignElementCallback = new MediaElement.DesignElementCallback() {
        @Override
        public FragmentManager getPageFragmentManager() {
            return PageFragment.this.getFragmentManager();
        }

        @Override
        public Activity getParentActivity() {
            return PageFragment.this.getActivity();
        }

        @Override
        public void showProgress() {

        }

        @Override
        public void hideProgress() {

        }

        @Override
        public void hideTabPageIndicatorFromElement() {
        }

        @Override
        public void promptNoConnectionFromElement() {
            // A Snackbar needs an anchor view, which exists only after onViewCreated.
            if (mFirstLayer != null) {
                Snackbar.make(mFirstLayer, R.string.noinet_description, Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void jumpToPageFromElement(int pageNumber) {
            if (mCallBackToMagazineViewerFragment != null) {
                mCallBackToMagazineViewerFragment.jumpToPage(pageNumber);
            }
        }

        @Override
        public void subscriptionFromElement() {
            if (mMagazineMobileFull != null) {
                // Only the exact status "paid" opens SubscribeActivity; any other status, null
                // included, shows the red "oops" dialog.
                if ("paid".equals(mMagazineMobileFull.getMagazine().getSubscriptionStatus())) {
                    SubscribeActivity.launch(getContext(), mMagazineMobileFull.getMagazine(), 2, true);
                } else {
                    new MessageDialogFragment().setDialogType(JaltetixConsts.RED_DIALOG)
                            .setTitle(getResources().getString(R.string.oops))
                            .setDescription(getResources().getString(R.string.subscription_disabled_message))
                            .setUniqueTag(getClass().getCanonicalName()).showDialog(getFragmentManager());

                }
            }
        }
    };

    /**
     * Given to the Transformer: view-update wishes go to the activity, a single tap closes the
     * keyboard and toggles the tab page indicator, and a double tap closes the circle menu.
     */
    private Transformer.CallBackFromTileView mBackFromTileView = new Transformer.CallBackFromTileView() {
        @Override
        public void viewUpdate(long wishForViewUpdate) {
            mActivityCallBack.updateViewWish(wishForViewUpdate);
        }

        @Override
        public void tap() {
            KeyboardUtils.closeKeyBoard(getActivity(), mFirstLayer);
            if (mCallBackToMagazineViewerFragment != null) {
                mCallBackToMagazineViewerFragment.changeTabPageIndicatorVisibility();
            }
        }

        @Override
        public void onDoubleTap() {
            if (mCallBackToMagazineViewerFragment != null) {
                mCallBackToMagazineViewerFragment.closeCircleMenu();
            }
        }
    };

    public PageFragment() {
    }

    /**
     * Position and magazine go into the arguments so they are restored on recreation; the pages do
     * not and must be supplied through setPages.
     */
    public static PageFragment newFragment(int pageNumber, MagazineMobileFull magazineMobileFull) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, pageNumber);
        args.putParcelable(KEY_MAGAZINE_MOBILE_FULL, magazineMobileFull);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields 0, and that page then initializes in onViewCreated without
            // waiting for an event.
            mPosition = arguments.getInt(KEY_POSITION, 0);
            mMagazineMobileFull = arguments.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnReTryConnectionListener) {
            mRetryConnectionListener = (OnReTryConnectionListener) context;
        }
        if (context instanceof CallBack) {
            mActivityCallBack = (CallBack) context;
        }
    }

    /**
     * Reads indexes 0 and 1, so the array needs at least two entries; either entry may be null.
     */
    public void setPages(Page[] pages) {
        this.mLeft = pages[0];
        this.mRight = pages[1];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Bare container; the placeholder is inserted at index 0 and the Transformer added after
        // it, so the Transformer draws on top.
        return new FrameLayout(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mFirstLayer = (FrameLayout) view;
        // A view recreated by the pager gets a transformer of its own.
        transformer = null;
        // Taps on the root, e.g. while only the placeholder shows, act like a tap on the tile
        // view.
        mFirstLayer.setOnClickListener(v -> mBackFromTileView.tap());
        setupPlaceHolder();
        registerPageInitEvent();
        // Position 0 does not wait for a visibility event; all other positions initialize through
        // registerPageInitEvent.
        if (mPosition == 0) {
            initialize();
        }
    }

    /**
     * One listener per fragment, though the pager may recreate its view. A page already showing its
     * transformer is not initialized again.
     */
    private void registerPageInitEvent() {
        if (mPageInitListener != null) {
            return;
        }
        mPageInitListener = RxBus.getDefault().register(RxEventsBox.ReaderViewVisibleEvent.class, event -> {
            // Both checks are needed: the event must name this position, and a view must exist
            // without a Transformer, so repeated events never stack a second Transformer.
            if (event.isPageVisible(mPosition) && isNeedInitialize()) {
                initialize();
                LogUtils.d( " onViewCreated initialize() called, pos: " + mPosition);
            }
        });
    }

    private boolean isValidStartData() {
        // A spread with only one page present still counts as valid.
        return (mLeft != null || mRight != null);
    }

    public void instantiateItem() {
        // Does nothing before initialize has created a Transformer.
        if (transformer != null) {
            transformer.resume();
        }
    }

    /**
     * @return true if the view is created but the page transformer is not yet initialized
     */
    public boolean isNeedInitialize() {
        return mFirstLayer != null && transformer == null;
    }

    private void initialize() {
        // Skips when there are no pages, no view yet, or no context because the fragment is
        // detached.
        if (isValidStartData() && mFirstLayer != null && getContext() != null) {
            Point point = new Point();
            // Full display size in pixels, passed to the Transformer as its screen size.
            getActivity().getWindowManager().getDefaultDisplay().getSize(point);
            transformer = new Transformer(getContext())
                    .setMagazineMobileFull(mMagazineMobileFull)
                    .setPosition(mPosition)
                    .setOnScreenSize(point.x, point.y)
                    .setDesignElementCallback(mDesignElementCallback)
                    .setCallBackFromTileView(mBackFromTileView)
                    .setPages(mLeft, mRight)
                    .start();
            mFirstLayer.addView(transformer);
            // Resumed straight away because onResume may already have run while the Transformer
            // was still null.
            transformer.resume();
            // A visibility change posted before the Transformer existed found it null, so the
            // stored flag is applied here.
            if (mPageIsVisible) {
                transformer.setPageVisibilityState(true);
            }
        } else {
            LogUtils.d(getClass().getName(), "Skip fragment loading! Fragment index is: " + mPosition);
        }
    }

    private void setupPlaceHolder() {
        if (getContext() == null) return;
        int placeholderTabletOrPhoneResourceId = DeviceMetricsUtils.isTablet() ? R.drawable.ic_placeholder_tab : R.drawable.ic_placeholder_phone;
        Context context = getContext();
        // Portrait always shows one image-filled placeholder; landscape splits into two equal
        // halves, each filled only if its page exists. Example: landscape with mLeft null gives a
        // blank left half and the drawable on the right.
        if (DeviceUtils.isPortrait(getContext())) {
            mFirstLayer.addView(getPlaceHolderView(context, placeholderTabletOrPhoneResourceId, true), 0);
        } else {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Zero width with weight 1 splits the row evenly; the same params object serves both
            // halves.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            linearLayout.addView(getPlaceHolderView(context, placeholderTabletOrPhoneResourceId, mLeft != null), layoutParams);
            linearLayout.addView(getPlaceHolderView(context, placeholderTabletOrPhoneResourceId, mRight != null), layoutParams);
            // Index 0 keeps the placeholder below the Transformer added later.
            mFirstLayer.addView(linearLayout, 0);
        }
    }

    @NonNull
    private View getPlaceHolderView(Context context, int placeholderTabletOrPhoneResourceId, boolean isValid) {
        ImageView view = new AppCompatImageView(context);
        if (isValid) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(placeholderTabletOrPhoneResourceId);
        }
        return view;
    }

    public void setCallBackListener(PageFragmentCallBack callBackListener) {
        mCallBackToMagazineViewerFragment = callBackListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.transformer != null) {
            this.transformer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.transformer != null) {
            this.transformer.pause();
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        mPageIsVisible = visible;
        mHandler.post(() -> {
            if (PageFragment.this.transformer != null) {
                PageFragment.this.transformer.setPageVisibilityState(visible);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered on every destroy, configuration change included.
        RxBus.getDefault().unRegister(RxEventsBox.ReaderViewVisibleEvent.class, mPageInitListener);
        // The Transformer is destroyed only when the activity is not being recreated for a
        // configuration change.
        if (!getActivity().isChangingConfigurations()) {
            if (this.transformer != null) {
                this.transformer.onDestroy();
            }
        }
    }

    /**
     * Host-activity callback assigned in onAttach; of its methods, this fragment calls only
     * updateViewWish.
     */
    public interface CallBack {
        void hideProgress();

        void showNoConnectionDialog();

        void showProgress();

        void updateViewWish(long wishForViewUpdate);
    }
}
