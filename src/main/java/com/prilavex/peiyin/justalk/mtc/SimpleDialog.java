/*
 * Builds an AlertDialog once in the constructor, and show displays it. Each button click goes to
 * the given listener, and then the dialog closes, as AlertDialog buttons do by default.
 */
package com.prilavex.peiyin.justalk.mtc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prilavex.peiyin.R;

/**
 * A message with two buttons; without button texts they read "cancel" (negative) and "continue"
 * (positive).
 */
public class SimpleDialog {
    private final AlertDialog mDialog;

    public SimpleDialog(Activity activity, String message, onButtonClick listener) {
        // Fills in the default button texts from resources and passes the listener on unchanged.
        this(activity, message, activity.getString(R.string.btn_text_cancel),
                activity.getString(R.string.btn_text_dlg_call_continue), listener);
    }

    public SimpleDialog(Activity activity, String message, String negText, String posText,
                        final onButtonClick listener) {
        // The listener is called directly on each click, so it must not be null.
        mDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegBtnClick();
                    }
                })
                .setPositiveButton(posText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPosBtnClick();
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }

    /**
     * A negative click reaches onNegBtnClick and a positive click reaches onPosBtnClick; the
     * dialog passes no other event on.
     */
    public interface onButtonClick {
        void onPosBtnClick();

        void onNegBtnClick();
    }
}
