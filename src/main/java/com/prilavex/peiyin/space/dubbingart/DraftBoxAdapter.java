/*
 * Binds draft dubbing courses to list rows and tracks which rows the user has ticked for deletion.
 * getView reuses row views through a ViewHolder kept in the view tag, fills in cover, completion
 * percentage, progress and time, and wires each row's check area back to this adapter's onClick. A
 * click toggles the course in checkedList, reports the new count through ICheckedListChange and
 * redraws the list. The owner switches edit mode with setCheckBoxVisible; turning it off empties
 * the selection, and getCheckedList hands out the live selection list.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.DateFormatUtil;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourse;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DraftBoxAdapter extends BaseListAdapter<DraftBoxCourse> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ViewHolder viewHolder;
    private SimpleDateFormat format;
    private boolean cbVisible;
    private ICheckedListChange checkedListChange;

    /**
     * Selected courses in tick order; contains and remove rely on DraftBoxCourse equality, and
     * this same list object is what getCheckedList returns to callers.
     */
    private ArrayList<DraftBoxCourse> checkedList = new ArrayList<DraftBoxCourse>();

    public DraftBoxAdapter(Context context, ICheckedListChange checkedListChange, int uid) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        format = new SimpleDateFormat("yyyy-MM-dd");
        this.checkedListChange = checkedListChange;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means no recycled row, so inflate and cache the child views in a holder
        // stored as the tag; otherwise reuse the cached holder.
        if (null == view) {
            view = inflater.inflate(R.layout.adapter_draftbox_dub_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPic = (ImageView) view.findViewById(R.id.img);
            viewHolder.tvCompletePercent = (TextView) view.findViewById(R.id.complete_percent);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvProgress = (TextView) view.findViewById(R.id.progress);
            viewHolder.tvTime = (TextView) view.findViewById(R.id.time);
            viewHolder.ivChoice = (ImageView) view.findViewById(R.id.cb_delete);
            viewHolder.checkview = view.findViewById(R.id.checkview);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        DraftBoxCourse draftBoxCourse = getItem(position);

        if (draftBoxCourse.pic != null) {
            // Values starting with http are loaded as remote URLs; anything else is treated as a
            // local file path.
            if (draftBoxCourse.pic.startsWith("http") || draftBoxCourse.pic.startsWith("https")) {
                ImageLoadHelper.getImageLoader().loadImage(context, viewHolder.ivPic, draftBoxCourse.pic);
            } else {
                ImageLoadHelper.getImageLoader().loadImageFile(context, viewHolder.ivPic, draftBoxCourse.pic);
            }
        }
        // The percentage is truncated to an int, e.g. 3 of 12 subtitles gives 3 * 100.0 / 12 =
        // 25.0, shown as 25%.
        viewHolder.tvCompletePercent.setText(context.getString(R.string.text_completed) + "\n" + (int) ((draftBoxCourse.complete_srt * 100.0F) / draftBoxCourse.max_srt) + "%");
        viewHolder.tvTitle.setText(draftBoxCourse.title);
        viewHolder.tvProgress.setText(context.getString(R.string.text_progress) + ":" + draftBoxCourse.complete_srt + "/" + draftBoxCourse.max_srt);
        viewHolder.tvTime.setText(DateFormatUtil.getTime(context, draftBoxCourse.add_time));

        if (cbVisible) {
            viewHolder.ivChoice.setVisibility(View.VISIBLE);
            viewHolder.checkview.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivChoice.setVisibility(View.GONE);
            viewHolder.checkview.setVisibility(View.GONE);
        }

        // Every bind sets the checkbox image, since a recycled row may still show a previous
        // item's state.
        if (checkedList.contains(draftBoxCourse)) {
            viewHolder.ivChoice.setImageResource(R.drawable.common_btn_checkbox_sel);
        } else {
            viewHolder.ivChoice.setImageResource(R.drawable.common_btn_checkbox);
        }
        // The course goes in the tag so onClick knows which item the tapped row belongs to.
        viewHolder.checkview.setTag(draftBoxCourse);
        viewHolder.checkview.setOnClickListener(this);
        return view;
    }

    private class ViewHolder {
        private ImageView ivPic;//图片
        private TextView tvCompletePercent;//完成度
        private TextView tvTitle;//标题
        private TextView tvProgress;//字幕配音进度
        private TextView tvTime;//保存或发表时间
        private ImageView ivChoice;//选择框
        private View checkview;
    }

    /**
     * Decodes an image file at the given path; returns null when the file is missing or
     * BitmapFactory cannot decode it, and closes the stream whenever it was opened.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Switching off edit mode drops the whole selection so rows reappear unticked; either way the
     * list is redrawn.
     */
    public void setCheckBoxVisible(boolean flag) {
        cbVisible = flag;
        if (!flag)
            checkedList.clear();
        notifyDataSetChanged();
    }

    public void setCheckBoxInVisible(boolean flag) {
        cbVisible = flag;
        if (!flag)
            checkedList.clear();
        notifyDataSetChanged();
    }

    public boolean getVisibleCB() {
        return cbVisible;
    }

    public ArrayList<DraftBoxCourse> getCheckedList() {
        return checkedList;
    }

    @Override
    public void onClick(View v) {
        // Membership toggles, so a second tap on the same course removes it. The listener gets the
        // size after the change, then the list redraws to swap the checkbox image.
        DraftBoxCourse art = (DraftBoxCourse) v.getTag();
        switch (v.getId()) {
            case R.id.checkview:
                if (checkedList.contains(art)) {
                    checkedList.remove(art);
                } else {
                    checkedList.add(art);
                }
                if (checkedListChange != null) {
                    checkedListChange.changed(checkedList.size());
                }
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Current date as yyyy-MM-dd from the shared format.
     */
    private String getTime() {
        return format.format(new Date());
    }
}
