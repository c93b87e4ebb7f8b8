/*
 * Shows a paged, searchable list of one user's fans and lets the owner pin or unpin a fan. A
 * PullToRefreshListViewLayoutHelper2 drives paging through fansIHelper.loadData, which queries the
 * server with an offset, a page size and the current search text. The search field starts a fresh
 * search on its editor action or the search button. When the shown uid is the signed-in user's,
 * the search header is added and a long press opens an option dialog whose pin option starts a
 * server task and updates the adapter at once. A tap opens the fan's space page.
 */
package com.prilavex.peiyin.space.fans;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvonor.publicutils.TaskUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.model.AttentionUser;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.AttentionUserEntity;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.space.SpaceScrollCheck;
import com.prilavex.peiyin.space.attention.AttentionListAdapter;
import com.prilavex.peiyin.task.SimpleResultTask;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;
import com.prilavex.peiyin.view.SimpleOptionDialog;

import java.util.List;

/**
 * 粉丝列表
 */
public class FansFragment  extends BaseFragment implements SpaceScrollCheck,View.OnClickListener{
    private static final String TAG="FansFragment";
    private Activity context;
    private EditText etSearch;
    private ImageView ivSearch;
    private AttentionListAdapter fansListAdapter;
    private PullToRefreshListViewLayoutHelper2<AttentionUser> fansHelper;
    /**
     * Both task fields stay set after a request is sent, so a new pin change can wait until both
     * tasks have finished.
     */
    AsyncTask<?, ?, ?> cancelTopTask;
    AsyncTask<?, ?, ?> topTask;
    private int uid;
    private SimpleOptionDialog optionDialog;

    /**
     * uid is stored in a plain field, not in arguments.
     */
    public static FansFragment newInstance(int uid) {
        FansFragment fragment = new FansFragment();
        fragment.uid = uid;
        return fragment;
    }

