/*
 * Shows locally saved draft courses in a list and lets the user pick and delete them. The list is
 * loaded once from DataBaseHelper when the view is first built, and tapping a row opens
 * DubbingActivity for that draft's id. The host's title-bar TextView tracks edit mode, which
 * editChange toggles by showing or hiding the adapter's checkboxes and the delete button, while
 * changed keeps the button's count label current. Deleting asks for confirmation, then removes the
 * selected drafts from the database, the adapter and disk, reports the count through
 * DubbingArtCountChangeInterface and leaves edit mode.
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

import com.welvonor.publicutils.FileUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.DubbingActivity;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourse;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.util.OtherUtils;
import com.prilavex.peiyin.view.OnButtonClick;
import com.prilavex.peiyin.view.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */

public class DraftBoxFragment extends BaseFragment implements DubbingListActivity.IEditOptions, ICheckedListChange, View.OnClickListener {
    private DraftBoxAdapter draftBoxAdapter;
    private TextView topRightTv;
    private View rootView;
    private Activity activity;
    private Button delete;
    private SimpleAlertDialog delectMyDubbingDialog;
    private DubbingArtCountChangeInterface mDubbingArtCountChangeInterface;

    /**
     * Both references are kept in plain fields; later code null-checks them before use.
     */
    public static DraftBoxFragment newInstance(TextView rightTv, DubbingArtCountChangeInterface dubbingArtCountChangeInterface) {
        DraftBoxFragment drafBoxFragment = new DraftBoxFragment();
        drafBoxFragment.topRightTv = rightTv;
        drafBoxFragment.mDubbingArtCountChangeInterface = dubbingArtCountChangeInterface;
        return drafBoxFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, so activity is set by the time initListView passes it to the
        // adapter.
        activity = getActivity();
        delectMyDubbingDialog = new SimpleAlertDialog(getActivity(), delectMyDubbingButtonClick, getResources().getString(R.string.text_dlg_clear_peiyin));
        // Registers with the host list activity under index 2 so it can call this fragment's
        // IEditOptions methods.
        if (activity instanceof DubbingListActivity) {
            ((DubbingListActivity) activity).addEditOptionsInterface(2, this);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the title text from the adapter's mode; before the adapter exists it shows the edit
     * label.
     */
    public void flashEditStatu() {
        if (topRightTv != null) {
            if (draftBoxAdapter != null && draftBoxAdapter.getVisibleCB()) {
                topRightTv.setText(R.string.btn_text_cancel);
            } else {
                topRightTv.setText(R.string.text_edit);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached root on later calls, so the list and its data are built only once per
        // fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.listview_with_bg, null);
        ((TextView) rootView.findViewById(R.id.tv_has_no)).setText(R.string.text_no_local_dub);
        initListView(rootView);

        delete = (Button) rootView.findViewById(R.id.delete_btn);
        delete.setOnClickListener(this);
        return rootView;
    }

    private void initListView(View rootView) {
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                YouMengEvent.youMengEvent("me_my_dubbing_workclick", "click", "draft");//友盟事件点击作品卡片

                // Draft ids are held as strings; parseInt throws if one is not numeric.
                startActivity(DubbingActivity.createIntent(getActivity(), Integer.parseInt(draftBoxAdapter.getItem(position).id)));
            }
        });
        draftBoxAdapter = new DraftBoxAdapter(activity, this, IShowDubbingApplication.getInstance().getUid());
        listView.setAdapter(draftBoxAdapter);
        // Loads every saved draft once; later deletions update the adapter directly instead of
        // querying again.
        draftBoxAdapter.addList(DataBaseHelper.getInstance().findAllDraftBoxCourseList());
    }

    @Override
    public void editChange() {
        // Leaving edit mode also clears the selection inside setCheckBoxVisible. The delete button
        // is only shown or hidden when a title view was supplied.
        if (draftBoxAdapter.getVisibleCB()) {
            draftBoxAdapter.setCheckBoxVisible(false);
            if (topRightTv != null) {
                topRightTv.setText(getResources().getString(R.string.text_edit));
                delete.setVisibility(View.GONE);
            }
        } else {
            draftBoxAdapter.setCheckBoxVisible(true);
            if (topRightTv != null) {
                topRightTv.setText(getResources().getString(R.string.btn_text_dlg_app_cancel));
                delete.setText(getString(R.string.btn_text_delete));
                delete.setVisibility(View.VISIBLE);
                YouMengEvent.youMengEvent("me_my_dubbing_edit", "click", "draft");
            }
        }
    }

    @Override
    public void changed(int size) {
        if (delete != null) {
            String str = getString(R.string.btn_text_delete);
            // With 3 selected the button reads the delete text followed by (3); with none, just
            // the plain text.
            if (size > 0) {
                delete.setText(str + "(" + size + ")");
            } else {
                delete.setText(str);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == delete) {
            List<DraftBoxCourse> deleteLists = draftBoxAdapter.getCheckedList();
            // The confirmation dialog only opens with a non-empty selection; otherwise a toast
            // says nothing is chosen.
            if (deleteLists != null && deleteLists.size() > 0) {
                delectMyDubbingDialog.show();
            } else {
                ToastUtils.show(activity, R.string.toast_choice_nothing);
            }
        }
    }

    private OnButtonClick delectMyDubbingButtonClick = new OnButtonClick() {
        @Override
        public void onPosBtnClick() {
            // Every step below reads getCheckedList, so changeCheckBoxToInvisible, which clears
            // that list, must come last.
            DataBaseHelper.getInstance().deleteDraftBoxCourseList(draftBoxAdapter.getCheckedList());
            if (mDubbingArtCountChangeInterface != null) {
                mDubbingArtCountChangeInterface.DraftboxReduce(draftBoxAdapter.getCheckedList().size());
            }
            draftBoxAdapter.remove(draftBoxAdapter.getCheckedList());//从Adapter中移除
            deleteLocalFileDir(draftBoxAdapter.getCheckedList());//删除本地文件夹及文件

            changeCheckBoxToInvisible();//恢复删除前状态
        }

        @Override
        public void onNegBtnClick() {

        }

    };

    /**
     * 删除本地文件夹及文件
     */
    private void deleteLocalFileDir(ArrayList<DraftBoxCourse> dubbingArtList) {
        for (DraftBoxCourse draftBoxCourse : dubbingArtList) {
            // Each draft's files live in a folder named by its id under the root dir, e.g. id 42
            // maps to root + /draftBox/42.
            deleteFileDir(OtherUtils.getRootDirPath() + "/draftBox/" + draftBoxCourse.id);
        }
    }

    private void deleteFileDir(String path) {
        FileUtils.delFolder(path);
    }

    /**
     * 改变checkbox的状态为不可见
     */
    public void changeCheckBoxToInvisible() {
        // Hiding the checkboxes also empties the selection and redraws the list.
        draftBoxAdapter.setCheckBoxVisible(false);
        if (topRightTv != null) {
            topRightTv.setText(R.string.text_edit);
            delete.setVisibility(View.GONE);
        }
    }
}
