/*
 * Paged list of users who can be invited to a group, built on LoadMoreListView, which holds the
 * loaded items in data. loadData fetches one page from the server using the group id, a type and
 * the search text supplied by the SearchContent callback. It then tells the NoData callback
 * whether that page came back empty. Each row shows an avatar, a name, a place-and-school line,
 * two counts, a sex icon and a check icon. The check icon's image follows the entry's isChecked
 * state of 0, 1 or 2. The owning activity changes isChecked and asks the adapter to redraw, which
 * runs setViews again.
 */
package com.prilavex.peiyin.group.groupEdit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.StringUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.group.SimpleUserInfo;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.util.AppUtils;
import com.prilavex.peiyin.util.LocationUtil;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.LoadMoreListView;

import java.util.List;

/**
 * Description: 学校成员自定义ListView
 */
public class GroupMemberInviteListView extends LoadMoreListView<SimpleUserInfo> {

	private String groupId;
	private int type;
	private SearchContent iGetContent;
	private NoData iNoData;

	public GroupMemberInviteListView(Context context, AttributeSet attrs, String gid, int type, SearchContent interfac, NoData nodata) {
		super(context, attrs);
		groupId = gid;
		this.type = type;
		iGetContent = interfac;
		iNoData = nodata;
		// Removes the dividers, the cache color hint and the default selector, then adds side
		// padding of 4 units converted to pixels.
		setDividerHeight(0);
		setCacheColorHint(0);
		setSelector(R.drawable.drawable_transparent);
		setPadding(AppUtils.getPx(4),0,AppUtils.getPx(4),0);
	}

	@Override
	public View getAdapterItemView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.groupmemberinvitelistviewitem, null);
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			findViews(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row with no ViewHolder tag is returned as it is, without being bound to
			// the new position.
			if (viewHolder == null)
				return convertView;
		}
		setViews(position, viewHolder);
		return convertView;
	}

	private void setViews(int position, ViewHolder viewHolder) {
		SimpleUserInfo entity = data.get(position);
		// An area name that is all whitespace falls back to the province looked up from the area
		// field.
		String area_name = !StringUtils.isAllWhiteSpace(entity.area_name) ? entity.area_name : LocationUtil.getProvince(entity.area);
		String dot = "";
        // The separator appears only when both parts are non-empty. For example, area "A" with
        // school "S" gives "A·S", while area "A" with no school gives just "A".
        if (area_name != null && area_name.length() > 0 && entity.school_name != null && entity.school_name.length() > 0) {
            dot = "·";
        }
        String school_name = (area_name != null ? area_name : "") + dot + (entity.school_name != null ? entity.school_name : "");
        // Users whose version does not support groups get a fixed notice in place of the school
        // line. Using INVISIBLE rather than GONE keeps the check icon's space, so rows stay
        // aligned.
        if (!entity.isVersionSupportGroup()) {
        	school_name = context.getResources().getString(R.string.text_not_support_group);
            viewHolder.checkIv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.checkIv.setVisibility(View.VISIBLE);
        }
        // With no area and no school, the line is hidden rather than left blank.
        if ("".equals(school_name)) {
            viewHolder.userSchool.setVisibility(View.GONE);
        } else {
            viewHolder.userSchool.setVisibility(View.VISIBLE);
            viewHolder.userSchool.setText(school_name);
        }
        viewHolder.userName.setText(entity.nickname);
        viewHolder.countNum.setText(entity.shows + "");
        viewHolder.fanNum.setText(entity.fans + "");
        // Any sex value other than 2 shows the male icon.
        viewHolder.ivSex.setImageResource(entity.sex != 2 ? R.drawable.ic_male_circle : R.drawable.ic_female_circle);
        ImageLoadHelper.getImageLoader().loadCircleImage(context,
                viewHolder.userHeadIcon, entity.avatar);
        // Values outside 0 to 2 leave whatever icon the recycled row already had.
        if (entity.isChecked == 0) {
            viewHolder.checkIv.setImageResource(R.drawable.ic_groupmemberselect_nomal);
        } else if (entity.isChecked == 1) {
            viewHolder.checkIv.setImageResource(R.drawable.ic_groupmemberselect_select);
        } else if (entity.isChecked == 2) {
            viewHolder.checkIv.setImageResource(R.drawable.ic_groupmemberselect_selected);
        }
	}

	protected void findViews(View convertView, ViewHolder viewHolder) {
		viewHolder.userHeadIcon = (ImageView) convertView.findViewById(R.id.userHeadIcon);
        viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
        viewHolder.userSchool = (TextView) convertView.findViewById(R.id.user_school);
        viewHolder.countNum = (TextView) convertView.findViewById(R.id.count_num);
        viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
        viewHolder.fanNum = (TextView) convertView.findViewById(R.id.fan_num);
        viewHolder.checkIv = (ImageView) convertView.findViewById(R.id.member_select);
	}

	@Override
	public List<SimpleUserInfo> loadData(int page, int lastId, int count)
			throws Exception {
		// The offset is page times count; for example, page 2 with count 20 asks for entries
		// starting at 40.
		List<SimpleUserInfo> list = NetInterface.getInstance().getAboutMembers(groupId, type, page*count, count, iGetContent.getSearchContent());
		if(iNoData != null) {
			// A null list counts as empty, the same as a list of size 0.
			if(list == null || list.size() == 0) {
				iNoData.noData(true);
			} else {
				iNoData.noData(false);
			}
		}
		return list;
	}

	@Override
	protected int getSourceId(SimpleUserInfo t) {
		// Every item reports 0 as its source id.
		return 0;
	}

	@Override
	protected int getListItemCount() {
		return data.size();
	}

	protected final class ViewHolder {
		public ImageView userHeadIcon;
		public TextView userName;
		public TextView userSchool;
		public TextView countNum;
		public ImageView ivSex;
		public TextView fanNum;
		public ImageView checkIv;
	}

	/**
	 * Implemented by the activity so that each load reads the search box at the moment it runs.
	 */
	interface SearchContent {
		String getSearchContent();
	}

	/**
	 * Called once per load, with true when that load returned nothing.
	 */
	interface NoData {
		void noData(boolean isNoData);
	}
}
