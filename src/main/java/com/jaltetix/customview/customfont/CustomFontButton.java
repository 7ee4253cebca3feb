/*
 * AppCompatButton with only the code constructor, so it cannot be inflated from XML.
 */
package com.jaltetix.customview.customfont;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;

public class CustomFontButton extends AppCompatButton {

    public CustomFontButton(Context context) {
        super(context);
    }
}
