/*
 * Adapter for a list of picture folders. setData replaces the list and redraws it, and getView
 * fills each row from the bucket at its position, reusing recycled rows.
 */
package com.prilavex.peiyin.localaImageManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.localaImageManager.entity.ImageBucket;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture folders: the first picture, the folder's name and how many pictures it holds.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so the list shows nothing until setData is called.
     */
    private List<ImageBucket> data = new ArrayList<ImageBucket>();

    public ImageBucketAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ImageBucket> data) {
        // The given list is kept as it is, not copied, and it must not be null because getCount
        // reads its size.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given. The name and count are set on
            // every call, so a reused row does not keep its previous folder's text.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_image_bucket, parent, false);
        }
        ImageBucket bucket = data.get(position);
        ((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
        ((TextView) convertView.findViewById(R.id.bucket_count)).setText(String.valueOf(bucket.imageList.size()));
        // An empty folder starts no cover load.
        if (!bucket.imageList.isEmpty()) {
            // The cover is the folder's first picture, which is the newest when the list comes
            // from AlbumHelper.
            ImageLoadHelper.getImageLoader().loadImageFile(context, (ImageView) convertView.findViewById(R.id.bucket_cover),
                    bucket.imageList.get(0).getImagePath());
        }
        return convertView;
    }
}
