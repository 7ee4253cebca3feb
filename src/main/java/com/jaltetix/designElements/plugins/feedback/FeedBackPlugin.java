/*
 * Hosts a feedback form inside a resizable design element and sends what the user types to the
 * server. The constructor builds a FeedBackPluginParentView from the plugin's colors, refills the
 * three fields from FeedbackPluginData and wires the submit button. Submitting checks the fields
 * in a fixed order and the network, then enqueues a Retrofit call whose shared callback shows a
 * success dialog and clears both the model and the fields. FeedbackPluginData is the state kept
 * between rebuilds: visibility changes copy the field text into it, and onDestroy clears it and
 * cancels any pending call.
 */
package com.jaltetix.designElements.plugins.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackDataObj;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.PluginRequestResult;
import com.jaltetix.designElements.MediaElement;
import com.jaltetix.designElements.ResizableElement;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.ValidationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feedback element that lets the user fill in name, email and feedback
 * and submit them to the server.
 */
public class FeedBackPlugin extends ResizableElement {
    /**
     * Set only by the three-argument constructor; the Context-only constructor leaves these and
     * the other view fields null.
     */
    private EditText mNameEditText;
    private EditText mEmailEditText;
    private EditText mFeedbackEditText;

    /**
     * Keeps typed text between visibility changes and supplies the ID, link, plugin id, owner
     * email and magazine info for the request.
     */
    private FeedbackPluginData mFeedbackPluginData;
    private FeedBackPluginParentView mParentView;
    /**
     * Most recent request, kept so onDestroy can cancel it; each submit replaces it.
     */
    private Call<PluginRequestResult> mFeedbackCall;

    /**
     * One callback instance serves every request, so a late response always acts on this element's
     * current fields and model.
     */
    private Callback<PluginRequestResult> feedbackCallback = new Callback<PluginRequestResult>() {
        @Override
        public void onResponse(Call<PluginRequestResult> call, Response<PluginRequestResult> response) {
            // A null body or an isSuccess of false gets the same no-connection prompt as a network
            // failure, and the typed text is kept.
            if (response == null || response.body() == null || !response.body().isSuccess()) {
                mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
                return;
            }
            // A title of 0 shows the success message with an empty title.
            showMessageDialog(JaltetixConsts.GREEN_DIALOG, R.string.plugin_feedback_success, 0);
            //Make sure the view still exists after the dialog pops up.
            if (null != mFeedbackEditText) {
                // Clearing the model as well as the fields means a later rebuild of the element
                // does not restore the sent text.
                mFeedbackPluginData.clearInfo();
                mNameEditText.setText(null);
                mEmailEditText.setText(null);
                mFeedbackEditText.setText(null);
            }
        }

        @Override
        public void onFailure(Call<PluginRequestResult> call, Throwable t) {
            // A request cancelled by onDestroy did not fail.
            if (call.isCanceled()) {
                return;
            }
            // Any other failure, such as a network exception, shows the element's no-connection
            // prompt.
            mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
        }
    };

    public FeedBackPlugin(Context context) {
        super(context);
    }

    /**
     * The colors must be set before initialize, because initialize passes them straight to the
     * inner view's init; mRealWidth and mRealHeight come from the superclass.
     */
    public FeedBackPlugin(Context context, FeedbackPluginData designElement, MediaElement.SizeDetailBox sizeDetailBox) {
        super(context, designElement, sizeDetailBox);
        mFeedbackPluginData = designElement;
        FeedbackDataObj feedbackDataObj = mFeedbackPluginData.getPluginDataObj();
        mParentView = new FeedBackPluginParentView(context).
                setBorderColor(resolveColor(feedbackDataObj.borderColor)).
                setTextColor(resolveColor(feedbackDataObj.textColor)).
                setButtonColor(resolveColor(feedbackDataObj.buttonColor)).
                setButtonTextColor(resolveColor(feedbackDataObj.buttonTextColor)).
                initialize(mRealWidth, mRealHeight);
        addView(mParentView);

        // The inner view's fields exist only after initialize has run its init, which looks them
        // up by id.
        FeedBackPluginInnerView pluginInnerView = mParentView.getPluginInnerView();
        mNameEditText = pluginInnerView.getNameEditText();
        // Restores text saved by an earlier visibility change, so the form survives the element
        // being rebuilt.
        mNameEditText.setText(mFeedbackPluginData.getNameText());
        mEmailEditText = pluginInnerView.getEmailEditText();
        mEmailEditText.setText(mFeedbackPluginData.getEmailText());
        mFeedbackEditText = pluginInnerView.getFeedbackEditText();
        mFeedbackEditText.setText(mFeedbackPluginData.getFeedbackText());
        pluginInnerView.getButton().setOnClickListener(v -> submitAction());

        setTouchEventForHandleMultiGestureTaps(mNameEditText);
        setTouchEventForHandleMultiGestureTaps(mEmailEditText);
        setTouchEventForHandleMultiGestureTaps(mFeedbackEditText);
    }

