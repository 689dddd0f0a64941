/*
 * Binds SearchContactModel results to rows showing phone number, name and avatar, reusing views
 * through a ViewHolder. Each bind writes all three views and falls back to fixed text or the
 * default avatar when a field is null. As a result a recycled row carries nothing over from an
 * earlier contact.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.SearchContactModel;
import cn.com.nordevo.utils.ImageLoaderUtils;
import cn.com.nordevo.view.CircleImageView;

import java.util.List;

/** 联系人搜索结果适配器 */
public class SearchContactAdapter extends MyBaseAdapter<SearchContactModel> {

	public SearchContactAdapter(Context context, List<SearchContactModel> data) {
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_search_contact, null);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_usertel);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData.size() != 0 && mData != null) {
			SearchContactModel model = mData.get(position);
			// Only null triggers the fallback; an empty tel still gets the label prefix.
			if (model.tel != null) {
				holder.tvTel.setText("手机号：" + model.tel);
			} else {
				holder.tvTel.setText("用户");
			}
			if (model.name != null) {
				holder.tvName.setText(model.name);
			} else {
				holder.tvName.setText("用户");
			}
			// With a null image the default avatar is shown, so a recycled row never keeps the
			// previous contact's avatar.
			if (model.img != null) {
				String url = model.img;
				// There is no URL check here, so every bind requests the image again.
				ImageLoaderUtils.displayAvatar(url, holder.ivAvatar, true);
			} else {
				holder.ivAvatar.setImageResource(R.drawable.icon_avatar_default);
			}
			
		} else {
			holder.tvTel.setText("");
			holder.tvName.setText("");
			holder.ivAvatar.setImageResource(R.drawable.icon_avatar_default);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTel;
		TextView tvName;
		CircleImageView ivAvatar;
	}
}
