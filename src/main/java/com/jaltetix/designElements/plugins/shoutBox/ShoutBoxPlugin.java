/*
 * Shows a shoutbox on a page: a ShoutBoxView with the message list and a button, fed from the
 * ObservableList held by ShoutBoxData. While the element is visible it polls for the latest
 * comments, posting the next poll with a 5-second Handler delay after each reply or failure, and
 * replaces the list when the message count changes. The button opens LeaveCommentActivity for a
 * result and listens on the list: a new message reported there is sent to the server, and a cancel
 * resumes polling. Hiding or detaching sets mStateIsActive false, and clear() stops the timer, the
 * listener and both pending calls.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.jaltetix.blurry.internal.BlurFactor;
import com.jaltetix.blurry.internal.BlurTask;
import com.jaltetix.data.magazinedata.activedata.plugins.PluginRequestResult;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxDataObj;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.ResizableElement;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ShoutBoxPlugin extends ResizableElement {
  static final String TAG = ShoutBoxPlugin.class.getSimpleName();
  /**
   * Pause between the end of one last-comments request and the start of the next.
   */
  private static final long CALL_DELAYED_MILLI = 5000;

  private ShoutBoxView mShoutBoxView;
  private ShoutBoxData mShoutBoxData;
  private ObservableList<ShoutBoxMsg> mShoutBoxMsgs;
  private Handler mHandler = new Handler();

  /**
   * Only the newest poll call is kept, and weakly, so clear() can cancel it only while it is still
   * reachable.
   */
  WeakReference<Call<PluginRequestResult>> mCallWeakReference;
  private Call<PluginRequestResult> mLeaveCommentCall;
  /**
   * Set while visible. Poll callbacks check it, so a reply that arrives after the element was
   * hidden does not schedule another poll.
   */
  private boolean mStateIsActive;

  public ShoutBoxPlugin(Context context) {
    super(context);
  }

  public ShoutBoxPlugin(Context context, ShoutBoxData shoutBoxData, MediaElement.SizeDetailBox sizeDetailBox) {
    super(context, shoutBoxData, sizeDetailBox);
    mShoutBoxData = shoutBoxData;
    mShoutBoxMsgs = mShoutBoxData.getShoutBoxMsgsList();

    ShoutBoxDataObj pluginDataObj = mShoutBoxData.getPluginDataObj();
    // The colour setters must run before initialize(), which copies the colours into the adapter
    // and the button.
    mShoutBoxView = new ShoutBoxView(context)
        .setBorderColor(resolveColor(pluginDataObj.borderColor))
        .setTextColor(resolveColor(pluginDataObj.labelColor))
        .setButtonColor(resolveColor(pluginDataObj.buttonColor))
        .setButtonTextColor(resolveColor(pluginDataObj.buttonTextColor))
        .initialize(mShoutBoxMsgs);
    addView(mShoutBoxView);

    mShoutBoxView.getButton().setOnClickListener(view -> leaveComment());

    setTouchEventForHandleMultiGestureTaps(mShoutBoxView.getButton());
    setTouchEventForHandleMultiGestureTaps(mShoutBoxView.getRecyclerView());

    // ShoutBoxView posts the scroll, so it runs after the list has been laid out.
    mShoutBoxView.scrollBottom();

    addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {
      }

      @Override
      public void onViewDetachedFromWindow(View view) {
        // Detaching needs the same teardown as becoming invisible, or the Handler would keep
        // polling for a view that is no longer shown.
        mStateIsActive = false;
        clear();
      }
    });
  }

  @Override
  protected boolean isDrawArea(Rect pageDrawAreaRect, Rect elementDrawAreaRect) {
    // Any overlap with the page's draw area counts as drawn, even a partial one.
    return elementDrawAreaRect.intersects(pageDrawAreaRect.left, pageDrawAreaRect.top, pageDrawAreaRect.right, pageDrawAreaRect.bottom);
  }

  @Override
  protected void onChangeElementVisibilityState(boolean wasVisible, boolean isVisible) {
    if (isVisible) {
      mStateIsActive = true;
      // While a leave-comment flow is marked in progress, only the listener is registered again,
      // because clear() removed it. Polling resumes later from its onCancel.
      if (mShoutBoxData.isLeaveCommentInProgress()) {
        registerDataChangedListener();
      } else {
        // A message whose earlier send failed is marked as being resolved and sent again instead
        // of starting a poll.
        if (mShoutBoxMsgs.isExistErrorExecute()) {
          ShoutBoxMsg errorShoutBoxMsg = mShoutBoxMsgs.getErrorMsgForExecute();
          mShoutBoxMsgs.markErrorMsgToResolve();
          sendLeaveComment(errorShoutBoxMsg);
        } else {
          startCallForGetLastComments();
        }
      }
    } else {
      mStateIsActive = false;
      clear();
    }
  }

  /**
   * This listener links the comment screen to this element: a reported new message is sent, and a
   * cancel restarts polling.
   */
  private void registerDataChangedListener() {
    mShoutBoxMsgs.setDataChangedListener(new ObservableArrayList.DataChangedListenerImpl<ShoutBoxMsg>() {
      @Override
      public void onNewMsg(ShoutBoxMsg newMsg) {
        sendLeaveComment(newMsg);
      }

      @Override
      public void onCancel() {
        startCallForGetLastComments();
      }
    });
  }

  /**
   * Polling is a chain: each response or failure posts mPollRunnable, which calls this method
   * again.
   */
  private void startCallForGetLastComments() {
    Call<PluginRequestResult> shoutBoxLastCommentsCall = new RemoteApiManager()
        .getShoutboxLastComments(mShoutBoxData.getID(), mShoutBoxData.getLink(), getLastCommentsParamsString(0));

    if (shoutBoxLastCommentsCallback != null) {
      shoutBoxLastCommentsCall.enqueue(shoutBoxLastCommentsCallback);
    }
    mCallWeakReference = new WeakReference<>(shoutBoxLastCommentsCall);
  }

  /**
   * Joins the plugin id and since-time. For example, id p7 and 0 give p7,0, and a missing id gives
   * ,0.
   */
  private String getLastCommentsParamsString(int sinceTime) {
    return String.format("%s,%s",
        mShoutBoxData != null && mShoutBoxData.getPluginId() != null ? mShoutBoxData.getPluginId() : "", sinceTime);
  }

  private Callback<PluginRequestResult> shoutBoxLastCommentsCallback = new Callback<PluginRequestResult>() {
    @Override
    public void onResponse(Call<PluginRequestResult> call, Response<PluginRequestResult> response) {
      // Ignored after a hide or detach, which ends the polling chain.
      if (!mStateIsActive) {
        return;
      }
      if (response != null && response.body() != null && response.body().isSuccess()) {
        List<ShoutBoxMsg> shoutBoxMsgList = getMsgList(response.body().data);
        handleMsgList(shoutBoxMsgList);

        // The next poll is scheduled whether or not the reply was a success.
        mHandler.postDelayed(mPollRunnable, CALL_DELAYED_MILLI);
      } else {
        mHandler.postDelayed(mPollRunnable, CALL_DELAYED_MILLI);
      }
    }

    @Override
    public void onFailure(Call<PluginRequestResult> call, Throwable t) {
      if (!mStateIsActive) {
        return;
      }
      mHandler.postDelayed(mPollRunnable, CALL_DELAYED_MILLI);
    }
  };

  private Runnable mPollRunnable = () -> startCallForGetLastComments();

  /**
   * A non-empty reply replaces the whole list, but only when its size differs from the current
   * size. A reply with the same count is treated as unchanged, and an empty reply never clears the
   * list.
   */
  private void handleMsgList(List<ShoutBoxMsg> shoutBoxMsgList) {
    if (!shoutBoxMsgList.isEmpty() && shoutBoxMsgList.size() != mShoutBoxMsgs.size()) {
      mShoutBoxMsgs.clear();
      mShoutBoxMsgs.addAll(shoutBoxMsgList);
      mShoutBoxView.getRecyclerViewAdapter().notifyDataSetChanged();
      mShoutBoxView.scrollBottom();
    }
  }

  /**
   * Opens the comment screen and marks the flow as in progress, so a later visibility change
   * registers the listener again instead of polling.
   */
  private void leaveComment() {
    Activity activity = mSizeDetailBox.getDesignElementCallback().getParentActivity();
    Intent intent = new Intent(getContext(), LeaveCommentActivity.class);

    intent.putExtra("NICKNAME", mShoutBoxData.getCurrentUserName());
    intent.putExtra("page_num", mShoutBoxData.getPageNumber());
    intent.putExtra("pos_list", mShoutBoxData.getPositionInList());

    if (DeviceMetricsUtils.isTablet()) {
      // The tablet frame stands over a blurred picture of the reader as it is now. It is handed on
      // through a static field, as a screen-sized bitmap is too large for the intent.
      View screen = activity.getWindow().getDecorView();
      BlurFactor factor = new BlurFactor();
      // The capture is blurred at quarter size. For example, a 1600x2560 window is blurred at
      // 400x640.
      factor.width = screen.getWidth() / 4;
      factor.height = screen.getHeight() / 4;
      factor.radius = 10;
      new BlurTask(screen, factor, drawable -> {
        LeaveCommentActivity.sBlurImage = drawable.getBitmap();
        // On tablets the activity starts only after the blur finishes, so sBlurImage is already
        // set when it starts.
        activity.startActivityForResult(intent, 9878);
      }).execute();
    } else {
      activity.startActivityForResult(intent, 9878);
    }
    mShoutBoxData.setLeaveCommentInProgress(true);
    registerDataChangedListener();
  }

  private void sendLeaveComment(ShoutBoxMsg shoutBoxMsg) {
    // The sender's name is stored as the current user name, which leaveComment passes as NICKNAME
    // the next time.
    mShoutBoxData.setCurrentUserName(shoutBoxMsg.getUserName());
    mLeaveCommentCall = new RemoteApiManager()
        .sendShoutboxComment(mShoutBoxData.getPluginId(), mShoutBoxData.getLink(), getSendCommentParamsString(shoutBoxMsg));
    // Stored so that clear() can cancel a send that is still in flight.
    mLeaveCommentCall.enqueue(sendCommentCallback);
  }

  private Callback<PluginRequestResult> sendCommentCallback = new Callback<PluginRequestResult>() {
    @Override
    public void onResponse(Call<PluginRequestResult> call, Response<PluginRequestResult> response) {

      // On success the reply carries the updated comment list, which is shown at once.
      if (response != null && response.body() != null && response.body().isSuccess()) {
        List<ShoutBoxMsg> shoutBoxMsgList = getMsgList(response.body().data);
        handleMsgList(shoutBoxMsgList);
      } else {
        mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
      }
    }

    @Override
    public void onFailure(Call<PluginRequestResult> call, Throwable t) {
      // A send cancelled by clear() did not fail.
      if (call.isCanceled()) {
        return;
      }
      mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
    }
  };

  /**
   * Joins the fields with commas and adds a trailing 0. For example, p7, Ann and Hi give
   * p7,Ann,Hi,0. Any null field becomes empty.
   */
  private String getSendCommentParamsString(ShoutBoxMsg shoutBoxMsg) {
    String pluginId = mShoutBoxData != null && mShoutBoxData.getPluginId() != null
        ? mShoutBoxData.getPluginId()
        : "";

    String name = "";
    String comment = "";
    if (shoutBoxMsg != null) {
      name = shoutBoxMsg.getUserName() != null
          ? shoutBoxMsg.getUserName()
          : "";

      comment = shoutBoxMsg.getMessage() != null
          ? shoutBoxMsg.getMessage()
          : "";
    }

    return String.format("%s,%s,%s,0", pluginId, name, comment);
  }

  /**
   * Parses the reply text, one message per line, splitting each line at its first colon.
   */
  private List<ShoutBoxMsg> getMsgList(String responseMsg) {
    List<ShoutBoxMsg> shoutBoxMsgList = new ArrayList<>();
    String[] shoutBoxMsgs = responseMsg.split("\n");

    for (String msgLine : shoutBoxMsgs) {
      // The +1 keeps the colon in the name: "Ann: Hi" gives the name "Ann:" and, once the leading
      // space is added, the message " Hi". A line without a colon gets an empty name and the whole
      // line as its message.
      int index = msgLine.indexOf(":") + 1;
      String userName = msgLine.substring(0, index).trim();
      String message = msgLine.substring(index).trim();
      message = " " + message;
      shoutBoxMsgList.add(new ShoutBoxMsg(userName, message));
    }

    return shoutBoxMsgList;
  }

  /**
   * Undoes everything that keeps the element busy: the list listener, the posted polls and both
   * network calls.
   */
  private void clear() {
    mShoutBoxMsgs.setDataChangedListener(null);
    // A null token removes every posted runnable, including a pending mPollRunnable.
    mHandler.removeCallbacksAndMessages(null);
    if (mCallWeakReference != null) {
      Call<PluginRequestResult> shoutBoxLastCommentsCall = mCallWeakReference.get();
      if (shoutBoxLastCommentsCall != null) {
        shoutBoxLastCommentsCall.cancel();
      }
    }
    if (mLeaveCommentCall != null) {
      mLeaveCommentCall.cancel();
    }
  }
}
