/*
 * Builds a comment panel from a layout and wires its mode label and send button back to this
 * helper. Each tap on the mode label swaps between the text box and the AudioRecorderView, showing
 * one and hiding the other. Text goes to the caller's send listener, while audio callbacks are set
 * straight on the recorder through the two setters. show and hide pair the panel's visibility with
 * the soft keyboard, and onDestroy forwards to the recorder.
 */
package com.prilavex.peiyin.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.audioRecorderButton.AudioRecorderView;

/**
 * The comment box under a work: a text comment sent with the send button, or a voice comment
 * recorded with the AudioRecorderView after switching mode.
 */
public class CommentPanelHelper implements View.OnClickListener {

    /**
     * Receives the raw text as typed, possibly empty; nothing is trimmed or checked here.
     */
    public interface onSendBtnClickListener {
        void onSendBtnClick(String content);
    }

    private final Activity activity;
    private final onSendBtnClickListener sendBtnClickListener;
    private final View view;
    private final EditText etComment;
    private final AudioRecorderView recorderView;
    private final TextView tvMode;

    /**
     * @param hint the box's first hint, or null for none
     */
    public CommentPanelHelper(Activity activity, onSendBtnClickListener sendBtnClickListener, String hint) {
        this.activity = activity;
        this.sendBtnClickListener = sendBtnClickListener;
        // Inflated with no parent; the caller adds getView() to its own layout.
        view = LayoutInflater.from(activity).inflate(R.layout.comment_panel, null);
        etComment = (EditText) view.findViewById(R.id.et_comment);
        recorderView = (AudioRecorderView) view.findViewById(R.id.btn_comment_record);
        tvMode = (TextView) view.findViewById(R.id.tv_comment_mode);
        tvMode.setOnClickListener(this);
        view.findViewById(R.id.tv_comment_send).setOnClickListener(this);
        setHint(hint);
    }

    public View getView() {
        return view;
    }

    public void setSendAudioBtnClickListener(AudioRecorderView.ISendAudioBtnClickListener listener) {
        recorderView.setSendAudioBtnClickListener(listener);
    }

    public void setAudioRecorderListener(AudioRecorderView.IAudioRecorderListener listener) {
        recorderView.setAudioRecorderListener(listener);
    }

    public void setHint(String hint) {
        etComment.setHint(hint);
    }

    public void clearContent() {
        etComment.setText(null);
    }

    /**
     * Focus comes first so the keyboard opens for the comment box.
     */
    public void show() {
        view.setVisibility(View.VISIBLE);
        etComment.requestFocus();
        AppUtils.showInput(activity, etComment);
    }

    public void hide() {
        AppUtils.hideInput(activity, etComment);
        view.setVisibility(View.GONE);
    }

    public void onDestroy() {
        recorderView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment_mode) {
            // The new mode comes from the recorder's current visibility: if it is not visible, the
            // panel switches to voice. The label then names the other mode, so it reads "keyboard"
            // while recording is shown.
            boolean voice = recorderView.getVisibility() != View.VISIBLE;
            recorderView.setVisibility(voice ? View.VISIBLE : View.GONE);
            etComment.setVisibility(voice ? View.GONE : View.VISIBLE);
            tvMode.setText(voice ? R.string.ui1_keyboard : R.string.ui1_voice);
        } else if (sendBtnClickListener != null) {
            sendBtnClickListener.onSendBtnClick(etComment.getText().toString());
        }
    }
}
