/*
 * Lists the locally stored, unpublished dubbing works from the database. The user can open one in
 * ShowVideoActivity or select several for deletion. Edit mode is toggled by the host
 * DubbingListActivity through editChange, which shows the adapter's checkboxes, swaps the label of
 * the host's top-right text view and shows the delete button. The adapter reports selection counts
 * back through changed. Deleting goes through a confirmation dialog; its positive button removes
 * the checked works from the database, the adapter and local storage, notifies the count listener
 * and leaves edit mode.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 未发布Fragment
 *
 */
public class UnPublishFragment extends BaseFragment implements DubbingListActivity.IEditOptions,ICheckedListChange,View.OnClickListener{
    private Activity activity;
    private DubbingListAdapter noPublishAdapter;
    private View rootView;
    private TextView topRightTv;
    private Button delete;
    private DubbingArtCountChangeInterface mDubbingArtCountChangeInterface;
    private SimpleAlertDialog delectMyDubbingDialog;
    /**
     * Works through the checked works in order: database rows first, then the host's unpublished
     * count is reduced by the number checked, then the adapter rows, then each work's video file.
     * Finally it leaves edit mode.
     */
    private OnButtonClick delectMyDubbingButtonClick = new OnButtonClick() {
        @Override
        public void onPosBtnClick() {
            DataBaseHelper.getInstance().deleteDubbingArtList(noPublishAdapter.getCheckedList());
            if (mDubbingArtCountChangeInterface != null)
                mDubbingArtCountChangeInterface.UnPublishReduce(noPublishAdapter.getCheckedList().size());
            noPublishAdapter.remove(noPublishAdapter.getCheckedList());
            deleteLocalDubbingArtFile(noPublishAdapter.getCheckedList());
            changeCheckBoxToInvisible();
        }

        @Override
        public void onNegBtnClick() {

        }
    };

    /**
     * The host's text view and count listener are stored in plain fields, not arguments, so only
     * instances made here have them; other paths leave both null.
     */
    public static UnPublishFragment newInstance(TextView rightTv, DubbingArtCountChangeInterface dubbingArtCountChangeInterface){
        UnPublishFragment fragment = new UnPublishFragment();
        fragment.topRightTv = rightTv;
        fragment.mDubbingArtCountChangeInterface = dubbingArtCountChangeInterface;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        // One confirmation dialog is built per onCreate and reused for every delete request.
        delectMyDubbingDialog = new SimpleAlertDialog(getActivity(), delectMyDubbingButtonClick, getResources().getString(R.string.text_dlg_clear_peiyin));
        // Registration uses key 1 and happens only under DubbingListActivity; under any other host
        // editChange is never called from outside.
        if(activity instanceof DubbingListActivity){
            ((DubbingListActivity)activity).addEditOptionsInterface(1, this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reuses the view built on the first call, so the list is inflated and loaded from the
        // database only once per fragment instance.
        if(rootView != null){
            return rootView;
        }
        rootView = inflater.inflate(R.layout.listview_with_bg, null);
        final TextView noVideo = (TextView)rootView.findViewById(R.id.tv_has_no);
        noVideo.setText(R.string.text_no_local_dub);
        initListView(rootView);
        delete = (Button)rootView.findViewById(R.id.delete_btn);
        delete.setOnClickListener(this);
        return rootView;
    }

    /**
     * Sets the top-right label from the adapter's checkbox state: cancel while checkboxes show,
     * edit otherwise or before the adapter exists.
     */
    public void flashEditStatu(){
        if(null != topRightTv){
            if(noPublishAdapter != null && noPublishAdapter.getVisibleCB()){
                topRightTv.setText(R.string.btn_text_cancel);
            }else{
                topRightTv.setText(R.string.text_edit);
            }
        }
    }

    private void initListView(View rootView) {
        ListView noPublishDubbingArts = (ListView)rootView.findViewById(R.id.list);
        noPublishDubbingArts.setDividerHeight(0);
        // The fragment is passed as the adapter's ICheckedListChange, so checking rows calls
        // changed below; the signed-in user's id is passed too.
        noPublishAdapter = new DubbingListAdapter(activity,this, IShowDubbingApplication.getInstance().getUid());
        noPublishDubbingArts.setAdapter(noPublishAdapter);
        // Every dubbing work found in the local database is loaded in one go; the list has no
        // paging.
        noPublishAdapter.addList(DataBaseHelper.getInstance().findAllDubbingArtList());

        noPublishDubbingArts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                YouMengEvent.youMengEvent("me_my_dubbing_workclick", "click", "unrelese");
                // No header is added to this list, so the click position indexes the adapter
                // directly.
                DubbingArt da = (DubbingArt) noPublishAdapter.getItem(position);
                startActivity(ShowVideoActivity.createIntent(getActivity(),da));
            }
        });
    }

    @Override
    public void editChange() {
        // Toggles edit mode. The label and the delete button change only when a top-right text
        // view was supplied, so without one only the checkboxes toggle.
        if(noPublishAdapter.getVisibleCB()){
            noPublishAdapter.setCheckBoxVisible(false);
            if(null != topRightTv){
                topRightTv.setText(getResources().getString(R.string.text_edit));
                delete.setVisibility(View.GONE);
            }
        }else{
            noPublishAdapter.setCheckBoxVisible(true);
            if(null != topRightTv){
                topRightTv.setText(getResources().getString(R.string.btn_text_dlg_app_cancel));
                delete.setText(getString(R.string.btn_text_delete));
                delete.setVisibility(View.VISIBLE);
                YouMengEvent.youMengEvent("me_my_dubbing_edit", "click", "unrelese");
            }
        }
    }

    @Override
    public void changed(int count) {
        if(delete != null){
            String deleteText = getString(R.string.btn_text_delete);
            if(count > 0){
                delete.setText(deleteText + "("+ count + ")");
            }
            else{
                delete.setText(deleteText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The confirmation appears only when at least one work is checked; a null or empty
        // selection gives a toast instead.
        if(view == delete){
            List<DubbingArt> deleteLists = noPublishAdapter.getCheckedList();
            if(null != deleteLists && deleteLists.size() > 0){
                delectMyDubbingDialog.show();
            }else{
                ToastUtils.show(activity, R.string.toast_choice_nothing);
            }
        }
    }

    /**
     * Each work's local file path is taken from its video field.
     */
    private void deleteLocalDubbingArtFile(ArrayList<DubbingArt> checkedList) {
        for (DubbingArt dubbingArt : checkedList) {
            String path = dubbingArt.video;
            deleteFile(path);
        }
    }

    /**
     * Paths with no existing file are skipped.
     */
    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Leaves edit mode after a deletion; the button is hidden only when a top-right text view
     * exists.
     */
    public void changeCheckBoxToInvisible(){
        noPublishAdapter.setCheckBoxVisible(false);
        if(null != topRightTv){
            topRightTv.setText(R.string.text_edit);
            delete.setVisibility(View.GONE);
        }
    }
}
