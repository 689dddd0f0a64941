/*
 * Backs a grid of chosen images that ends with an add cell until maxSize images are held. getCount
 * reserves one extra cell below the cap, and isShowAddItem marks the position equal to the list
 * size as that cell. getView shows either the upload icon or the image through ImageDisplayer,
 * tagging the image with a TagModel that carries the item id.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.nordevo.R;
import cn.com.nordevo.model.ImageItem;
import cn.com.nordevo.model.TagModel;
import cn.com.nordevo.utils.ImageDisplayer;

import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {

	private List<ImageItem> mDataList;

	private Context mContext;

	public ImagePublishAdapter(Context mContext, List<ImageItem> mDataList, int maxSize) {
		super();
		this.mContext = mContext;
		this.mDataList = mDataList;
		this.maxSize = maxSize;
	}

	/**
	 * With maxSize 9, three images give 4 cells, the last being the add cell, while nine images
	 * give 9 cells and no add cell. A null list gives just the add cell.
	 */
	@Override
	public int getCount() {
		if (mDataList == null) {
			return 1;
		}
		int count;
		if (mDataList.size() == maxSize) {
			count = maxSize;
		} else {
			count = mDataList.size() + 1;
		}
		return count;
	}

	public List<ImageItem> getDataList() {
		return mDataList;
	}

	@Override
	public ImageItem getItem(int position) {
		// The add cell's position lies past the list, so it gets null.
		if (mDataList != null && mDataList.size() == maxSize) {
			return mDataList.get(position);
		} else if (mDataList != null && position >= 0 && position < mDataList.size()) {
			return mDataList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated per call and convertView is ignored, so no state carries over
		// between positions.
		View view = View.inflate(mContext, R.layout.item_publish, null);

		ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
		if (this.isShowAddItem(position)) {
			imageIv.setImageResource(R.drawable.btn_photograph_upload_normal1);
		} else {
			ImageItem item = mDataList.get(position);
			if (item != null) {
				ImageDisplayer.getInstance(mContext).displayBmp(imageIv, item.thumbnailPath, item.sourcePath);
				if (item.id != null) {
					TagModel tag = new TagModel();
					tag.setDictvalue(item.id);
					tag.setName("name_stub");
					imageIv.setTag(tag);
				}
			}
		}
		return view;

	}

	/**
	 * 是否显示加入图
	 */
	private boolean isShowAddItem(int position) {
		int size = mDataList == null ? 0 : mDataList.size();
		return position == size;
	}

	private int maxSize;

	/**
	 * The list must be non-null; items are appended to the list object given to the constructor or
	 * setData.
	 */
	public void addData(List<ImageItem> dataList) {
		mDataList.addAll(dataList);
		this.notifyDataSetChanged();
	}

	public void setData(List<ImageItem> dataList) {
		mDataList = dataList;
		this.notifyDataSetChanged();
	}
}
