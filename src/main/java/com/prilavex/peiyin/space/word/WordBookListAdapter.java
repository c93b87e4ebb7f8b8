/*
 * Binds vocabulary-book words to list rows and plays a word's pronunciation. getView reuses rows
 * through a ViewHolder and picks one of three looks: edit mode with a selection mark, the single
 * expanded row showing meaning and speaker, or a collapsed row. setEditState and setUnFoldPos
 * change that shared state and redraw all rows. A speaker click streams audio through one
 * MediaPlayer shared by every row, and only one icon at a time carries the ripple animation.
 */
package com.prilavex.peiyin.space.word;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import com.prilavex.peiyin.net.Server;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 *  我的生词本列表适配器
 */
public class WordBookListAdapter extends BaseListAdapter<Word> implements View.OnClickListener {
	private Context context;
	/**
	 * Position of the one expanded row; -1 means none is expanded.
	 */
	private int unFoldPos = -1;
	/**
	 * Created once and reused for every playback; onClick resets it before each new source.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Speaker icon whose ripple animation is currently running, or null.
	 */
	private ImageView speakingView;
	private boolean isEditState;
	
	public WordBookListAdapter(Context context){
		super();
		this.context = context;
		mediaPlayer = new MediaPlayer();
	}
	
	public void setEditState(boolean isEditState){
		this.isEditState = isEditState;
		notifyDataSetChanged();
	}
	
	public boolean isEditState(){
		return isEditState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
		Word word = getItem(position);
		// Inflates only when no recycled row is given, and keeps the looked-up views in a holder
		// stored as the view's tag so later binds skip the lookups.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_word_book, null);
			holder = new ViewHolder();
			holder.tvWord = (TextView) convertView.findViewById(R.id.word);
			holder.tvExplanation = (TextView) convertView.findViewById(R.id.meaning);
			holder.vSpeak = convertView.findViewById(R.id.speak);
			holder.ivFold = (ImageView) convertView.findViewById(R.id.fold);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.select_iv);
			holder.tvPhonetic = (TextView) convertView.findViewById(R.id.phonetic);
			holder.speakerlayout = (LinearLayout) convertView.findViewById(R.id.speakerlayout);
			holder.mainlayout = (LinearLayout) convertView.findViewById(R.id.mainlayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows keep their earlier visibility settings, so both branches set every toggled
		// view explicitly.
		if(isEditState){
			holder.tvExplanation.setVisibility(View.GONE);
			holder.speakerlayout.setVisibility(View.GONE);
			
			 holder.mainlayout.setBackgroundColor(0xffffff);
			
			holder.ivFold.setVisibility(View.GONE);
			holder.ivSelect.setVisibility(View.VISIBLE);
			if(word.isSelected){
				holder.ivSelect.setImageResource(R.drawable.ic_select_flag);
			}else{
				holder.ivSelect.setImageResource(R.drawable.ic_unselect_flag);
			}
		}else{
			holder.ivFold.setVisibility(View.VISIBLE);
			holder.ivSelect.setVisibility(View.GONE);
			
			if(unFoldPos != position){
				holder.tvExplanation.setVisibility(View.GONE);
				holder.speakerlayout.setVisibility(View.GONE);
				holder.mainlayout.setBackgroundColor(0xffffff);
				holder.ivFold.setImageResource(R.drawable.ic_word_close);
			}else{
				holder.tvExplanation.setVisibility(View.VISIBLE);
				holder.speakerlayout.setVisibility(View.VISIBLE);
			    holder.mainlayout.setBackgroundResource(R.color.c6);
				holder.ivFold.setImageResource(R.drawable.ic_word_opened);
			}
		}
		
		
		holder.tvExplanation.setText(word.meaning);
		holder.tvWord.setText(word.word);
		holder.tvPhonetic.setText("["+word.usphonetic+"]");
		// The word rides on the speaker view as its tag so the shared click handler knows what to
		// play. It is set again on every bind because the view may have been recycled from another
		// row.
		holder.vSpeak.setTag(word.word);
		holder.vSpeak.setOnClickListener(this);
		
		return convertView;
	}

	private class ViewHolder{
		public TextView tvWord;
		public TextView tvExplanation;
		public TextView tvPhonetic;
		public View vSpeak;
		public ImageView ivFold;
		public ImageView ivSelect;
		public LinearLayout speakerlayout;
		public LinearLayout mainlayout;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.speak:
			String word = (String)v.getTag();
			// Restores the icon of an earlier playback so that only one speaker animates.
			if(speakingView != null){
				if(speakingView.getDrawable() instanceof AnimationDrawable){
					((AnimationDrawable) speakingView.getDrawable()).stop();
				}
				speakingView.setImageResource(R.drawable.ic_loud3);
				speakingView = null;
			}
			// reset() returns the player to the idle state that setDataSource needs, even while an
			// earlier clip is still loading or playing.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				// The word is URL-encoded into the query string.
				mediaPlayer.setDataSource(Server.getUrl("/youdao/dictvoice?audio=")+URLEncoder.encode(word, "UTF-8")+"&type=1");
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// Playback starts from the prepared callback, so the click returns without waiting
				// for the download.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				// Returning here skips the animation, so the icon stays static.
				return;
			}
			// The cast assumes that the speak view in the row layout is an ImageView.
			speakingView = (ImageView)v;
			((ImageView)v).setImageResource(R.anim.word_audio_ripple);
			final AnimationDrawable animation = (AnimationDrawable) ((ImageView)v).getDrawable();
			animation.start();
			// The listener is replaced on each click, so completion restores only the latest
			// speaker.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					animation.stop();
					((ImageView)v).setImageResource(R.drawable.ic_loud3);
				}
			});
			break;
		}
	}
	
	public void setUnFoldPos(int pos) {
		// Toggle: passing 3 expands row 3, and passing 3 again sets -1 and collapses it. While row
		// 3 is open, passing 5 moves the expansion to row 5.
		this.unFoldPos = (this.unFoldPos == pos)?-1:pos;
		notifyDataSetChanged();
	}
}
