/*
 * Binds ScoreCountModel records to list rows showing title, text, first image, score, time and a
 * status icon, reusing recycled views through a ViewHolder. updateList changes one record's
 * zhuangtai in memory and redraws. getView then reads that value to pick the icon.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.ScoreCountModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.FormatCurrentData;

import java.text.ParseException;
import java.util.List;

/** 我的上传适配器 */
public class ScoreCountAdapter extends MyBaseAdapter<ScoreCountModel> {

	public ScoreCountAdapter(Context context, List<ScoreCountModel> data) {
		super(context, data);
	}
	
	/**
	 * 更新本地列表中某一项的状态
	 */
	public void updateList(int position, String status) {
		if (mData != null) {
			// Only the in-memory row changes; position must be a valid index or get throws.
			mData.get(position).zhuangtai = status;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_myupload, null);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.tv_img);
			holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData.size() != 0 && mData != null) {
			ScoreCountModel model = mData.get(position);
			// Null and empty strings fall back to fixed text for title, text and score, so a
			// recycled row never keeps another record's values there.
			if (model.biaoti != null && !model.biaoti.equals("")) {
				holder.tvTitle.setText(model.biaoti);
			} else {
				holder.tvTitle.setText("无标题，后台还未录入");
			}
			if (model.neirong != null && !model.neirong.equals("")) {
				holder.tvMessage.setText(model.neirong);
			} else {
				holder.tvMessage.setText("没有文字描述");
			}
			// Only the first entry of imgchakan is shown; a null or empty list resets the picture
			// to img_default.
			if (model.imgchakan != null && model.imgchakan.size() != 0) {
				Xutils.getInstance().bindCommonImage(holder.ivPic, model.imgchakan.get(0).url, true);
			} else {
				holder.ivPic.setImageResource(R.drawable.img_default);
			}
			if (model.jifen != null && !model.jifen.equals("")) {
				holder.tvScore.setText("积分：" + model.jifen);
			} else {
				holder.tvScore.setText("未处理，无积分");
			}
			
			try {
				// A time that fails to parse is shown as it came.
				holder.tvTime.setText(FormatCurrentData.getTimeRange(model.time));
			} catch (ParseException e) {
				holder.tvTime.setText(model.time);
			}
			// Reset first so a recycled row never keeps the previous record's icon.
			holder.ivStatus.setImageResource(R.drawable.icon_weichuli);
			if (model.zhuangtai != null) {
				// zhuangtai must be a decimal integer, or NumberFormatException is thrown here.
				// Example: "3" shows icon_weichuli, while "5" or higher shows icon_yichuli.
				if (Integer.parseInt(model.zhuangtai) < 5) {
					holder.ivStatus.setImageResource(R.drawable.icon_weichuli);
				} else {
					holder.ivStatus.setImageResource(R.drawable.icon_yichuli);
				}

			} else {
				holder.ivStatus.setImageResource(R.drawable.icon_weichuli);
			}
		} else {
			// Only the message and time are cleared in this branch; the other views keep what they
			// held.
			holder.tvMessage.setText("");
			holder.tvTime.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvMessage;
		TextView tvTime;
		TextView tvTitle;
		TextView tvScore;
		ImageView ivStatus;
		ImageView ivPic;
	}
}
