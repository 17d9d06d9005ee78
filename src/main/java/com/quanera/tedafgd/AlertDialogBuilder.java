/*
 * Wraps a plain Dialog that shows the app's alert layout and fills it through chained setters,
 * each returning the same builder. The dialog exists only after create(), so create must come
 * first; every setter and show then work on that one instance.
 */
package com.quanera.tedafgd;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gfewszidewj.dasfksh.R;

/**
 * A dialog of the app's own layout: title, scrollable message and two buttons. A button dismisses
 * the dialog, then calls its listener.
 */
public class AlertDialogBuilder {
    private final Context context;
    private Dialog dialog;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds a new Dialog on each call. The title bar is dropped before setContentView because
     * window features must be requested before content is set.
     */
    public AlertDialogBuilder create() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.dialog_positive, text, listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.dialog_negative, text, listener);
    }

    private AlertDialogBuilder setButton(int id, String text, View.OnClickListener listener) {
        TextView button = (TextView) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(view -> {
            // Dismissing first means the listener runs with the dialog already gone, so it can
            // open another dialog or finish the activity. The listener must be non-null, since it
            // is called without a check.
            dialog.dismiss();
            listener.onClick(view);
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
