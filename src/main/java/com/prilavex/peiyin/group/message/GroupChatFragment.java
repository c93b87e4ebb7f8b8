/*
 * Shows one group's chat and the task posted in it, with the talking done by a GroupChatPresenter
 * made in onCreate. That presenter holds the message list. onCreateView hands the list to the chat
 * adapter once, and onChatMsgsChanged only asks the adapter to redraw. The send button passes the
 * input to the presenter, and onMsgSent empties the input. onWorkClick fills the course grid and
 * keeps the task whose id a course tap passes on. A work picked in DubbingListChoiceActivity comes
 * back through onActivityResult and is shared through the presenter.
 */
package com.prilavex.peiyin.group.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Course.CourseActivity;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.database.group.ChatGroup;
import com.prilavex.peiyin.group.wrapper.GroupWork;
import com.prilavex.peiyin.space.dubbingart.DubbingListChoiceActivity;

/**
 * The chat page of a group: the members' messages, an input to send one, and a task posted in the
 * group with its courses; tapping one opens the course to dub it for the group's task. One of my
 * works, picked in DubbingListChoiceActivity, can be sent into the chat.
 */
public class GroupChatFragment extends BaseFragment implements IGroupChatView, OnChanageTabListener {
    private static final String KEY_CHAT_GROUP = "key_chat_group";
    private static final String KEY_DUBBING_ART = "key_dubbing_art";
    /**
     * Matched in onActivityResult to tell the chosen-work result apart from other requests.
     */
    private static final int REQUEST_CHOOSE_ART = 21;
    private ChatGroup chatGroup;
    private ChatTaskAdapter taskAdapter;
    private TextView tvTask;
    /**
     * Set by onWorkClick just before the grid gets courses. In this class the grid is filled
     * nowhere else, so any course tap finds it set.
     */
    private GroupWork groupWork;
    private GroupChatPresenter presenter;
    private GroupChatAdapter chatAdapter;
    private EditText etMsg;

    public static GroupChatFragment newInstance(ChatGroup chatGroup, DubbingArt dubbingArt) {
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CHAT_GROUP, chatGroup);
        args.putSerializable(KEY_DUBBING_ART, dubbingArt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the presenter exists by the time the view reads
        // its messages and wires the buttons to it.
        chatGroup = (ChatGroup) getArguments().getSerializable(KEY_CHAT_GROUP);
        presenter = new GroupChatPresenter(this, getActivity(), chatGroup,
                (DubbingArt) getArguments().getSerializable(KEY_DUBBING_ART));
        presenter.init();
        addPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_chat, container, false);
        tvTask = (TextView) view.findViewById(R.id.tv_group_task);
        GridView gvTask = (GridView) view.findViewById(R.id.gv_group_task);
        taskAdapter = new ChatTaskAdapter(getActivity());
        gvTask.setAdapter(taskAdapter);
        gvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Course course = taskAdapter.getItem(position);
                // Opens the course with the group's two ids and the task id as text, e.g. a task
                // id of 57 is passed as "57".
                startActivity(CourseActivity.createIntent(getActivity(), course.id, chatGroup.getGroupId(),
                        chatGroup.getGotyeId(), String.valueOf(groupWork.id)));
            }
        });
        ListView lvChat = (ListView) view.findViewById(R.id.lv_group_chat);
        chatAdapter = new GroupChatAdapter(getActivity());
        // The adapter gets the presenter's list once here. Later changes reach the screen through
        // onChatMsgsChanged.
        chatAdapter.setDatas(presenter.getChatMsgs());
        lvChat.setAdapter(chatAdapter);
        etMsg = (EditText) view.findViewById(R.id.et_group_chat);
        view.findViewById(R.id.btn_group_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw input is handed over even when empty. It is cleared only when the
                // presenter calls onMsgSent.
                presenter.sendMessage(etMsg.getText().toString());
            }
        });
        view.findViewById(R.id.btn_group_chat_art).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started by the room, which hands every result on to its fragments.
                getActivity().startActivityForResult(DubbingListChoiceActivity.createIntent(getActivity(),
                        IShowDubbingApplication.getInstance().getUser_2().uid), REQUEST_CHOOSE_ART);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code that carries data is shared. A cancelled pick or
        // another request code does nothing here. The work is read from the "dubbing_art" extra.
        if (requestCode == REQUEST_CHOOSE_ART && resultCode == Activity.RESULT_OK && data != null) {
            presenter.shareDubbingArt((DubbingArt) data.getSerializableExtra("dubbing_art"));
        }
    }

    @Override
    public void onChatMsgsChanged() {
        // The presenter exists from onCreate and may report before onCreateView has made the
        // adapter. This check skips such a call.
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMsgSent() {
        // Skips the call when the view, and so the input, does not exist yet.
        if (etMsg != null) {
            etMsg.setText("");
        }
    }

    /**
     * A task was posted in the group: its courses are shown.
     */
    public void onWorkClick(GroupWork work) {
        // A null task, or one without a course list, leaves the grid, the text and groupWork as
        // they were.
        if (work == null || work.course_member_list == null) {
            return;
        }
        groupWork = work;
        // Clearing first replaces the previous task's courses instead of adding to them.
        taskAdapter.clear();
        for (GroupWork.Work item : work.course_member_list) {
            // Each entry becomes a Course with only its id, title and picture filled.
            Course course = new Course();
            course.id = item.course_id;
            course.title = item.course_name;
            course.pic = item.img;
            taskAdapter.add(course);
        }
        taskAdapter.notifyDataSetChanged();
        tvTask.setText(work.remark);
    }

    /**
     * A tab change is ignored on this page.
     */
    @Override
    public void OnChanageTab(int type, String course_ids) {
    }
}
