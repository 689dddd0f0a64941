/*
 * Shows a list of OtherTagModel titles, each with a radio button, and keeps at most one id
 * selected. The constructor seeds states with false for every id in the list. A click clears the
 * whole map, stores the clicked row's checked value and redraws. getView then sets each button
 * from the map, and callers read the choice through getStates, which hands out the live map.
 */
package cn.com.nordevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.OtherTagModel;

import java.util.HashMap;
import java.util.List;

/** 标签单选列表适配器 */
public class OtherTagListAdapter extends MyBaseAdapter<OtherTagModel> {

	private int tempPosition = -1;
	/**
	 * Keyed by model id, so rows sharing an id are checked and unchecked together.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private Activity activity;

	public OtherTagListAdapter(Activity activity, Context context, List<OtherTagModel> data) {
		super(context, data);
		this.activity = activity;

		states = new HashMap<String, Boolean>();
		for (int i = 0; i < data.size(); i++) {
			states.put(data.get(i).id, false);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_tag2, null);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_msg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up on every bind and stored in the holder, so the click listener below works on
		// this row's button.
		final RadioButton radio = (RadioButton) convertView.findViewById(R.id.cb_check);
		holder.radioButton = radio;
		if (mData.size() != 0 && mData != null) {
			OtherTagModel model = mData.get(position);
			holder.tvMessage.setText(model.title);
		} else {
			holder.tvMessage.setText("");
		}
		holder.radioButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 单选：先清空所有选中状态，再记录当前项
						for (String key : states.keySet()) {
							states.put(key, false);
						}
						states.put(mData.get(position).id, radio.isChecked());
						OtherTagListAdapter.this.notifyDataSetChanged();
					}
				});
		boolean checked;
		// An id not yet in the map counts as unchecked and is inserted as false.
		if (states.get(mData.get(position).id) == null || states.get(mData.get(position).id) == false) {
			checked = false;
			states.put(mData.get(position).id, false);
		} else
			checked = true;

		// setChecked does not fire the click listener, so rebinding a row never changes states.
		holder.radioButton.setChecked(checked);
		return convertView;
	}


	public HashMap<String, Boolean> getStates() {
		return states;
	}

	public static class ViewHolder {
		public TextView tvMessage;
		public RadioButton radioButton;
	}

}
