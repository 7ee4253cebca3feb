/*
 * One page's image, size and design elements. The server's three element lists are merged into one
 * list of their common parent type.
 */
package com.jaltetix.data.magazinedata;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;

import java.util.ArrayList;
import java.util.List;

/**
 * One page: its image and the design elements placed on it.
 */
public class Page {
    private String imageUrl;
    private int width;
    private int height;
    private List<FeedbackPluginData> feedbacks;
    private List<ShoutBoxData> shoutBoxes;
    private List<ActiveDataParent> hotspots;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Builds a new list on every call, in the order feedbacks, shout boxes, hotspots. Absent lists
     * are skipped, so a page with none gives an empty list, never null. Changes to the result do
     * not reach the page.
     */
    public List<ActiveDataParent> getActiveData() {
        List<ActiveDataParent> activeData = new ArrayList<>();
        if (feedbacks != null) activeData.addAll(feedbacks);
        if (shoutBoxes != null) activeData.addAll(shoutBoxes);
        if (hotspots != null) activeData.addAll(hotspots);
        return activeData;
    }
}
