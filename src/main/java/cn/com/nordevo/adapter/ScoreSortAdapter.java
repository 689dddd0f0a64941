/*
 * Renders a ranking list from ScoreSortModel.JiFenSort entries, each row showing a rank, a score,
 * a name line and an avatar. The rank comes from the list position, so the data must arrive in
 * ranking order. The avatar ImageView's tag remembers the last requested URL, so a rebind to the
 * same URL skips reloading.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.ScoreSortModel;
import cn.com.nordevo.utils.ImageLoaderUtils;
import cn.com.nordevo.view.CircleImageView;

import java.util.List;

/** 积分排行适配器 */
public class ScoreSortAdapter extends MyBaseAdapter<ScoreSortModel.JiFenSort> {

	public ScoreSortAdapter(Context context, List<ScoreSortModel.JiFenSort> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_score_sort, null);
			holder.tvScore = (TextView) convertView.findViewById(R.id.score);
			holder.tvSort = (TextView) convertView.findViewById(R.id.sort);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData.size() != 0 && mData != null) {
			ScoreSortModel.JiFenSort model = mData.get(position);
			if (model.tj == null) {
				// A null tj is shown as "0.00"; an empty string is shown as it is.
				holder.tvScore.setText("0.00");
			} else {
				holder.tvScore.setText(model.tj);
			}
			// Example: position 0 shows rank 1 and position 9 shows rank 10.
			int sort = position + 1;
			holder.tvSort.setText("第" + sort + "名");
			if (model.name != null) {
				holder.tvName.setText("信息人员\n" + model.id);
			} else {
				holder.tvName.setText("用户");
			}
			// The default avatar is reset whenever the row shows another avatar, so a recycled row
			// does not flash the previous user's picture.
			if (TextUtils.isEmpty(model.img) || !model.img.equals(holder.ivAvatar.getTag())) {
				holder.ivAvatar.setImageResource(R.drawable.icon_avatar_default);
			}
			if (!TextUtils.isEmpty(model.img)) {
				String url = model.img;
				// With the tag check, binding a row again with the same URL does not start a
				// second load.
				if (!url.equals(holder.ivAvatar.getTag())) {
					holder.ivAvatar.setTag(url);
					ImageLoaderUtils.displayAvatar(url, holder.ivAvatar, true);
				}
			} else {
				holder.ivAvatar.setImageResource(R.drawable.icon_avatar_default);
				// Clearing the tag makes sure the next URL bound to this view is loaded.
				holder.ivAvatar.setTag(null);
			}

		} else {
			holder.tvScore.setText("");
			holder.tvSort.setText("");
			holder.tvName.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvSort;
		TextView tvScore;
		TextView tvName;
		CircleImageView ivAvatar;
	}
}
