/*
 * Holds shared constants: string keys, layout counts and ratios, load limits, timeouts, purchase
 * id prefixes and integer codes. It also declares source-only IntDef and StringDef annotations
 * that restrict parameters to some of these groups.
 */
package com.jaltetix.constants;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JaltetixConsts {

    /**
     * Unlike the other fields this one is not final, so it is not a compile-time constant and code
     * can reassign it; its value matches its name.
     */
    public static String DIRECTION_FROM = "DIRECTION_FROM";
    public static final String PAGE_MODE_PAGE_PER_PAGE = "page_per_page";
    public static final String SINGLE_SPREAD = "single_spread";
    public static final String DOUBLE_SPREAD = "double_spread";

    /**
     * 134217728 equals 128 × 1024 × 1024, written as a float literal and stored widened to a
     * double.
     */
    public static final double BORDER_HEAP_SIZE = 134217728f;
    public static final int FULL_PERCENT = 100;

    public static final int PHONE_COLUMN_COUNT = 4;
    public static final int TAB_COLUMN_COUNT = 5;
    public static final int EXPLORE_COLUMN_COUNT = 2;

    /**
     * The stored key string is "CONTENT_TAG", not the field's own name.
     */
    public static final String MENU_POSITION = "CONTENT_TAG";
    public static final String TAB_POSITION = "TAB_POSITION";

    public static final int FEATURED_LOAD_MAGAZINES_COUNT = 10;
    public static final int LIBRARY_MAGAZINE_LIMIT = 100;
    public static final int EXPLORE_MAGAZINE_LOAD_MAX_COUNT = 150;
    public static final int SEARCH_RESULT_LIMIT = 100;
    /**
     * 1000 ms is one second.
     */
    public static final long SEARCH_TIMEOUT_TIME_MILLI = 1000;
    public static final int DIALOG_HEIGHT_DIFF = 30;
    public static final int THUMBNAIL_LIST_ITEM_HEIGHT = 400;
    public static final int THUMBNAIL_LIST_STEP_COUNT = 1;

    //Image dir names:
    public static final String PATH_IMAGES_RESOURCES = "resources";
    public static final String PATH_IMAGES_GENERAL = "general";
    public static final String PATH_XML_INFO = "xml";

    //Gallery const
    public static final long GALLERY_DEFAULT_SLIDE_INTERVAL = 3000;

    /**
     * A phone has one thumbnail in portrait and two in landscape; a tablet has two and three.
     */
    public static final int THUMBNAIL_COUNT_PHONE_PORTRAIT = 1;
    public static final int THUMBNAIL_COUNT_PHONE_LANDSCAPE = 2;
    public static final int THUMBNAIL_COUNT_TAB_PORTRAIT = 2;
    public static final int THUMBNAIL_COUNT_TAB_LANDSCAPE = 3;

    /**
     * These are fractions of a width: 0.65 gives 65 percent, 0.5 gives half.
     */
    public static final float SETTINGS_PORTRAIT_DIALOG_W_P = 0.65f;
    public static final float SETTINGS_LANDSCAPE_DIALOG_W_P = 0.5f;
    public static final float PORTRAIT_VALIDATION_DIALOG_W_P = 0.5f;


    //REQUEST CODE
    public static final int TWITTER_REQUEST_CODE = 3;

    public static final String JALTETIX_BUY_SUBSCRIPTION_PREFIX = "com.jaltetix.jaltetix.subscription.";
    public static final String JALTETIX_BUY_ISSUE_PREFIX = "com.jaltetix.jaltetix.single.";

    /**
     * SOURCE retention means the annotation exists only for lint and compile-time checks and is
     * dropped from the class files. IntDef limits an annotated int to GREEN_DIALOG, RED_DIALOG or
     * BLUE_DIALOG (0, 1, 2).
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GREEN_DIALOG, RED_DIALOG, BLUE_DIALOG})
    public @interface DialogType {
    }

    /**
     * Allows only 3 (portrait) or 4 (landscape).
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TAB_EXPLORE_SUB_CATEGORY_PORTRAIT, TAB_EXPLORE_SUB_CATEGORY_LANDSCAPE})
    public @interface Prefixes {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MY_LIBRARY_ALL, MY_LIBRARY_ON_THIS_DEVICE})
    public @interface LibraryTabIndexes {
    }

    /**
     * This group lists just one value, FETCH_EXPLORE_MAGAZINE_LIMIT (10).
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FETCH_EXPLORE_MAGAZINE_LIMIT})
    public @interface RemoteApiTypes {
    }

    /**
     * StringDef works like IntDef but for String parameters, allowing only the three directory
     * names declared above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PATH_IMAGES_RESOURCES, PATH_IMAGES_GENERAL, PATH_XML_INFO})
    public @interface DirectoryNames {
    }

    /**
     * These constants are declared after the annotations that name them; Java allows this because
     * the order of declarations does not limit such references.
     */
    public static final int FETCH_EXPLORE_MAGAZINE_LIMIT = 10;
    public static final int TAB_EXPLORE_SUB_CATEGORY_PORTRAIT = 3;
    public static final int TAB_EXPLORE_SUB_CATEGORY_LANDSCAPE = 4;

    public static final int MY_LIBRARY_ALL = 0;
    public static final int MY_LIBRARY_ON_THIS_DEVICE = 1;

    public static final int GREEN_DIALOG = 0;
    public static final int RED_DIALOG = 1;
    public static final int BLUE_DIALOG = 2;

    /**
     * No annotation here groups these values or the converter codes below; the converter codes
     * start at 1, not 0.
     */
    public static final int MAGAZINE_READER = 0;
    public static final int MAGAZINE_SHARE = 1;

    public static final int JSON_CONVERTER = 1;
    public static final int XML_CONVERTER = 2;
    public static final int STRING_CONVERTER = 3;

}
