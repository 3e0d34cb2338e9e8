// Stand-in for the LoadingDialog library (no registry serves it): a dialog that shows the loading
// text, then the success or failure text for a moment before it closes.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class LoadingDialog {
    /** How long the closing text stays, in milliseconds. */
    private static final long CLOSE_DELAY = 1000;
    private final Dialog dialog;
    private final TextView textView;
    private String successText;
    private String failedText;

    public enum Speed {
        SPEED_ONE, SPEED_TWO
    }

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        textView = new TextView(context);
        textView.setPadding(48, 48, 48, 48);
        dialog.setContentView(textView);
        dialog.setCancelable(false);
    }

    public LoadingDialog setLoadingText(String text) {
        textView.setText(text);
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    /** The speed and repeat count pace the library's animation, which this stand-in has not. */
    public LoadingDialog setLoadSpeed(Speed speed) {
        return this;
    }

    public LoadingDialog setRepeatCount(int count) {
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void loadSuccess() {
        close(successText);
    }

    public void loadFailed() {
        close(failedText);
    }

    private void close(String text) {
        textView.setText(text);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, CLOSE_DELAY);
    }
}
