/*
 * CustomEditText with its input masked as a password, set in the attribute constructor that layout
 * inflation uses.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

public class PasswordEditText extends CustomEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