    @Override
    protected void onChangeElementVisibilityState(boolean oldVisibilityState, boolean newVisibilityState) {
        // Runs on every visibility change in either direction, saving the current text so the
        // constructor can restore it, then hiding the keyboard.
        mFeedbackPluginData.setNameText(mNameEditText.getText().toString());
        mFeedbackPluginData.setEmailText(mEmailEditText.getText().toString());
        mFeedbackPluginData.setFeedbackText(mFeedbackEditText.getText().toString());
        mParentView.getPluginInnerView().clearAllFocus();
    }

    @Override
    public void elementIsResized(int realWidth, int realHeight) {
    }

    /**
     * Stops at the first problem and shows one red dialog for it: empty name, empty email, invalid
     * email, empty feedback, then no network. For example, a filled name with email "abc" shows
     * invalid_message_email under the uh_oh title and sends nothing.
     */
    private void submitAction() {
        if (TextUtils.isEmpty(mNameEditText.getText())) {
            showMessageDialog(JaltetixConsts.RED_DIALOG, R.string.required_message_name, R.string.heads_up);
            return;
        }

        if (TextUtils.isEmpty(mEmailEditText.getText())) {
            showMessageDialog(JaltetixConsts.RED_DIALOG, R.string.required_message_email, R.string.heads_up);
            return;
        }

        if (!ValidationUtils.isValidEmail(mEmailEditText.getText().toString())) {
            showMessageDialog(JaltetixConsts.RED_DIALOG, R.string.invalid_message_email, R.string.uh_oh);
            return;
        }

        if (TextUtils.isEmpty(mFeedbackEditText.getText())) {
            showMessageDialog(JaltetixConsts.RED_DIALOG, R.string.plugin_feedback_required_message_feedback, R.string.heads_up);
            return;
        }

        if(!NetworkUtils.isConnected()) {
            mSizeDetailBox.getDesignElementCallback().promptNoConnectionFromElement();
            return;
        }

        sendRequest();
    }

    private void sendRequest() {
        // Hides the keyboard and drops focus before the request goes out; a new RemoteApiManager
        // is made for each submit.
        mParentView.getPluginInnerView().clearAllFocus();
        mFeedbackCall = new RemoteApiManager().sendFeedBack(mFeedbackPluginData.getID(),
                mFeedbackPluginData.getLink(),
                getParamsString());
        mFeedbackCall.enqueue(feedbackCallback);
    }

    private String getParamsString() {
        // A null Editable becomes an empty string rather than the text "null".
        String name = mNameEditText.getText() != null ? mNameEditText.getText().toString() : "";
        String email = mEmailEditText.getText() != null ? mEmailEditText.getText().toString() : "";
        String feedback = mFeedbackEditText.getText() != null ? mFeedbackEditText.getText().toString() : "";

        String fbPlugId = "";
        String fbEmail = "";
        int magID = 0;

        // Missing plugin data leaves the plugin id and owner email empty and the magazine id at 0.
        if (null != mFeedbackPluginData) {
            fbPlugId = mFeedbackPluginData.getPluginId() != null ? mFeedbackPluginData.getPluginId() : "";

            if (null != mFeedbackPluginData.getPluginDataObj()) {
                fbEmail = mFeedbackPluginData.getPluginDataObj().email != null ? mFeedbackPluginData.getPluginDataObj().email : "";
                if (null != mFeedbackPluginData.getPluginDataObj().magInfo) {
                    magID = mFeedbackPluginData.getPluginDataObj().magInfo.magID;
                }
            }
        }

        return String.format("%s,%s,%s,%s,%s,%s",
                fbPlugId,
                fbEmail,
                magID,
                name,
                email,
                feedback
                );
    }

    /**
     * On element destroy, clear the temporary data of the name, email , feedback, and cancel a
     * request still in flight.
     */
    @Override
    public void onDestroy() {
        // Clearing here keeps a destroyed element's text from being restored into a new one.
        mFeedbackPluginData.clearInfo();
        if (mFeedbackCall != null) {
            mFeedbackCall.cancel();
        }
    }

    /**
     * A title of 0 gives an empty title, but the message id is always resolved, so it must be a
     * real string resource; the dialog is shown through the page's fragment manager.
     */
    private void showMessageDialog(int dialogType, int message, int title) {
        new MessageDialogFragment().setDialogType(dialogType).setTitle(title == 0 ? "" : getContext().getString(title))
                .setDescription(getContext().getString(message)).showDialog(mSizeDetailBox.getDesignElementCallback().getPageFragmentManager());
    }
}
