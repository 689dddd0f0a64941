/*
 * Lists locally saved drafts with their message, a relative time and a thumbnail. getView turns
 * the stored millisecond time into a yyyy-MM-dd HH:mm:ss string for
 * FormatCurrentData.getTimeRange. It reads the picture path, which can hold several paths joined
 * by BOUNDARY, and loads only the first through Xutils.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.LocalInfoModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.FormatCurrentData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 草稿箱adapter
 */

public class DraftAdapter extends MyBaseAdapter<LocalInfoModel> {
	
	
	public DraftAdapter(Context context, List<LocalInfoModel> mData) {
		super(context, mData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_draft, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.tv_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (mData.size() == 0||mData==null) {
			holder.tvMessage.setText("");
			holder.tvTime.setText("");
		} else {

			LocalInfoModel model = mData.get(position);
			holder.tvMessage.setText(model.getMessage());

			Calendar c = Calendar.getInstance();

			// getTime must be a decimal count of milliseconds; otherwise Long.parseLong throws
			// NumberFormatException.
			c.setTimeInMillis(Long.parseLong(model.getTime()));
			Date date = c.getTime();
			// If getTimeRange throws ParseException the time text is left as it was.
			try {
				holder.tvTime.setText(FormatCurrentData.getTimeRange(sdf.format(date)));
			} catch (ParseException e) {
			}

			// Cleared first so a recycled row does not keep the previous draft's picture when no
			// branch below loads one.
			holder.ivPic.setImageDrawable(null);
			// The length test skips a path made only of the marker. For "a.jpg" + BOUNDARY +
			// "b.jpg" the split gives a.jpg and b.jpg, and a.jpg is loaded; split reads the marker
			// as a regex, but its hyphens and letters match literally.
			if (model.getPicPath().contains(BOUNDARY)
					&& model.getPicPath().length() > BOUNDARY.length()) {
				String[] pic = model.getPicPath().split(BOUNDARY);
				Xutils.getInstance().bindCommonImage(holder.ivPic,pic[0],false);
			} else if (!model.getPicPath().equals("") && !model.getPicPath().contains(BOUNDARY)) {
				Xutils.getInstance().bindCommonImage(holder.ivPic,model.getPicPath(),false);
				Xutils.getInstance().bindCommonImage(holder.ivPic,model.getPicPath(),false);
			} else if (model.getPicPath().equals("")) {
				holder.ivPic.setImageResource(R.drawable.img_default);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTime,tvMessage;
		TextView tvScore;
		ImageView ivPic;

	}

	/**
	 * Separator between picture paths stored in one string.
	 */
	final String BOUNDARY = "---------------------------defendedCloud";
}
