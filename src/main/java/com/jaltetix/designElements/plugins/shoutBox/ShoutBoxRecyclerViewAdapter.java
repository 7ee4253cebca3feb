/*
 * Binds shout box messages to plain TextViews made in code, one per row, with the author name
 * coloured and then the message. It reads the list it was given directly, so changes to that list
 * appear only after the owner notifies the adapter.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;

import java.util.List;

/**
 * The shout box's messages: the name in the button colour, the message in the text colour, at
 * the font size the view measured.
 */
class ShoutBoxRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ShoutBoxMsg> mMessages;
    /**
     * A shared mutable holder, so a font size the owner sets later applies from the next bind on
     * without a new adapter.
     */
    private final FontSizeObj mFontSizeObj;
    private final int mTextColor;
    private final int mNameColor;

    ShoutBoxRecyclerViewAdapter(List<ShoutBoxMsg> messages, FontSizeObj fontSizeObj, int textColor, int nameColor) {
        mMessages = messages;
        mFontSizeObj = fontSizeObj;
        mTextColor = textColor;
        mNameColor = nameColor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShoutBoxMsg msg = mMessages.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder(msg.getUserName());
        // The span covers only the name's characters and is exclusive at both ends, so the
        // appended message keeps the view's text colour; a 3-character name spans 0 to 3.
        text.setSpan(new ForegroundColorSpan(mNameColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(msg.getMessage());
        TextView textView = (TextView) holder.itemView;
        textView.setTextColor(mTextColor);
        // One-argument setTextSize takes scaled sp units.
        textView.setTextSize(mFontSizeObj.mFontSize);
        textView.setText(text);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Mutable box for the size, read again on every bind.
     */
    static class FontSizeObj {
        float mFontSize;
    }
}
