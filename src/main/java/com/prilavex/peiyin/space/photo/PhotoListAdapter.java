/*
 * Adapts a photo list to a grid, loading each image by its URL and, in edit mode, showing each
 * photo's selection box. In the owner's space, getCount adds one cell past the data, and getView
 * draws that cell at position size() as the add button.
 */
package com.prilavex.peiyin.space.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.Photo;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.prilavex.peiyin.view.adapter.BaseListAdapter;

/**
 * The photos of a space as a grid; in edit mode each shows whether it is selected. In the user's
 * own space a last cell follows the photos: the add button.
 */
public class PhotoListAdapter extends BaseListAdapter<Photo> {
    /**
     * Also decides whether the extra add cell exists.
     */
    private final boolean isMySpace;
    private boolean editState;

    public PhotoListAdapter(Context context, boolean isMySpace) {
        super(context);
        this.isMySpace = isMySpace;
    }

    public void isEditState(boolean editState) {
        // Edit mode can turn on only in one's own space; elsewhere it stays off whatever is
        // passed.
        this.editState = editState && isMySpace;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return super.getCount() + (isMySpace ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.adapter_photo, parent, false);
        }
        // With 5 photos the add cell is position 5. Outside one's own space getCount stops at 5,
        // so this branch is not reached.
        if (position == getDatas().size()) {
            ((ImageView) convertView.findViewById(R.id.photo_img)).setImageResource(R.drawable.img_loacal_album_takephoto_default_album_grid);
            // The recycled view may have been a photo cell, so its checkbox is hidden here.
            convertView.findViewById(R.id.photo_check).setVisibility(View.GONE);
            return convertView;
        }
        Photo photo = getItem(position);
        ImageLoadHelper.getImageLoader().loadImage(baseContext, (ImageView) convertView.findViewById(R.id.photo_img),
                photo.photo);
        ImageView check = (ImageView) convertView.findViewById(R.id.photo_check);
        check.setVisibility(editState ? View.VISIBLE : View.GONE);
        check.setImageResource(photo.isSelected ? R.drawable.common_btn_checkbox_sel : R.drawable.common_btn_checkbox);
        return convertView;
    }
}
