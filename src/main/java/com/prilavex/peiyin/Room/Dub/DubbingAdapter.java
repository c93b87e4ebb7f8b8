/*
 * Binds a list of Srt subtitle lines into dubbing rows and runs a tap-to-translate word panel
 * inside the same adapter. getView binds or recycles a ViewHolder, records it by position in
 * mViewHolders and fills it in setViewHolder. Record and playback taps go to the context, which
 * must implement OnDubbingAdapterClickListener. Words are made clickable by getEachWord; a tap
 * strips punctuation, fetches a JSON definition from the server and fills the panel in
 * flWordWrapper. The panel then plays the pronunciation through one shared MediaPlayer and can
 * save the word locally before uploading it with AddWord.
 */
package com.prilavex.peiyin.Room.Dub;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Srt;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.model.YoudaoData;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.Server;
import com.prilavex.peiyin.task.SimpleResultTask;
import com.prilavex.peiyin.view.CLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DubbingAdapter extends BaseAdapter {

    private static final String TAG = "DubbingAdapter";
    private LayoutInflater mListContainer;
    private List<Srt> mItemDataList;
    /**
     * Maps each position to the holder currently bound to it, so getViewHolder can reach a visible
     * row's widgets; it stays null with the no-argument constructor.
     */
    private TreeMap<Integer, ViewHolder> mViewHolders;
    private OnDubbingAdapterClickListener mListener;
    /**
     * getView only ever enables the record button from this flag; setting it back to false does
     * not disable buttons already enabled.
     */
    private boolean soundCanClick;

    public void setSoundCanClick(boolean soundCanClick) {
        this.soundCanClick = soundCanClick;
    }

    public class ViewHolder {
        public TextView perTv;
        public TextView srtTv;
        public ProgressBar recordPgbar;
        public Button recordSoundBtn;
        public Button playBackBtn;
        public TextView recordLenTv;
    }

    /**
     * Field naming maps camelCase Java fields to lower_case_with_underscores JSON keys when the
     * dictionary response is parsed.
     */
    private static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private Context context;
    private FrameLayout flWordWrapper;
    private TextView tvLast;
    private HttpUtils httpUtils;
    private MediaPlayer mediaPlayer;
    /**
     * Word from the latest successful lookup, read by the speak and save buttons; it stays null
     * until a lookup succeeds.
     */
    private String mWord;
    private ProgressDialog progressDialog;
    private View dialogContentView;
    /**
     * Explanation lines and US phonetic from the latest lookup, copied into the Word that saveWord
     * stores.
     */
    private StringBuffer meaning;
    private String usPhonetic;
    private OnDisplayListener onDisplayListener;

    /**
     * True by default; when false, setViewHolder hides both the record and playback buttons and
     * attaches no listeners.
     */
    private boolean isSingleModule = true;

    public void setSingleModule(boolean isSingleModule) {
        this.isSingleModule = isSingleModule;
    }

    /**
     * Leaves context, inflater, list, listener and map all null; only getCount, getItem and
     * getViewHolder check for those nulls.
     */
    public DubbingAdapter() {
    }

    public DubbingAdapter(Context context, FrameLayout flWordWrapper) {
        super();
        this.context = context;
        mListContainer = LayoutInflater.from(context);
        // Throws ClassCastException if the context does not implement
        // OnDubbingAdapterClickListener.
        this.mListener = (OnDubbingAdapterClickListener)context;
        mItemDataList = new ArrayList<Srt>();
        mViewHolders = new TreeMap<Integer, ViewHolder>();
        this.flWordWrapper = flWordWrapper;
        // Runs last because initWordDialog needs both context and flWordWrapper already set.
        initWordDialog();
    }

    public void setSrtList(List<Srt> srtList) {
        // Keeps the caller's list by reference, so later changes to it show up at the next bind.
        this.mItemDataList = srtList;
    }

    public interface OnDubbingAdapterClickListener {
        void onRecordBtnClick(int position, Srt currentSrt, ViewHolder viewHolder);

        void onRecordBtnLongClick(int position, Srt currentSrt, ViewHolder viewHolder);

        void onPlayBtnClick(int position, Srt currentSrt, ViewHolder viewHolder);

        void onWordClick();
    }

    /**
     * Returns null for a position that no row is bound to right now.
     */
    public ViewHolder getViewHolder(int position) {
        return mViewHolders == null ? null : mViewHolders.get(position);
    }

    @Override
    public int getCount() {
        return mItemDataList != null ? mItemDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null, and setViewHolder then binds nothing.
        return position < 0 || mItemDataList == null || position >= mItemDataList.size() ? null : mItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mListContainer.inflate(R.layout.adapter_dubbing_item, null);

            viewHolder.perTv = (TextView)convertView.findViewById(R.id.per_tv);
            viewHolder.srtTv = (TextView)convertView.findViewById(R.id.srt_tv);
            viewHolder.recordPgbar = (ProgressBar)convertView.findViewById(R.id.record_pgbar);
            viewHolder.recordSoundBtn = (Button)convertView.findViewById(R.id.record_sound_btn);
            viewHolder.playBackBtn = (Button)convertView.findViewById(R.id.play_back_btn);
            viewHolder.recordLenTv = (TextView)convertView.findViewById(R.id.record_len_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (mViewHolders != null) {
            // Keyed by the position the row is currently bound to. A recycled row drops its old
            // key.
            mViewHolders.values().remove(viewHolder);
            mViewHolders.put(position, viewHolder);
        }

        // Only ever sets enabled to true, so a recycled row keeps the enabled state it already
        // had.
        if (soundCanClick) {
            viewHolder.recordSoundBtn.setEnabled(true);
        }

        setViewHolder(position, viewHolder);

        // Fires every time row 0 is bound, including rebinds after scrolling or data changes.
        if (position == 0 && onDisplayListener != null) {
            onDisplayListener.firstItemShow(viewHolder);
        }
        return convertView;
    }

    private void setViewHolder(final int position, final ViewHolder viewHolder) {
        final Srt srt = (Srt)getItem(position);
        if (srt == null) {
            return;
        }

        if (viewHolder.perTv != null) {
            // Shows a 1-based counter, e.g. position 2 in a list of 10 reads "3/10".
            viewHolder.perTv.setText(position + 1 + "/" + mItemDataList.size());
        }

        if (viewHolder.srtTv != null) {
            // The SPANNABLE buffer type is needed because getEachWord casts getText() to
            // Spannable.
            viewHolder.srtTv.setText(srt.getSrtBody(), TextView.BufferType.SPANNABLE);
            getEachWord(viewHolder.srtTv);
            // LinkMovementMethod sends taps to the ClickableSpans and selects the tapped span's
            // range, which the span's onClick then reads.
            viewHolder.srtTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (viewHolder.recordLenTv != null) {
            CLog.d(TAG, "srt.getTimeLen():" + srt.getTimeLen());
            // Rounds to two decimals of the value divided by 1000: 2345 gives 234.5f, which rounds
            // to 235, and 235 / 100 gives "2.35s".
            double len = (double)Math.round(srt.getTimeLen() * 1.0f / 10) / 100;
            viewHolder.recordLenTv.setText(len + "s");
        }

        if (viewHolder.recordPgbar != null) {
            // Progress is shown only when both lengths are positive; otherwise it is reset to 0 so
            // a recycled row doesn't keep an earlier line's progress.
            if (srt.getTotalDataLen() > 0 && srt.getRecordDataLen() > 0) {
                viewHolder.recordPgbar.setMax(srt.getTotalDataLen());
                viewHolder.recordPgbar.setProgress(srt.getRecordDataLen());
            } else {
                viewHolder.recordPgbar.setProgress(0);
            }

            CLog.d("DubbingAdapter", "setViewHolder record data len:" + srt.getRecordDataLen());
            CLog.d("DubbingAdapter", "setViewHolder total data len:" + srt.getTotalDataLen());
        }

        // Listeners are re-set on every bind so their closures capture this row's current position
        // and srt rather than a recycled row's old ones.
        if (isSingleModule) {
            if (viewHolder.recordSoundBtn != null) {
                viewHolder.recordSoundBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRecordBtnClick(position, srt, viewHolder);
                    }
                });
                viewHolder.recordSoundBtn.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mListener.onRecordBtnLongClick(position, srt, viewHolder);
                        // Returning true consumes the long press so a normal click is not also
                        // delivered.
                        return true;
                    }
                });
            }

            if (viewHolder.playBackBtn != null) {
                viewHolder.playBackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onPlayBtnClick(position, srt, viewHolder);
                    }
                });

                // Playback is offered only once some recorded data exists for this line.
                if (srt.getRecordDataLen() <= 0) {
                    viewHolder.playBackBtn.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.playBackBtn.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.recordSoundBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playBackBtn.setVisibility(View.INVISIBLE);
            viewHolder.recordSoundBtn.setVisibility(View.INVISIBLE);
        }

    }

    private void initWordDialog() {
        // Connection timeout of 5000 ms for the dictionary requests.
        httpUtils = new HttpUtils(5000);
        // One player is reused for every pronunciation; makeSound resets it before each use.
        mediaPlayer = new MediaPlayer();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在获取中...");
        dialogContentView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_show_word, null);
        // Swallow clicks so they don't reach views beneath the word panel
        dialogContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The panel is added to the bottom of the wrapper once; a successful lookup shows it by
        // making the wrapper visible.
        flWordWrapper.addView(dialogContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialogContentView.findViewById(R.id.speak).setOnClickListener(dialogOnclickListener);
        dialogContentView.findViewById(R.id.add_to_word_book).setOnClickListener(dialogOnclickListener);
    }

    /**
     * 处理每个句子中的单词，设置可点击
     */
    public void getEachWord(TextView textView) {

        // Colour used to highlight the currently selected (tapped) word.
        textView.setHighlightColor(0xFFC2E066);

        Spannable spans = (Spannable)textView.getText();

        // A trailing space is appended so the last word also has a closing index in the list.
        Integer[] indices = getIndices(textView.getText().toString().trim() + " ", ' ');

        int start = 0;
        int end = 0;
        // Only the first line is made clickable. E.g. "Hello world\n…": lengthEnd is 11; index 5
        // spans 0–5 ("Hello"), then the next index passes 11, so 6–11 ("world") is spanned and the
        // loop stops. If there is no newline, or it sits at index 0, the whole text is used.
        int lengthEnd = spans.toString().indexOf('\n');
        if (lengthEnd <= 0) {
            lengthEnd = spans.length();
        }

        for (int i = 0; i < indices.length; i++) {
            // Each word needs its own span instance; one Spannable cannot hold the same span
            // object at two ranges.
            ClickableSpan clickSpan = getClickableSpan();
            if (indices[i] < lengthEnd) {
                end = indices[i];
            } else {
                end = lengthEnd;
            }

            spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (end == lengthEnd) {
                break;
            }

            // Skips the separating space so the next span starts at the next word.
            start = end + 1;
        }
    }

    private ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IShowDubbingApplication.getInstance().youmengEvent("event_id_click_word");
                // Clears the selection in the previously tapped TextView so only one word stays
                // highlighted across rows.
                if (tvLast != null && !tvLast.equals(widget)) {
                    Selection.setSelection((Spannable)tvLast.getText(), 0, 0);
                }
                tvLast = (TextView)widget;
                if (mListener != null) {
                    mListener.onWordClick();
                }

                TextView tv = (TextView)widget;
                // Relies on the selection set by LinkMovementMethod; with no selection there is
                // nothing to look up.
                if (tv.getSelectionStart() < 0 || tv.getSelectionEnd() <= tv.getSelectionStart()) {
                    return;
                }

                String s = tv.getText().subSequence(tv.getSelectionStart(), tv.getSelectionEnd()).toString();
                // E.g. "world!" becomes "world", and "\"it's\"" becomes "it's"; a token with no
                // letters gives null and shows a toast.
                String tmp = deleteNonAlpha(s);
                if (tmp == null || tmp.length() == 0) {
                    ToastUtils.show(context, "没有找到相关单词");
                    return;
                }
                getInfoFromYoudao(tmp);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF2B2B2B);
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * 获取字符串中指定字符的index集合
     */
    public static Integer[] getIndices(String s, char c) {
        // Collects every position of c, e.g. "a b c " with ' ' gives [1, 3, 5]; if c is absent the
        // array is empty.
        int pos = s.indexOf(c, 0);
        List<Integer> indices = new ArrayList<Integer>();
        while (pos != -1) {
            indices.add(pos);
            pos = s.indexOf(c, pos + 1);
        }

        return indices.toArray(new Integer[0]);
    }

    /**
     * 去除单词首尾的非字母字符
     */
    public static String deleteNonAlpha(String s) {
        // Trims only the leading and trailing non-letters and keeps interior ones; returns null
        // when s has no letter at all.
        String tmp = null;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) {
                tmp = s.substring(i);
                break;
            }
        }
        if (tmp == null) return null;
        for (int i = tmp.length() - 1; i >= 0; i--) {
            if (Character.isLetter(tmp.charAt(i))) {
                tmp = tmp.substring(0, i + 1);
                break;
            }
        }
        return tmp;
    }

    /**
     * 有道翻译API
     */
    private void getInfoFromYoudao(String word) {
        // The word is URI-encoded before being appended as the q parameter of a GET to the
        // server's dictionary path.
        String url = Server.getUrl("/youdao/fanyiapi?key=") + "YOUR_YOUDAO_API_KEY&type=data&doctype=json&version=2.0&q=" + Uri.encode(word);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens when the request starts and is dismissed on both
                // success and failure.
                progressDialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                ToastUtils.show(context, "词库暂时还没有翻译");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if (responseInfo.result == null) {
                    ToastUtils.show(context, "词库暂时还没有翻译");
                    return;
                }
                YoudaoData result = null;
                try {
                    // Any parse exception ends in the same "no translation" toast as a null body
                    // or a missing query.
                    result = gson.fromJson(responseInfo.result, new TypeToken<YoudaoData>() {
                    }.getType());
                } catch (Exception e) {
                    ToastUtils.show(context, "词库暂时还没有翻译");
                    return;
                }
                if (result == null || result.query == null) {
                    ToastUtils.show(context, "词库暂时还没有翻译");
                    return;
                }

                // The query may contain HTML entities; Html.fromHtml turns them into plain text
                // before the word is shown and stored.
                mWord = Html.fromHtml(result.query).toString();

                if (result.basic != null) {
                    String textTmp;
                    // A missing phonetic is stored as an empty string and then left out of the
                    // heading.
                    usPhonetic = result.basic.us_phonetic;
                    if (usPhonetic != null) {
                        textTmp = mWord + " |" + result.basic.us_phonetic + "|";
                    } else {
                        usPhonetic = "";
                        textTmp = mWord;
                    }
                    ((TextView) dialogContentView.findViewById(R.id.tv_word)).setText(textTmp);

                    meaning = new StringBuffer();
                    // Each explanation is put on its own line for the panel and for the saved
                    // meaning.
                    for (String srt : result.basic.explains) {
                        meaning.append(srt + "\n");
                    }
                    ((TextView)dialogContentView.findViewById(R.id.tv_explanation)).setText(meaning);

                    try {
                        // Sets the add button's label from whether this user already has the word
                        // stored; any exception falls back to the "add" label.
                        List<Word> list = DataBaseHelper.getInstance().findAllWordListByWordName("" + IShowDubbingApplication.getInstance().getUser_2().uid, mWord);
                        if (list != null && list.size() != 0) {
                            ((TextView) dialogContentView.findViewById(R.id.add_to_word_book)).setText("已经添加");
                        } else {
                            ((TextView) dialogContentView.findViewById(R.id.add_to_word_book)).setText("加入生词本");
                        }
                    } catch (Exception e) {
                        ((TextView) dialogContentView.findViewById(R.id.add_to_word_book)).setText("加入生词本");
                    }

                    // The panel is shown only when basic data is present, and the pronunciation
                    // then plays automatically with type 1.
                    flWordWrapper.setVisibility(View.VISIBLE);
                    makeSound(mWord, 1);
                } else {
                    ToastUtils.show(context, "词库暂时还没有翻译");
                    return;
                }
            }
        });
    }

    /**
     * One listener serves both panel buttons and picks the action by view id.
     */
    private View.OnClickListener dialogOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.speak:
                    makeSound(mWord, 1);
                    break;
                case R.id.add_to_word_book:
                    saveWord();
                    break;
            }
        }
    };

    /**
     * 保存生词
     */
    private void saveWord() {
        // If the current user already has the word stored, it only shows a toast; otherwise it
        // saves locally, relabels the button and starts the upload.
        List<Word> list = DataBaseHelper.getInstance().findAllWordListByWordName("" + IShowDubbingApplication.getInstance().getUser_2().uid, mWord);
        if (list != null && list.size() != 0) {
            ToastUtils.show(context, "已加入生词本");
        } else {
            Word word = new Word();
            word.word = mWord;
            word.uid = NetInterface.getInstance().getUid();
            word.meaning = meaning.toString();
            word.usphonetic = usPhonetic;
            DataBaseHelper.getInstance().saveOrUpdateWord(word);
            ((TextView) dialogContentView.findViewById(R.id.add_to_word_book)).setText("已经添加");
            new AddWord(context, word).execute();
        }
    }

    /**
     * Wraps a single word in a list because addWords takes a list.
     */
    private class AddWord extends SimpleResultTask {
        private List<Word> words = new ArrayList<Word>();

        protected AddWord(Context context, Word wordtemp) {
            super(context);
            this.words.add(wordtemp);
        }

        @Override
        protected com.prilavex.peiyin.model.Result getData() throws Exception {
            return NetInterface.getInstance().addWords(context, words, true);
        }

        @Override
        protected void onResultSuccess() {
            for (Word word : words) {
                // On a successful upload each word is marked uploaded = 1 and saved again, so the
                // local row records the upload; on error it keeps its earlier saved state.
                word.uploaded = 1;
            }
            DataBaseHelper.getInstance().saveOrUpdateWordList(words);
        }

        @Override
        protected void onResultError() {
            super.onResultError();
        }
    }

    /**
     * reset() puts the player back to idle so setDataSource is valid whatever it was doing;
     * prepareAsync loads the network stream off the UI thread and onPrepared starts playback. Any
     * exception is only printed.
     */
    private void makeSound(String word, int type) {
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(Server.getUrl("/youdao/dictvoice?audio=") + Uri.encode(word) + "&type=" + type);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this sets the OnDisplayListener that getView calls when row 0 is bound.
     */
    public void setDialogOnclickListener(OnDisplayListener onDisplayListener) {
        this.onDisplayListener = onDisplayListener;
    }

    /**
     * Hands the caller row 0's holder each time that row is bound.
     */
    public interface OnDisplayListener {
        void firstItemShow(ViewHolder viewHolder);
    }
}
