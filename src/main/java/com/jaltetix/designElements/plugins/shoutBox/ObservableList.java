package com.jaltetix.designElements.plugins.shoutBox;

import java.util.List;

/**
 * A list of shout box messages that hands a newly written one to its listener; one that finds no
 * listener waits to be executed later.
 */
public interface ObservableList<T> extends List<T> {

    void setDataChangedListener(ObservableArrayList.DataChangedListenerImpl<T> listener);

    void newMsg(T msg);

    void cancel();

    boolean isExistErrorExecute();

    T getErrorMsgForExecute();

    void markErrorMsgToResolve();
}
