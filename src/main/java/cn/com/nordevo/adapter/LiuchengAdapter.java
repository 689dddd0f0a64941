/*
 * Shows the steps of an upload, each with a score, content text, time and an optional horizontal
 * strip of pictures. For a step with pictures, getView gives the strip a new ImageUploadAdapter
 * and a click listener. The listener opens ImageZoom2Activity with the step's whole picture list
 * and the tapped index. Steps without pictures hide the strip's container.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.activity.ImageZoom2Activity;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.view.HorizontalListView;

import java.io.Serializable;
import java.util.List;

public class LiuchengAdapter extends MyBaseAdapter<MyUploadModel.Liucheng> {

	public LiuchengAdapter(Context context, List<MyUploadModel.Liucheng> mData) {
		super(context, mData);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_liucheng, null);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.text2);
			holder.tvTime = (TextView) convertView.findViewById(R.id.text4);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.text1);
			holder.tvScore = (TextView) convertView.findViewById(R.id.text3);
			holder.hLvImage = (HorizontalListView) convertView.findViewById(R.id.hlistview_image);
			holder.rlImg = (RelativeLayout) convertView.findViewById(R.id.liucheng_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData.size() == 0 || mData == null) {
			holder.tvMessage.setText("");
			holder.tvTime.setText("");
		} else {

			final MyUploadModel.Liucheng model = mData.get(position);
			// An empty or null jifen shows as 0.00.
			holder.tvScore.setText("积分：" + (TextUtils.isEmpty(model.jifen) ? "0.00" : model.jifen));
			holder.tvMessage.setText(model.neirong);

			holder.tvTime.setText(model.time);

			if (model.images != null && model.images.size() > 0) {
				holder.rlImg.setVisibility(View.VISIBLE);
				// Rebuilt on each bind so a recycled row shows only this step's pictures.
				ImageUploadAdapter imageListAdapter = new ImageUploadAdapter(mContext, model.images);
				holder.hLvImage.setAdapter(imageListAdapter);

				holder.hLvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(mContext, ImageZoom2Activity.class);
						// The cast needs the runtime list to be Serializable, or it throws
						// ClassCastException.
						intent.putExtra("list", (Serializable) model.images);
						intent.putExtra("position", position);// 上一个页面点击的点
						mContext.startActivity(intent);
					}

				});
			} else {
				// Only the container is hidden; the strip keeps any adapter from an earlier bind.
				holder.rlImg.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	 class ViewHolder {
		TextView tvMessage;
		TextView tvTime,tvScore;
		HorizontalListView hLvImage;
		TextView tvTitle;
		RelativeLayout rlImg;

	}
}
