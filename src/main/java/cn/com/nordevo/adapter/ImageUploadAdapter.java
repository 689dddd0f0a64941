/*
 * Shows each uploaded image of a report as a thumbnail row, loading the row's url through Xutils
 * into the reused view. No holder is kept, so the ImageView is looked up again on every bind.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.net.Xutils;

import java.util.List;

/**
 * Thumbnails of a report's uploaded images (by url), for a HorizontalListView.
 */
public class ImageUploadAdapter extends MyBaseAdapter<MyUploadModel.RecordOrImg> {

    public ImageUploadAdapter(Context context, List<MyUploadModel.RecordOrImg> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_upload, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_upload_image);
        // A recycled row's ImageView is bound again with the new row's url.
        Xutils.getInstance().bindCommonImage(image, mData.get(position).url, true);
        return convertView;
    }
}
