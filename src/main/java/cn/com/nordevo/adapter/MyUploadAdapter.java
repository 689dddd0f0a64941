/*
 * Lists a user's collected uploads with title, text, first image, score, time and a status icon,
 * and has a delete mode that shows a checkbox in place of the time. Checkbox state lives in the
 * static isSelected map, keyed by row position; setData, addData and clear fill it with false, and
 * getView reads it for each row. The numeric zhuangtai code picks the status icon through a
 * switch. removeOne, removeList and updateList change the backing list in place and refresh.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.FormatCurrentData;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的采集adapter
 */
public class MyUploadAdapter extends BaseAdapter {

	/**
	 * Shared by every instance and replaced by each constructor; keys are positions, not ids, so
	 * entries follow rows by index.
	 */
	public static Map<Integer, Boolean> isSelected;
	/**
	 * When true, getView shows each row's checkbox and hides its time.
	 */
	private boolean isDel = false;

	protected Context mContext;
	protected List<MyUploadModel> mData;
	protected LayoutInflater mInflater;

	// 上下文 数据

	public MyUploadAdapter(Context context, List<MyUploadModel> mData) {
		super();
		this.mContext = context;
		this.mData = mData;
		mInflater = LayoutInflater.from(mContext);

		isSelected = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public MyUploadModel getItem(int index) {
		return mData == null ? null : mData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	public List<MyUploadModel> getData() {
		return mData;
	}

	/**
	 * 设置新的数据
	 * 
	 * @param models
	 */
	public void setData(List<MyUploadModel> models) {

		// Fills keys 0 to size-1 before the list is swapped, so models must be non-null; keys
		// beyond the new size keep their old values.
		for (int i = 0; i < models.size(); i++) {
			isSelected.put(i, false);
		}
		mData = models;
		this.notifyDataSetChanged();

	}

	/**
	 * 添加数据List
	 * 
	 * @param models
	 */
	public void addData(List<MyUploadModel> models) {
		if (mData == null) {
			// With no list yet, the given list is adopted and clear fills its positions with
			// false.
			mData = models;
			clear();
		} else {
			// The bounds use the old size, so this must run before addAll. With 10 old and 5 new
			// rows, keys 10 to 14 are set false.
			for (int i = mData.size(); i < models.size() + mData.size(); i++) {
				isSelected.put(i, false);
			}
			mData.addAll(models);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Only the list changes; isSelected keeps its keys as they were.
	 */
	public void removeOne(int position) {
		mData.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Resets the flags of the current rows to false; the rows themselves stay.
	 */
	public void clear() {
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * position must be a valid index. getView later parses status as an int.
	 */
	public void updateList(int position, String status) {
		if (mData != null) {

			mData.get(position).zhuangtai = status;
			this.notifyDataSetChanged();
		}

	}

	public void removeList(List<String> list) {

		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < mData.size(); j++) {
				if (TextUtils.equals(mData.get(j).id, list.get(i))) {

					// The j-- keeps the index on the row that shifted into the removed slot, so
					// adjacent matches all go: for ids a, a, b and target a, both a rows are
					// removed and b stays.
					mData.remove(j--);
				}
			}
		}

		this.notifyDataSetChanged();

	}

	public void setDelete(boolean isDelMode) {
		this.isDel = isDelMode;
		this.notifyDataSetChanged();
	}

	public boolean isDel() {
		return isDel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_check);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mData.size() == 0 || mData == null) {
			holder.tvMessage.setText("");
			holder.tvTime.setText("");
		} else {

			final MyUploadModel model = mData.get(position);
			if (model.liebiaobiaoti == null || model.liebiaobiaoti.equals("")) {
				holder.tvTitle.setText("无标题，后台还未录入");
			} else {
				holder.tvTitle.setText(model.liebiaobiaoti);
			}
			if(model.neirongchakan==null||model.neirongchakan.equals("")){
				holder.tvMessage.setText("没有文字描述");
			}else{
				// Removes the literal "<br />" markup from the text.
				holder.tvMessage.setText(model.neirongchakan.replace("<br />", ""));
			}
			
			if (model.imgchakan == null || model.imgchakan.size() == 0) {
				holder.ivPic.setImageResource(R.drawable.img_default);
			} else {
				// Only the first image's url is loaded.
				Xutils.getInstance().bindCommonImage(holder.ivPic,model.imgchakan.get(0).url,true);
			}
			
			if (model.jifen == null || model.jifen.equals("")) {
				holder.tvScore.setText("未处理，无积分");
			} else {
				holder.tvScore.setText("积分：" + model.jifen);
			}
			if (isDel) {
				holder.cb.setVisibility(View.VISIBLE);
				holder.tvTime.setVisibility(View.GONE);
			} else {
				holder.cb.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.VISIBLE);
			}
			 // Each shown position needs an entry in isSelected; a missing key gives null, and
			 // unboxing it throws NullPointerException.
			 holder.cb.setChecked(isSelected.get(position));

			try {
				// On ParseException the time is shown as it came.
				holder.tvTime.setText(FormatCurrentData.getTimeRange(model.time));
			} catch (ParseException e) {
				holder.tvTime.setText(model.time);
			}
			// Set first so codes without a case below keep this icon.
			holder.ivStatus.setImageResource(R.drawable.icon_weichuli);
			if(model.zhuangtai!=null){
				// zhuangtai must be numeric; otherwise parseInt throws NumberFormatException.
				int status = Integer.parseInt(model.zhuangtai);
				switch (status) {
				case 0:
					holder.ivStatus.setImageResource(R.drawable.icon_delete2);
					break;
				case 1:
					holder.ivStatus.setImageResource(R.drawable.icon_wait4);
					break;
				case 2:
					holder.ivStatus.setImageResource(R.drawable.icon_xxdtjs);
					break;
				case 3:
					holder.ivStatus.setImageResource(R.drawable.icon_trans);
					break;
				case 4:
					holder.ivStatus.setImageResource(R.drawable.icon_ing);
					break;
				case 5:
					holder.ivStatus.setImageResource(R.drawable.icon_used);
					break;
				case 6:
					holder.ivStatus.setImageResource(R.drawable.icon_dont_use);
					break;
				case 7:
					holder.ivStatus.setImageResource(R.drawable.icon_isuseful);
					break;
				case 8:
					holder.ivStatus.setImageResource(R.drawable.icon_unuseful);
					break;
				case 9:
					// 9 uses the same icon as 7.
					holder.ivStatus.setImageResource(R.drawable.icon_isuseful);
					break;
				case 10:
					holder.ivStatus.setImageResource(R.drawable.icon_second_receive);
					break;
				case 20:
					holder.ivStatus.setImageResource(R.drawable.icon_repeated);
					break;
				case 90:
					holder.ivStatus.setImageResource(R.drawable.icon_doing);
					break;
				case 100:
					holder.ivStatus.setImageResource(R.drawable.icon_yibanjie);
					break;
				case 101:
					holder.ivStatus.setImageResource(R.drawable.icon_yifankui);
					break;
				default:
					break;
				}
			}else{
				holder.ivStatus.setImageResource(R.drawable.icon_weichuli);
			}
		}

		return convertView;
	}

	/**
	 * Public, with a public cb, so code outside the adapter can reach a row's checkbox through the
	 * view's tag.
	 */
	public class ViewHolder {
		TextView tvTime, tvMessage;
		TextView tvTitle;
		TextView tvScore;
		ImageView ivPic;
		ImageView ivStatus;
		public CheckBox cb;
	}

}
