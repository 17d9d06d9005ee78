/*
 * Reads the feedback box and trims it. When text remains, it hands the text with a fixed subject
 * to whichever app the user picks from a chooser, thanks the user and closes. Blank input only
 * shows a toast and keeps the page open.
 */
package com.quanera.tedafgd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.gfewszidewj.dasfksh.R;

/** Feedback: the typed text is handed on with ACTION_SEND; a blank text is refused. */
public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back).setOnClickListener(view -> finish());
        EditText input = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.feedback_submit).setOnClickListener(view -> {
            // Because of the trim, input made only of spaces or newlines counts as empty.
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
            send.putExtra(Intent.EXTRA_TEXT, text);
            // The chooser lists every app that accepts plain-text sends. finish runs right after
            // the chooser starts, so this page is not kept to return to.
            startActivity(Intent.createChooser(send, "意见反馈"));
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
