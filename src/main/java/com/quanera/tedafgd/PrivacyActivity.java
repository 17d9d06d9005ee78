/*
 * Shows one string resource as a page of text with a back button. Subclasses change the page only
 * by overriding textId.
 */
package com.quanera.tedafgd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;

/** The privacy policy page; UserClauseActivity shows the user terms the same way. */
public class PrivacyActivity extends Activity {
    /**
     * Called in onCreate after setContentView, so an override must return a string resource id.
     */
    protected int textId() {
        return R.string.privacy_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.page_text)).setText(textId());
    }
}
