/*
 * Shows a paged list of users found by a text search within one group, and lets each user be
 * invited to the group. loadData asks NetInterface for one page, but only after setSearchContent
 * has supplied a key. getAdapterItemView binds each row through a ViewHolder that is kept in the
 * row's tag. The invite button reads the bound SimpleUserInfo from its tag and starts a
 * GroupInvitateTask with this view as the listener. OnLoadFinished then shows a success toast when
 * the returned Result passes its check.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.StringUtils;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.GroupInvitateTask;
import com.prilavex.peiyin.group.SimpleUserInfo;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.setting.SpaceActivity;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.LoadMoreListView;

import java.util.List;

public class SearchGroupUserListView extends LoadMoreListView<SimpleUserInfo> implements OnLoadFinishListener {
    private String searchContent;
    private String groupId;

    public SearchGroupUserListView(Context context, AttributeSet attrs, String gid) {
        super(context, attrs);
        groupId = gid;
        setDividerHeight(0);
        setCacheColorHint(0);
        setSelector(R.drawable.drawable_transparent);
        // AppUtils.getPx converts the value 4 for the left and right padding; the top and bottom
        // padding stay 0.
        setPadding(AppUtils.getPx(4), 0, AppUtils.getPx(4), 0);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row's ViewHolder, set in findViews. Its simpleUserInfo is replaced on
            // every bind, so a recycled row acts on the user it currently shows.
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            SimpleUserInfo searchUserInfo = viewHolder.simpleUserInfo;
            switch (v.getId()) {
                case R.id.member_icon:
                    SpaceActivity.start(context, searchUserInfo.uid, searchUserInfo.nickname);
                    break;

                case R.id.invite:
                    // An isChecked value of 2 is the state the row shows as already invited, so no
                    // further request is sent for that user. The uid is turned into a string by
                    // concatenating it with an empty string.
                    if (searchUserInfo.isChecked != 2) {
                        GroupInvitateTask task = new GroupInvitateTask(context, SearchGroupUserListView.this, 2, groupId, searchUserInfo.uid + "", "");
                        task.execute();
                    }
                    break;
            }
        }
    };

    @Override
    public View getAdapterItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up only once. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.groupmembersearchlistviewitem, null);
            findViews(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled view that has no holder tag is returned as it is, without binding.
        if (viewHolder == null) {
            return convertView;
        }
        SimpleUserInfo groupMember = data.get(position);
        viewHolder.simpleUserInfo = groupMember;
        viewHolder.tvName.setText(groupMember.nickname);
        String province;
        // The area name is used when it has any non-whitespace text; otherwise the province is
        // looked up from the area code.
        if (!StringUtils.isAllWhiteSpace(groupMember.area_name)) {
            province = groupMember.area_name;
        } else {
            province = LocationUtil.getProvince(groupMember.area);
        }
        String school = groupMember.school_name;
        String middle = "";
        // The middle dot appears only when both parts are non-empty. For example, province "A" and
        // school "B" give "A·B", while province "A" with a null school gives "A".
        if (null != province && province.length() > 0 && null != school && school.length() > 0) {
            middle = "\u00b7";
        }
        String school_province = province + middle + (school == null ? "" : school);
        // Users whose version does not support groups get a notice instead of location and school,
        // and their invite button is hidden.
        if (!groupMember.isVersionSupportGroup()) {
            school_province = context.getResources().getString(R.string.text_not_support_group);
            viewHolder.btnInvite.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.btnInvite.setVisibility(View.VISIBLE);
        }
        // An empty line hides the text view entirely rather than leaving a blank gap.
        if ("".equals(school_province)) {
            viewHolder.userSchool.setVisibility(View.GONE);
        } else {
            viewHolder.userSchool.setVisibility(View.VISIBLE);
            viewHolder.userSchool.setText(school_province);
        }

        viewHolder.countNum.setText(groupMember.shows + "");
        viewHolder.fanNum.setText(groupMember.fans + "");

        // A sex value of 2 selects the female icon, and every other value selects the male icon.
        int drawable = groupMember.sex != 2 ? R.drawable.ic_male_circle : R.drawable.ic_female_circle;
        viewHolder.ivSex.setImageResource(drawable);

        // The button's text and background mirror the isChecked check in the click listener, so an
        // invited row reads as invited and ignores taps.
        if (groupMember.isChecked == 2) {
            viewHolder.btnInvite.setText(this.getResources().getString(R.string.text_invited));
            viewHolder.btnInvite.setBackgroundResource(R.drawable.bg_attentioned);
        } else {
            viewHolder.btnInvite.setText(getResources().getString(R.string.btn_text_invite));
            viewHolder.btnInvite.setBackgroundResource(R.drawable.bg_attentions);
        }

        ImageLoadHelper.getImageLoader().loadCircleImage(context, viewHolder.civIcon, groupMember.avatar);
        return convertView;
    }

    protected void findViews(View convertView, ViewHolder viewHolder) {
        viewHolder.btnInvite = (Button) convertView.findViewById(R.id.invite);
        viewHolder.civIcon = (ImageView) convertView.findViewById(R.id.member_icon);
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.member_name);
        // Only the invite button gets the holder as its tag and the click listener.
        viewHolder.btnInvite.setTag(viewHolder);
        viewHolder.btnInvite.setOnClickListener(onClickListener);

        viewHolder.userSchool = (TextView) convertView.findViewById(R.id.user_school);
        viewHolder.countNum = (TextView) convertView.findViewById(R.id.count_num);
        viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
        viewHolder.fanNum = (TextView) convertView.findViewById(R.id.fan_num);
    }

    protected final class ViewHolder {
        public ImageView civIcon;
        public TextView tvName;
        public Button btnInvite;
        public TextView userSchool;
        public ImageView ivSex;
        public TextView countNum;
        public TextView fanNum;
        public SimpleUserInfo simpleUserInfo;
    }

    @Override
    public List<SimpleUserInfo> loadData(int curPage, int lastid, int size) throws Exception {
        // Before any search has been made, no request is sent and null is returned.
        if (searchContent == null) {
            return null;
        }
        // The offset is curPage times size; for example, page 2 with size 20 requests items from
        // offset 40. The lastid argument is not used.
        return NetInterface.getInstance().getAboutMembers(groupId, 5, curPage * size, size, searchContent);
    }

    @Override
    protected int getListItemCount() {
        return this.data.size();
    }

    @Override
    protected int getSourceId(SimpleUserInfo t) {
        // Every item reports 0 as its source id.
        return 0;
    }

    public void setSearchContent(String key) {
        this.searchContent = key;
    }

    @Override
    public void OnLoadFinished(String taskName, Object result) {
        // Only results from the invite task are handled. The result is cast to Result, and the
        // toast appears only when CheckResult accepts it.
        if ("GroupInvitateTask".equals(taskName)) {
            if (Result.CheckResult((Result) result, context)) {
                ToastUtils.show(context, R.string.toast_invite_success);
            }
        }
    }
}
