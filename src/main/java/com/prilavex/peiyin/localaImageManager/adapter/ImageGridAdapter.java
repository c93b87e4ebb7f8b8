/*
 * Binds a list of ImageItem objects to grid cells, each showing a thumbnail and a tick icon that
 * reflects the item's selected flag. Cells are recycled through a ViewHolder kept in the view tag,
 * and each bind reassigns both click listeners so they report the cell's current position. Taps on
 * the tick go to onImageSelected and taps on the thumbnail to onBackImageGrid; the adapter changes
 * no state itself, leaving the listener to update flags and refresh the grid.
 */
package com.prilavex.peiyin.localaImageManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.List;

/**
 * 
 * 图片集合：ListView的adapter
 * 
 */
public class ImageGridAdapter extends BaseAdapter {

	public static final int MESSAGE_TYPE_INVALID = -1;

	private static final int VIEW_TYPE_COUNT = 9;
	private Context context;
	private List<ImageItem> datas;

	/**
	 * Must be set through setOnImageSelectListener before any cell can be tapped, since both click
	 * handlers call it directly.
	 */
	private OnImageSelectListener onImageSelectListener;
	private LayoutInflater inflater;

	public interface OnImageSelectListener {

		/**
		 * 图片选择的接口
		 * 
		 * @param position
		 */
		public void onImageSelected(int position);

		/**
		 * 点击图片回显接口
		 * 
		 * @param position
		 */
		public void onBackImageGrid(int position);

	}

	public void setOnImageSelectListener(
			OnImageSelectListener onImageSelectListener) {
		this.onImageSelectListener = onImageSelectListener;
	}

	private class ViewHolder {

		public ImageView mIv;
		public ImageView mSelected;

	}

	public ImageGridAdapter(Context context, List<ImageItem> datas) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		// A recycled view already holds its ViewHolder in the tag, so the lookups by id run only
		// once per inflated cell.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with false applies the grid's layout params without attaching the
			// view, which the adapter view does itself.
			convertView = inflater.inflate(
					R.layout.view_takephoto_item_image_grid, parent, false);
			viewHolder.mIv = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.mSelected = (ImageView) convertView
					.findViewById(R.id.isselected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageItem imageItem = datas.get(position);
		ImageLoadHelper.getImageLoader().loadImageFile(context,
				viewHolder.mIv, imageItem.getImagePath(),R.drawable.img_loacal_album_takephoto_default_album_grid, R.drawable.img_loacal_album_takephoto_default_album_grid);

		if (imageItem.isSelected()) {
			viewHolder.mSelected
					.setImageResource(R.drawable.ic_loacal_album_selected);
		} else {
			viewHolder.mSelected
					.setImageResource(R.drawable.ic_loacal_album_no_select);
		}

		// Listeners are replaced on every bind because a recycled cell may now show a different
		// position.
		viewHolder.mSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onImageSelectListener.onImageSelected(position);
			}
		});

		viewHolder.mIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onImageSelectListener.onBackImageGrid(position);

			}
		});

		return convertView;
	}

}
