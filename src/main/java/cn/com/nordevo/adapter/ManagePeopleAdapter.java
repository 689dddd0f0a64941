/*
 * Lists managed users with avatar, name, phone, last login time, score and joined tags. removeOne
 * and setRemark edit the backing list in place and refresh the list. getView prefixes each text
 * with a fixed label and falls back to a default when a field is null. It loads an avatar only
 * when its URL differs from the one tagged on the view.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.ManagePeopleModel;
import cn.com.nordevo.utils.ImageLoaderUtils;
import cn.com.nordevo.view.CircleImageView;

import java.util.List;

/**
 * 管理人员adapter
 */
public class ManagePeopleAdapter extends MyBaseAdapter<ManagePeopleModel> {

	public ManagePeopleAdapter(Context context, List<ManagePeopleModel> mData) {
		super(context, mData);
	}

	/**
	 * position must be a valid index, and later rows shift down by one.
	 */
	public void removeOne(int position) {
		mData.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Overwrites the shown name of the row at position, which must be a valid index.
	 */
	public void setRemark(String name,int position) {
		mData.get(position).name = name;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_manage_people, null);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tv_usertag);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_usertime);
			holder.tvJifen = (TextView) convertView.findViewById(R.id.tv_userjifen);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_usertel);
			holder.ivAvatar = (CircleImageView)convertView.findViewById(R.id.iv_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData.size() == 0 || mData == null) {
			holder.tvTag.setText("");
			holder.tvName.setText("");
			holder.tvTime.setText("");
			holder.ivAvatar.setImageResource(R.drawable.icon_avatar_default);
		} else {

			final ManagePeopleModel model = mData.get(position);

			//头像
			if (!TextUtils.isEmpty(model.imgurl)) {
				String url = model.imgurl;
				// The view's tag holds the URL last loaded into it, so rebinding the same user
				// skips a reload; it is cleared when the default avatar is shown so a later URL
				// loads again.
				if (!url.equals(holder.ivAvatar.getTag())) {
					holder.ivAvatar.setTag(url);
					ImageLoaderUtils.displayAvatar(url, holder.ivAvatar, true);
				}
			} else {
				holder.ivAvatar.setImageResource(R.drawable.icon_avatar_default);
				holder.ivAvatar.setTag(null);
			}
			
			// Only null gets the placeholder; an empty name shows as empty.
			if(model.name!=null){
				holder.tvName.setText(model.name);
			}else{
				holder.tvName.setText("用户");
			}
			
			
			if (model.tel!=null) {
				holder.tvTel.setText("手机号："+model.tel);
			}else{
				holder.tvTel.setText("手机号：");
			}

			if (model.time!=null) {
				holder.tvTime.setText("上次登录时间："+model.time);
			}else{
				holder.tvTime.setText("上次登录时间：");
			}

			if (model.jifen!=null) {
				holder.tvJifen.setText("积分："+model.jifen);
			}else{
				holder.tvJifen.setText("积分：0");
			}

			// Titles are joined with 、 and the last separator is cut: A and B give A、B、 then A、B,
			// and an empty list gives an empty tag text.
			StringBuffer tagBuffer = new StringBuffer();
			if (model.xiaxianbiaoqian!=null) {
				for (ManagePeopleModel.OtherTag biaoQian : model.xiaxianbiaoqian) {
					tagBuffer.append(biaoQian.title).append("、");
				}
				String tag = tagBuffer.length() > 0 ? tagBuffer.substring(0,tagBuffer.length()-1) : "";
				holder.tvTag.setText("标签："+tag);
			}else{
				holder.tvTag.setText("标签：");
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView tvTime,tvName,tvTag,tvJifen,tvTel;
		CircleImageView ivAvatar;

	}

	 
}
