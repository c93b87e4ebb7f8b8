/*
 * Tag selection step: shows the tags of the bean's group type as chips and keeps
 * groupTemp.groupTag in step with taps, enabling Next only while at least one tag is picked. If
 * the type has no tag list yet, GetGroupTagTask loads it; tags already in the bean are marked
 * chosen, and Next becomes a confirm button that returns the bean with setResult instead of
 * opening GroupEnsureActivity.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.groupEdit.GroupEditActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.List;

public class GroupTagActivity extends BaseActivityWithBroadCast implements
        AutoNextLineLayout.ChoiceListener,
        OnLoadFinishListener, ActionBarViewHelper.OnActionBarButtonClick {
    private ActionBarViewHelper actionBarViewHelper;
    private AutoNextLineLayout autoNextLineLayout;
    private GroupTempBean groupTemp;// 需要编辑显示的bean
    private TextView tvNext;// 下一步按钮

    public static Intent createIntent(Context context, GroupTempBean groupTempBean) {
        Intent intent = new Intent(context, GroupTagActivity.class);
        intent.putExtra("GroupTempBean", groupTempBean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_tag_activity);
        initDatas();
        initViews();
    }

    private void initDatas() {
        groupTemp = (GroupTempBean) getIntent().getSerializableExtra("GroupTempBean");
    }

    private void initViews() {
        //显示标题栏
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this,
                groupTemp.groupType.name + getResources().getString(R.string.text_classify),
                R.drawable.ic_back, 0, null, getString(R.string.btn_text_group_next));
        actionBarViewHelper.show();


        tvNext = actionBarViewHelper.getTvRight();
        // Enabled at once when the bean already carries tags.
        tvNext.setEnabled(groupTemp.groupTag.size() != 0);
        autoNextLineLayout = (AutoNextLineLayout) findViewById(R.id.group_tag);

        // A null list means the tags were not loaded yet, so they are fetched by type ID.
        if (groupTemp.groupType.tag == null) {
            new GetGroupTagTask(this, GroupTagActivity.this, groupTemp.groupType.id + "").execute();
        } else {
            autoNextLineLayout.addChildList(groupTemp.groupType.tag);
        }
        autoNextLineLayout.setMyChoiceListener(this);
    }

    @Override
    public void textChoice(GroupTag groupTag) {
        int choice = groupTag.choice;
        GroupTag tag = containTag(groupTemp.groupTag, groupTag.id);
        if (tag != null && choice == 0) {//已取消选中，需要从群的标签列表里面删除
            groupTemp.groupTag.remove(tag);
        } else if (tag == null && choice == 1) {//新选中，需添加到群的标签列表
            groupTemp.groupTag.add(groupTag);
        }
        tvNext.setEnabled(groupTemp.groupTag.size() != 0);
    }

    /**
     * Linear search returning the first tag with the ID, or null when none matches or the list is
     * empty.
     */
    public GroupTag containTag(List<GroupTag> groupTags, int id) {
        GroupTag tag = null;
        for (GroupTag t : groupTags) {
            if (id == t.id) {
                tag = t;
                break;
            }
        }
        return tag;
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        if (result != null) {
            // Only the first type's tag list in the result is used.
            List<GroupType> groupTypes = (List<GroupType>) result;
            List<GroupTag> list = null;
            if (groupTypes != null && groupTypes.size() > 0) {
                list = groupTypes.get(0).tag;
            }
            if (list != null && list.size() > 0) {
                for (GroupTag groupTag : list) {
                    // Each loaded tag whose ID is already in the bean takes the bean's name and is
                    // marked chosen.
                    for (GroupTag tag : groupTemp.groupTag) {
                        if (groupTag.id == tag.id) {
                            groupTag.name = tag.name;
                            groupTag.choice = 1;
                        }
                    }
                }
                // Stored on the type so the bean carries the full list.
                groupTemp.groupType.tag = list;
                autoNextLineLayout.addChildList(groupTemp.groupType.tag);
                tvNext.setText(getString(R.string.btn_text_dlg_sure));
                // Any load that yields tags switches Next into return-result mode.
                tvNext.setTag(R.id.tag_edit, "Edit");
            }
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Nothing happens while no tag is chosen.
        if (groupTemp.groupTag.size() > 0) {
            if ("Edit".equals(tvNext.getTag(R.id.tag_edit))) {
                Intent intent = new Intent(this, GroupEditActivity.class);
                // TagIds holds the chosen IDs joined with commas.
                intent.putExtra("TagIds", groupTemp.getGroupTagString());
                intent.putExtra("GroupTempBean", groupTemp);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                startActivity(GroupEnsureActivity.createIntent(this, groupTemp));
            }

        }
    }
}
