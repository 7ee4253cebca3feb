/*
 * EditText that lets a listener see the back key before the input method handles it.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.jaltetix.interfaces.EditTextBackPressedListener;

/**
 * An EditText that tells its listener when the back key closes the keyboard.
 */
public class CustomEditText extends AppCompatEditText {
    private EditTextBackPressedListener mBackListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(EditTextBackPressedListener backListener) {
        mBackListener = backListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release triggers, so one back press calls onImeBack once rather than on
        // both down and up; with no listener set nothing is called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mBackListener != null) {
            mBackListener.onImeBack();
        }
        // The event is passed on unchanged, so the listener observes the back press without
        // consuming it.
        return super.onKeyPreIme(keyCode, event);
    }
}
