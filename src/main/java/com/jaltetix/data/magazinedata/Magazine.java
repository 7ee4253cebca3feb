/*
 * Header of one magazine: id, title, page layout, last modification time and subscription status.
 * All are read-only through getters, with no setters or constructor to fill them, so values are
 * set from outside this class.
 */
package com.jaltetix.data.magazinedata;

public class Magazine {
    private String id;
    private String title;
    private String layoutType;
    private long lastModified;
    private String subscriptionStatus;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * JaltetixConsts.SINGLE_SPREAD or DOUBLE_SPREAD.
     */
    public String getLayoutType() {
        return layoutType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }
}
