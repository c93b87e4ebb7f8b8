/*
 * Builds a two-button confirm dialog from a layout, filling in content, button texts, colors and
 * an optional title when the dialog is created. Both buttons route through onClick, which calls
 * OnButtonClick if set and otherwise the delete-attention callback with the stored uid, then
 * dismisses the dialog. The first three constructors build the dialog at once. The uid constructor
 * leaves it null until show or a styling method builds it.
 */
package com.prilavex.peiyin.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prilavex.peiyin.R;

public class SimpleAlertDialog implements View.OnClickListener{

	private Dialog dialog;
	private View vRoot;
	private OnButtonClick buttonClick;
	/*删除粉丝关注*/
	private onButtonClickDelAttention attentionClick;
	private String confirm, cancel, content, title;
	/**
	 * Handed back to attentionClick.onPosBtnClick when confirm is pressed.
	 */
	private int uid;
	public void setPosBtnText(String text) {
		this.confirm = text;
	}

	/**
	 * Read only while the dialog is built, so it takes effect only if set before that, as with the
	 * uid constructor; the value goes to setTextColor, which expects a color value rather than a
	 * resource id.
	 */
	public void setPosBtnTextColor(int id) {
		this.posTextColorid = id;
	}
	
	public void setNegBtnText(String text) {
		this.cancel = text;
	}

	public void setNegBtnTextColor(int id) {
		this.negTextColorid = id;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	private int posTextColorid, negTextColorid;
	private Context context;

	public SimpleAlertDialog(Context context, OnButtonClick buttonClick, String content){
		this.context = context;
		this.buttonClick = buttonClick;
		this.content = content;
		initDialog();
	}
	
	public SimpleAlertDialog(Context context, OnButtonClick buttonClick, String content, String confirm, String cancel) {
		this.context = context;
		this.buttonClick = buttonClick;
		this.confirm = confirm;
		this.cancel = cancel;
		this.content = content;
		initDialog();
	}

	public SimpleAlertDialog(Context context, OnButtonClick buttonClick, String content, String confirm, String cancel, String title) {
		this.context = context;
		this.buttonClick = buttonClick;
		this.confirm = confirm;
		this.cancel = cancel;
		this.content = content;
		this.title = title;
		initDialog();
	}
	
	//构建函数：删除粉丝关注窗口
	public SimpleAlertDialog(Context context,onButtonClickDelAttention attentionClick,String content,int uid){
		this.context = context;
		this.attentionClick = attentionClick;
		this.content = content;
		this.uid = uid;		
	}
	
	
	/**
	 * Unset texts keep the layout's defaults, and a color of 0 counts as unset.
	 */
	private void initDialog() {
		dialog = new Dialog(context, R.style.simpleAlertDialog);
		vRoot = LayoutInflater.from(context).inflate(R.layout.dialog_simple_alert, null);
		if (content != null) {
			((TextView) vRoot.findViewById(R.id.content)).setText(content);
		}
		if (confirm != null) {
			((TextView) vRoot.findViewById(R.id.confirm)).setText(confirm);
		}
		if (posTextColorid != 0) {
			((TextView) vRoot.findViewById(R.id.confirm)).setTextColor(posTextColorid);
		}
		if (cancel != null) {
			((TextView) vRoot.findViewById(R.id.cancel)).setText(cancel);
		}
		if (negTextColorid != 0) {
			((TextView) vRoot.findViewById(R.id.cancel)).setTextColor(negTextColorid);
		}
		// The title view's visibility is changed only when a non-empty title is given.
		if (!TextUtils.isEmpty(title)) {
			TextView tvTitle = (TextView) vRoot.findViewById(R.id.title);
			tvTitle.setText(title);
			tvTitle.setVisibility(View.VISIBLE);
		}

		vRoot.findViewById(R.id.confirm).setOnClickListener(this);
		vRoot.findViewById(R.id.cancel).setOnClickListener(this);

		dialog.setContentView(vRoot);
	}

	public void hideTitleIcon() {
		if (dialog == null) {
			initDialog();
		}
		((TextView) vRoot.findViewById(R.id.title)).setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Has no effect until the dialog exists, which for the uid constructor is not until show or a
	 * styling method.
	 */
	public void setCancelable(boolean flag) {
		if (dialog != null)
			dialog.setCancelable(flag);
	}

	public void setCancelColor(int color) {
		if (dialog == null) {
			initDialog();
		}
		((TextView) vRoot.findViewById(R.id.cancel)).setTextColor(color);
	}

	public void setContextColor(int color) {
		if (dialog == null) {
			initDialog();
		}
		((TextView) vRoot.findViewById(R.id.content)).setTextColor(color);
		((TextView) vRoot.findViewById(R.id.content)).setCompoundDrawables(null, null, null, null);
	}
	
	public void  setContextSize(float size) {
		if (dialog == null) {
			initDialog();
		}
		((TextView) vRoot.findViewById(R.id.content)).setTextSize(size);
	}

	public void hideCancelButton(){
		if (dialog == null) {
			initDialog();
		}
		vRoot.findViewById(R.id.cancel).setVisibility(View.GONE);
		// With one button left, confirm gets a background rounded along the bottom.
		vRoot.findViewById(R.id.confirm).setBackgroundResource(R.drawable.bg_corner5dp_grey_bottom_slc);
	}
	
	
	public void show() {
		if (dialog == null) {
			initDialog();
		}
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// buttonClick takes precedence; with neither callback set, a click only dismisses.
		switch (view.getId()) {
		case R.id.cancel:
			if(buttonClick != null){
				buttonClick.onNegBtnClick();
			}else if(attentionClick != null){
				attentionClick.onNegBtnClick();
			}
			dialog.dismiss();
			break;
		case R.id.confirm:
			if(buttonClick != null){
				buttonClick.onPosBtnClick();
			}else if(attentionClick != null){
				attentionClick.onPosBtnClick(uid);				
			}
			dialog.dismiss();
			break;
		}
	}
	
	/**
	 * False before the dialog has been built.
	 */
	public boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public void setCanceledOnTouchOutside(boolean b) {
		if(dialog != null){
			dialog.setCanceledOnTouchOutside(b);
		}
	}

}
