/*
 * ArrayList that passes new messages and cancels to a single listener instead of storing them. A
 * message that arrives with no listener is kept, to be read and cleared later through the error
 * methods.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import java.util.ArrayList;

public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    private DataChangedListenerImpl<T> mListener;
    private T mErrorMsg;

    @Override
    public void setDataChangedListener(DataChangedListenerImpl<T> listener) {
        mListener = listener;
    }

    /**
     * Forwarded messages are not added to the list itself. With no listener only the latest is
     * kept, replacing any earlier one.
     */
    @Override
    public void newMsg(T msg) {
        if (mListener != null) {
            mListener.onNewMsg(msg);
        } else {
            mErrorMsg = msg;
        }
    }

    /**
     * With no listener a cancel is simply dropped, unlike a message.
     */
    @Override
    public void cancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    @Override
    public boolean isExistErrorExecute() {
        return mErrorMsg != null;
    }

    @Override
    public T getErrorMsgForExecute() {
        return mErrorMsg;
    }

    @Override
    public void markErrorMsgToResolve() {
        mErrorMsg = null;
    }

    public interface DataChangedListenerImpl<T> {
        void onNewMsg(T newMsg);

        void onCancel();
    }
}
