package com.jaltetix.designElements;

import android.content.Context;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

/**
 * A highlighted area whose tap follows its link: "vimeo://<video id>" plays the video,
 * "page://<page index>" jumps to the page, "subscription://" offers the subscription.
 */
public class HotspotElement extends HighLightMediaElement {

    public HotspotElement(Context context, ActiveDataParent activeDataParent, SizeDetailBox sizeDetailBox) {
        super(context, activeDataParent, sizeDetailBox);
    }

    @Override
    protected void onHighLightMediaClick(int xCoordinate, int yCoordinate) {
        String[] link = mLink.split("://", 2);
        DesignElementCallback callback = mSizeDetailBox.getDesignElementCallback();
        switch (link[0]) {
            case "vimeo":
                PopupVimeoImpl.launch(getContext(), link[1]);
                break;
            case "page":
                callback.jumpToPageFromElement(Integer.parseInt(link[1]));
                break;
            case "subscription":
                callback.subscriptionFromElement();
                break;
            default:
                break;
        }
    }
}