    private PullToRefreshListViewLayoutHelper2.IHepler<AttentionUser> fansIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<AttentionUser>(){

        // The offset is page times count: page 2 with count 20 asks the server for fans from 40.
        // It reads etSearch, so it needs onCreateView to have run. A missing response or list is
        // logged and returned as null.
        @Override
        public List<AttentionUser> loadData(int page, int lastId, int count)
                throws Exception {
            List<AttentionUser> data = null;
            AttentionUserEntity attentionUserEntity = NetInterface.getInstance().getFans(uid, page*count, count, etSearch.getText().toString());
            if(attentionUserEntity==null)
                CLog.d(TAG, "loadData attentionUserEntity == null");
            else if(attentionUserEntity.lists==null)
                CLog.d(TAG,"loadData attentionUserEntity.lists == null");
            else{
                data = attentionUserEntity.lists;
            }
            return data;
        }
        @Override
        public int getSourceId(AttentionUser t) {
            return 0;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // One option dialog is built per onCreate and reused for every long press.
        optionDialog = new SimpleOptionDialog(context, onOptionChoiceListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_contain_layout, null);
        LinearLayout contaner = (LinearLayout)rootView.findViewById(R.id.contaner);

        fansListAdapter = new AttentionListAdapter(context,uid,false);
        fansHelper = new PullToRefreshListViewLayoutHelper2<AttentionUser>(context, fansListAdapter, fansIHelper);
        fansHelper.getListView().setDivider(null);
        // Message shown when the fan list is empty; the icon id 0 passes no icon.
        fansHelper.setNoMessageAndIcoDrawableResid(getResources().getString(R.string.text_no_fans), 0);
        fansHelper.setItemClickListener(itemClickListener);

        View vSearch = LayoutInflater.from(context).inflate(R.layout.search_include, null);

        // The header and long press are added only on the signed-in user's own list. etSearch is
        // still read from the unattached header elsewhere, so searches on other users' lists use
        // its text, left empty by the code shown.
        if(uid == IShowDubbingApplication.getInstance().getUser_2().uid){
            fansHelper.getListView().addHeaderView(vSearch);
            fansHelper.setItemLongClickListener(onItemLongClickListener);
        }
        etSearch = (EditText)vSearch.findViewById(R.id.search_edt);
        etSearch.setHint(R.string.hint_search_fans);
        // Hides the keyboard and reloads from the first page with the current text; returning
        // false leaves the editor's default handling in place.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                AppUtils.hideInput(context, etSearch);
                fansHelper.reSearch();
                return false;
            }
        });
        ivSearch = (ImageView)vSearch.findViewById(R.id.search_btn);
        ivSearch.setOnClickListener(this);

        contaner.addView(fansHelper.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Any touch on the list hides the keyboard; returning false lets scrolling and clicks go
        // on as usual.
        fansHelper.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                AppUtils.hideInput(context, etSearch);
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after the view exists, because loadData reads the search
        // field.
        fansHelper.loadingFirstTime();
    }

    @Override
    public boolean checkIfToTheTop() {
        // True while the header or first row is the first visible item.
        return (fansHelper.getListView().getFirstVisiblePosition()<=0);
    }

    private SimpleOptionDialog.OnOptionChoiceListener onOptionChoiceListener = new SimpleOptionDialog.OnOptionChoiceListener() {

        @Override
        public void onOptionChoice(int position, Object object) {
            AttentionUser attentionuser = (AttentionUser)object;
            if(attentionuser != null){
                switch (position) {
                    case 0:
                        // A new pin change is allowed only once the last pin and unpin tasks have finished.
                        // sort 0 is treated as not pinned. The adapter is updated at once, without
                        // waiting for the server.
                        if(TaskUtils.checkIfFinished(topTask) && TaskUtils.checkIfFinished(cancelTopTask)){
                            if(attentionuser.sort == 0){
                                topTask = new TopMyFans(getActivity(),attentionuser.uid + "").execute();
                                fansListAdapter.top(attentionuser);
                            }else{
                                cancelTopTask = new CancelTopMyFans(getActivity(),attentionuser.uid + "").execute();
                                fansListAdapter.cancelTop(attentionuser);
                            }
                        }else{
                            ToastUtils.show(getActivity(), R.string.toast_wait_othertask);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener(){

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // Subtracts the header count: with the search header, the first fan is at position 1
            // and maps to 0. The header itself maps to -1 and is ignored. Returning true consumes
            // the press, so no tap follows.
            int pos = arg2 - fansHelper.getListView().getHeaderViewsCount();
            if(pos >= 0 && pos < fansListAdapter.getCount()){
                AttentionUser attentionuser = (AttentionUser) fansListAdapter.getDatas().get(pos);
                if(attentionuser.sort == 0){
                    // Both labels go out with option index 0, which onOptionChoice reads as pin
                    // when sort is 0 and as unpin otherwise.
                    optionDialog.show(attentionuser.nickname, R.string.text_top_fans, 0, attentionuser);
                }else{
                    if(attentionuser.sort != 0){
                        optionDialog.show(attentionuser.nickname, R.string.text_dlg_top_dub_cancel, 0, attentionuser);
                    }
                }
            }
            return true;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The same header offset applies. The header is added only on one's own list, so
            // elsewhere the count is 0 and the position is used as is.
            int pos = arg2 - fansHelper.getListView().getHeaderViewsCount();
            if(pos >= 0 && pos < fansListAdapter.getCount()){
                AttentionUser attentionuser = (AttentionUser) fansListAdapter.getDatas().get(pos);
                SpaceActivity.start(context, attentionuser.uid, attentionuser.nickname);
            }
        }

    };

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_btn){
            AppUtils.hideInput(context, etSearch);
            fansHelper.reSearch();
        }

    }
    /**
     * Sends a pin request for the fan's uid with type "fans". The success hook is empty because
     * the adapter was already updated when the task started.
     */
    private class TopMyFans extends SimpleResultTask{

        private String id;
        protected TopMyFans(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected com.prilavex.peiyin.model.Result getData() throws Exception {
            return NetInterface.getInstance().topMyMember(id,"fans");
        }

        @Override
        protected void onResultSuccess() {

        }

    }

    /**
     * Sends the matching unpin request for the fan's uid with type "fans". The success hook is
     * empty, since the adapter already shows the change.
     */
    private class CancelTopMyFans extends SimpleResultTask{

        private String id;

        protected CancelTopMyFans(Context context, String id) {
            super(context);
            this.id = id;
        }

        @Override
        protected com.prilavex.peiyin.model.Result getData() throws Exception {
            return NetInterface.getInstance().cancelTopMyMember(id, "fans");
        }

        @Override
        protected void onResultSuccess() {

        }

    }
}
