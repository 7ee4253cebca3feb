package com.jaltetix.utils;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;

public final class UrlParserUtils {

    /**
     * The thumbnail of one page, on the API base; lastModified keeps caches apart per edition.
     */
    public static String thumbnailUrlParser(String magazineId, int page, long lastModified) {
        return JaltetixApplication.getContext().getString(R.string.api_base_url)
                + "thumbnails/" + magazineId + "/" + page + ".png?t=" + lastModified;
    }
}
