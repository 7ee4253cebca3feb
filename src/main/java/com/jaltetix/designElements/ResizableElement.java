package com.jaltetix.designElements;

import android.content.Context;
import android.view.View;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

/**
 * Base of the elements the user works in: touches on their controls stay with the controls
 * instead of paging or zooming the reader.
 */
public abstract class ResizableElement extends MediaElement {

    public ResizableElement(Context context) {
        super(context);
    }

    public ResizableElement(Context context, ActiveDataParent activeDataParent, SizeDetailBox sizeDetailBox) {
        super(context, activeDataParent, sizeDetailBox);
    }

    protected void setTouchEventForHandleMultiGestureTaps(View view) {
        view.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
    }
}
