package com.jaltetix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.jaltetix.R;

/**
 * A popup that shows one media item, named by the "imageUrl" extra, in its content view under a
 * toolbar that closes it.
 */
public abstract class PopupMediaActivity extends AppCompatActivity {
    protected String URL;
    protected ViewGroup mContentView;

    public abstract android.view.View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_media);
        URL = getIntent().getStringExtra("imageUrl");
        mContentView = findViewById(R.id.popup_content);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_dialog_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        mContentView.addView(getContentView());
    }
}
