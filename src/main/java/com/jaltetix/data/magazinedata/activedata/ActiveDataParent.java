package com.jaltetix.data.magazinedata.activedata;

/**
 * A design element of a page: where it stands (matrix: scaleX, scaleY, skewX, skewY, centerX,
 * centerY; mask: left-bottom, left-top and right-top corners) and what it links to.
 */
public class ActiveDataParent {
    private String id;
    private String pluginId;
    private String matrix;
    private String mask;
    private int pageIndex;
    private String link;

    public String getID() {
        return id;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getMatrix() {
        return matrix;
    }

    public String getMask() {
        return mask;
    }

    /**
     * 1 for the left page of a spread, 2 for the right one.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    public String getLink() {
        return link;
    }
}
