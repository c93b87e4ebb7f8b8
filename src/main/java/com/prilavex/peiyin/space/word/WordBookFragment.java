/*
 * Lists the current user's saved words and lets them be removed one at a time or in batches. When
 * the view is created, words stored locally with upload status "0" are uploaded first; after that,
 * or when there is nothing to upload, the list is fetched from the server and mirrored into the
 * database with upload status 1, and any failure falls back to the database copy. A long press,
 * outside edit mode, asks to delete one word, while edit mode lets the user tick several words and
 * delete them with one button. Both paths send the deletion off asynchronously and, on success,
 * remove the words from the adapter and the database in one shared callback.
 */
package com.prilavex.peiyin.space.word;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.photo.OnAsyncTaskFinishListener;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordBookFragment extends BaseFragment implements GetWordBookListTask.ITaskResult, View.OnClickListener, OnAsyncTaskFinishListener {
	private View rootView;
	private ListView listView;
	private Button deleteBtn;
	private WordBookListAdapter wordBookListAdapter;
	private Activity activity;
	/** 长按删除单词提示对话框 */
	private SimpleAlertDialog delectWordDialog;
	/** 整体编辑显示对话框 */
	private SimpleAlertDialog deleteDialog;
	private DataBaseHelper dataBaseHelper;
	/**
	 * Filled in getUnUploadWordBookFromDbAndUploadIt and read again by onAddFinishListener, which
	 * marks the same list as uploaded.
	 */
	private List<Word> localunuploadlist;
	private List<Word> deleteList;
	private int uid;
	/** 是否在编辑状态 */
	private boolean isEditState;
	/**
	 * Position chosen by the last long press; the single-delete dialog and the non-edit branch of
	 * onDeleteFinishListener both read it, so it must be set before that dialog is shown.
	 */
	private int delWordPos = -1;

	private OnAsyncTaskFinishListener onAddFinishListener = new OnAsyncTaskFinishListener() {

		@Override
		public void OnTaskFinished(boolean isSuceess, String desc) {
			// After a successful upload the local rows are marked uploaded and the server list is
			// fetched; that fetch ends in onSuccess or onFail.
			if (isSuceess) {
				saveWord(localunuploadlist);// 更新成已经上传状态(update)
				new GetWordBookListTask(activity, WordBookFragment.this).execute();
			} else {// 上传失败，暂时不更新服务器，从数据库去数据
				wordBookListAdapter.addList(getWordBookFromDb());
				listView.setVisibility(View.VISIBLE);
			}
		}
	};

	private AdapterView.OnItemClickListener onWordListItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if (isEditState) {
				// Tapping flips the word's selection, so tapping two words and then one of them
				// again leaves a count of 1 and a button label ending in (1).
				wordBookListAdapter.getDatas().get(pos).isSelected = !wordBookListAdapter.getDatas().get(pos).isSelected;
				wordBookListAdapter.notifyDataSetChanged();
				int count = getSelectCount();

				if (deleteBtn != null) {
					String textString = getString(R.string.btn_text_delete);
					if (count > 0) {
						deleteBtn.setText(textString + "(" + count + ")");
					} else {
						deleteBtn.setText(textString);
					}
				}
			} else {
				// Outside edit mode a tap hands the position to the adapter through setUnFoldPos
				// instead of selecting.
				wordBookListAdapter.setUnFoldPos(pos);
			}
		}
	};

	private AdapterView.OnItemLongClickListener onWordListItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
			// Consuming the long press in edit mode keeps the single-delete dialog from opening
			// while a batch selection is in progress.
			if (isEditState) {
				return true;
			}
			delWordPos = pos;
			delectWordDialog.show();
			return true;
		}
	};

	public static WordBookFragment newInstance() {
		WordBookFragment visitorFragment = new WordBookFragment();
		return visitorFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		deleteDialog = new SimpleAlertDialog(activity, buttonClick, getResources().getString(
				R.string.text_dlg_clear_newword));
		init();
	}

	private void init() {
		deleteList = new ArrayList<Word>();
		dataBaseHelper = DataBaseHelper.getInstance();
		uid = IShowDubbingApplication.getInstance().getUser_2().uid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_with_bg, null);
		listView = (ListView) rootView.findViewById(R.id.list);
		wordBookListAdapter = new WordBookListAdapter(activity);
		listView.setAdapter(wordBookListAdapter);
		listView.setOnItemClickListener(onWordListItemClick);
		listView.setOnItemLongClickListener(onWordListItemLongClick);
		deleteBtn = (Button) rootView.findViewById(R.id.delete_btn);
		deleteBtn.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		delectWordDialog = new SimpleAlertDialog(activity, obcDelectWord, getResources().getString(
				R.string.text_dlg_clear_newword));
		// The long-press dialog is created here rather than in onCreate, and the first load starts
		// only once the views exist, because the callbacks touch listView and the adapter.
		getUnUploadWordBookFromDbAndUploadIt();
	}

	private void getUnUploadWordBookFromDbAndUploadIt() {
		if (dataBaseHelper != null) {
			// Status "0" selects this user's words not yet uploaded; with no rows, or no database
			// helper, the code goes straight to the server fetch.
			localunuploadlist = dataBaseHelper.findAllWordListByUploadStatu(String.valueOf(uid), "0");
		}
		if ((localunuploadlist != null) && (localunuploadlist.size() > 0)) {
			new AddWordTask(getActivity(), localunuploadlist, onAddFinishListener).execute();
		} else {
			new GetWordBookListTask(activity, this).execute();
		}
	}

	private int getSelectCount() {
		int count = 0;
		if (wordBookListAdapter.getDatas() != null) {
			Iterator<Word> it = wordBookListAdapter.getDatas().iterator();
			while (it.hasNext()) {
				if (it.next().isSelected) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Builds a fresh Word from the server copy, taking the uid from NetInterface, and stores it
	 * with uploaded set to 1.
	 */
	private void saveWord(Word dbWordBook) {
		if (dataBaseHelper != null) {
			Word photosAndWords = new Word();
			photosAndWords.word = dbWordBook.getWord();
			photosAndWords.uid = NetInterface.getInstance().getUid();
			photosAndWords.meaning = dbWordBook.getMeaning().toString();
			photosAndWords.usphonetic = dbWordBook.getUsphonetic();
			photosAndWords.uploaded = 1;
			dataBaseHelper.saveOrUpdateWord(photosAndWords);
		}
	}

	/**
	 * Marks every word in the list as uploaded before writing them all in one database call.
	 */
	private void saveWord(List<Word> dbWordBookList) {
		for (Word word : dbWordBookList) {
			word.setUploaded(1);
		}
		if (dataBaseHelper != null) {
			dataBaseHelper.saveOrUpdateWordList(dbWordBookList);
		}
	}

	@Override
	public void onSuccess(List<Word> wordlist) {
		wordBookListAdapter.addList(wordlist);
		listView.setVisibility(View.VISIBLE);
		// Each word fetched from the server is also written to the database, so onFail can later
		// show it offline.
		for (Word word : wordlist) {
			saveWord(word);
		}
	}

	@Override
	public void onFail(String msg) {
		wordBookListAdapter.addList(getWordBookFromDb());
		listView.setVisibility(View.VISIBLE);
	}

	private List<Word> getWordBookFromDb() {
		List<Word> wordList = null;
		if (dataBaseHelper != null) {
			wordList = dataBaseHelper.findAllWordListById(String.valueOf(uid));
		}
		return wordList;
	}

	public void isEditState(boolean isEditState) {
		if (deleteBtn != null) {

			// With no words loaded, the list view is hidden whichever way the mode is switched.
			if (wordBookListAdapter.getDatas().size() == 0) {
				listView.setVisibility(View.GONE);
			}

			if (isEditState) {
				deleteBtn.setVisibility(View.VISIBLE);
			} else {
				deleteBtn.setVisibility(View.GONE);
				// Leaving edit mode clears every tick, so re-entering starts with nothing
				// selected.
				setPhotoListNoSelect();
			}

			if (wordBookListAdapter != null) {
				wordBookListAdapter.setEditState(isEditState);
			}
			deleteBtn.setText(R.string.btn_text_delete);
			this.isEditState = isEditState;
		}
	}

	private void setPhotoListNoSelect() {
		if (wordBookListAdapter.getDatas() != null) {
			Iterator<Word> it = wordBookListAdapter.getDatas().iterator();
			while (it.hasNext()) {
				it.next().isSelected = false;
			}
		}
	}

	public boolean isEditState() {
		return isEditState;
	}

	/**
	 * Comma-joined names built by deletePhotoList and read by buttonClick when the batch-delete
	 * dialog is confirmed.
	 */
	String wordIds = "";
	private OnAsyncTaskFinishListener onDeleteFinishListener = new OnAsyncTaskFinishListener() {

		@Override
		public void OnTaskFinished(boolean isSuceess, String desc) {
			// isEditState tells the two delete paths apart: a batch delete comes from the
			// edit-mode delete button, a single delete from a long press outside edit mode.
			if (isEditState) {
				if (isSuceess) {
					if (wordBookListAdapter != null) {
						// The broadcast carries the negated batch size, so deleting 3 words sends
						// -3.
						OtherUtils.sendBroadcastNumChange(getActivity(), "key_new_word_add", 0 - deleteList.size());
						wordBookListAdapter.getDatas().removeAll(deleteList);
						deleteWords(deleteList);
						deleteList.clear();
					}
				}
				deleteBtn.setText(R.string.btn_text_delete);
			} else {
				// 单条删除
				if (isSuceess) {
					// The word is looked up again at delWordPos before the adapter row is removed.
					String wordname = ((Word) wordBookListAdapter.getItem(delWordPos)).getWord();
					deleteWord(wordname);
					wordBookListAdapter.remove(delWordPos);
				}
			}

			// An empty result hides the list; otherwise the adapter is told to redraw.
			if (wordBookListAdapter.getDatas().size() == 0) {
				listView.setVisibility(View.GONE);
			} else {
				wordBookListAdapter.notifyDataSetChanged();
			}
		}
	};
	private OnButtonClick buttonClick = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			YouMengEvent.youMengEvent("me_my_new_words", "click", "delete");
			new DeleteWordAsyncTask(activity, wordIds, onDeleteFinishListener).execute();
		}

		@Override
		public void onNegBtnClick() {
		}

	};
	/** 长按删除单词确认监听 */
	private OnButtonClick obcDelectWord = new OnButtonClick() {

		@Override
		public void onPosBtnClick() {
			// The name at delWordPos is sent alone as the deletion argument, in the same place the
			// batch path passes its comma-joined list.
			String wordname = ((Word) wordBookListAdapter.getItem(delWordPos)).getWord();
			new DeleteWordAsyncTask(getActivity(), wordname, onDeleteFinishListener).execute();
		}

		@Override
		public void onNegBtnClick() {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			deletePhotoList();
			break;
		}

	}

	private void deletePhotoList() {
		if (deleteList != null) {
			deleteList.clear();
		}
		wordIds = "";
		if (wordBookListAdapter.getDatas() != null) {
			for (Word word : wordBookListAdapter.getDatas()) {
				if (word.isSelected) {
					// Each selected word is prefixed with a comma, so ticking apple and book
					// yields ",apple,book".
					wordIds += "," + word.getWord();
					if (deleteList != null) {
						deleteList.add(word);
					}
				}
			}
		}

		// deleteList is created in init, so it is always non-null here; with nothing ticked a
		// toast is shown and no request is made.
		if (deleteList.size() > 0) {
			// Dropping the first character removes the leading comma, turning ",apple,book" into
			// "apple,book".
			wordIds = wordIds.substring(1, wordIds.length());
			deleteDialog.show();
		} else {
			ToastUtils.show(activity, R.string.toast_choice_nothing);
		}
	}

	@Override
	public void OnTaskFinished(boolean isSuceess, String desc) {

	}

	private void deleteWords(List<Word> words) {
		if (dataBaseHelper != null) {
			dataBaseHelper.deleteWordList(words);
		}

	}

	private void deleteWord(String wordname) {
		if (dataBaseHelper != null) {
			dataBaseHelper.deleteByWordName(String.valueOf(uid), wordname);
		}
	}
}
