/*
 * Shows a group's members in a grid, read from the launching Intent. Depending on the group's
 * level, an add tile and a remove tile can follow the real members. GroupMember.attach tells the
 * tiles apart: 0 is a member, 1 is the add tile and 2 is the remove tile. onItemClick routes taps:
 * the add tile opens the invite screen, and the remove tile toggles the adapter's delete mode. A
 * member tap opens that user's space, but only while delete mode is off.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseActivity;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.GroupMember;
import com.prilavex.peiyin.group.GroupMemberAdapter;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.ArrayList;

/**
 * 群成员
 */
public class GroupMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener, ActionBarViewHelper.OnActionBarButtonClick {

    private ActionBarViewHelper actionBarViewHelper;
    private GridView gvGroupMenber;
    private GroupMemberAdapter adapter;
    private ArrayList<GroupMember> memberList;
    private ChatGroup chatGroup;
    /**
     * Counts real members only, so the add and remove tiles are left out. initNum sets it before
     * initViews builds the title from it.
     */
    private int number;
    /**
     * Kept so onItemClick can swap the remove tile's icon between pressed and normal; it stays
     * null when the level is neither 1 nor 2.
     */
    private GroupMember reduce;

    /**
     * The list and the group go in as Serializable extras, under the same keys that onCreate reads
     * back.
     */
    public static Intent createIntent(Context context, ArrayList<GroupMember> memberList, ChatGroup chatGroup) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("GroupMemberList", memberList);
        intent.putExtra("ChatGroup", chatGroup);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_activity);
        memberList = (ArrayList<GroupMember>) getIntent().getSerializableExtra("GroupMemberList");
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("ChatGroup");
        initNum();
        initViews();
    }

    /**
     * A null list counts as 0 members, so the title then reads e.g. "(0)".
     */
    private int initNum() {
        if (memberList != null) {
            number = memberList.size();
        } else {
            number = 0;
        }
        return number;
    }

    private void initViews() {
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(), this, getString(R.string.text_group_member) + "(" + number + ")", R.drawable.ic_back, 0, null, null);
        actionBarViewHelper.show();
        gvGroupMenber = (GridView) findViewById(R.id.member_gridView);
        adapter = new GroupMemberAdapter(this, chatGroup.getGroupId(), chatGroup.getLevel());
        adapter.addList(memberList);
        // Any non-zero level gets the add tile. Only levels 1 and 2 also get the remove tile,
        // which is placed after the add tile.
        if (chatGroup.getLevel() != 0) {
            GroupMember plus = new GroupMember(1, R.drawable.btn_add_group_member_normal);
            adapter.add(plus);
        }
        if (chatGroup.getLevel() == 1 || chatGroup.getLevel() == 2) {
            reduce = new GroupMember(2, R.drawable.btn_delete_group_member_normal);
            adapter.add(reduce);
        }
        gvGroupMenber.setAdapter(adapter);
        gvGroupMenber.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final GroupMember menber = adapter.getItem(position);
        // Tapping add while delete mode is on first leaves delete mode and resets the remove icon,
        // then opens the invite screen.
        if (adapter.getDeleteViewVisible() && menber.attach == 1) {
            reduce.resId = R.drawable.btn_delete_group_member_normal;
            adapter.setDeleteViewVisible(false);
            startActivity(GroupInviteActivity.createIntent(this, chatGroup.getGroupId()));
        } else if (!adapter.getDeleteViewVisible() && menber.attach == 1) {// 加号
            startActivity(GroupInviteActivity.createIntent(this, chatGroup.getGroupId()));
        } else if (menber.attach == 2) {// 减号
            // changeDeleteViewVisible flips the mode, and its return value picks the icon: true
            // gives the pressed icon and false the normal one.
            if (adapter.changeDeleteViewVisible()) {
                reduce.resId = R.drawable.btn_delete_group_member_pressed;
            } else {
                reduce.resId = R.drawable.btn_delete_group_member_normal;
            }
        } else if (!adapter.getDeleteViewVisible() && menber.attach == 0) {
            // Member taps reach this branch only while delete mode is off; otherwise they are
            // ignored.
            SpaceActivity.start(this, menber.uid, menber.nickname);
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

}
