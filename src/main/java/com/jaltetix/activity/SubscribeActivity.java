/*
 * Shows a padded text view with the subscribe message built around the magazine's title, which
 * launch passes as the intent's only extra.
 */
package com.jaltetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;

/**
 * Offers the subscription of a magazine.
 */
public class SubscribeActivity extends AppCompatActivity {
    private static final String KEY_TITLE = "title";

    public static void launch(Context context, Magazine magazine, int direction, boolean fromReader) {
        // The intent carries the magazine's title under KEY_TITLE, and onCreate reads it back.
        context.startActivity(new Intent(context, SubscribeActivity.class).putExtra(KEY_TITLE, magazine.getTitle()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.subscribe);
        TextView textView = new TextView(this);
        // Padding is in raw pixels, not dp.
        textView.setPadding(48, 48, 48, 48);
        // The title is formatted into the subscribe_message string resource.
        textView.setText(getString(R.string.subscribe_message, getIntent().getStringExtra(KEY_TITLE)));
        setContentView(textView);
    }
}
