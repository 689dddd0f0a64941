/*
 * Shows a list of areas, each with a name and a radio button, and keeps a single choice in a map
 * from area id to checked state. The constructor seeds each id with false. A radio click clears
 * every entry, stores the clicked row's state and refreshes the list, and getView then sets each
 * radio from the map. getStates hands out the same map so callers can read the chosen id.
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
import cn.com.nordevo.model.AreaModel;

import java.util.HashMap;
import java.util.List;

/**
 * 镇的adapter
 */
public class AreaAdapter extends MyBaseAdapter<AreaModel> {

	private int tempPosition = -1;
	private Activity activity;
	/**
	 * Keyed by area id, so rows that share an id share one state.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	public AreaAdapter(Activity activity, Context context, List<AreaModel> mData) {
		super(context, mData);
		this.activity = activity;

		states = new HashMap<String, Boolean>();
		for (int i = 0; i < mData.size(); i++) {
			states.put(mData.get(i).id, false);

		}
	}

	public static class ViewHolder {
		public TextView tvMessage;
		public RadioButton radioButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_tag2, null);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RadioButton radio = (RadioButton) convertView.findViewById(R.id.cb_check);
		holder.radioButton = radio;

		if (mData.size() == 0||mData==null) {
			holder.tvMessage.setText("");
		} else {

			AreaModel model = mData.get(position);
			holder.tvMessage.setText(model.name);
		}
		// Set on every bind so a recycled row's radio acts on its current position; the click has
		// already updated the radio, so isChecked gives the new state.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (String key : states.keySet()) {
					states.put(key, false);

				}
				states.put(mData.get(position).id, radio.isChecked());
				AreaAdapter.this.notifyDataSetChanged();
			}
		});
		boolean checked = false;

		// Ids missing from the map, such as rows added after construction, are stored as false
		// here so the map covers every shown row.
		if (states.get(mData.get(position).id) == null || states.get(mData.get(position).id) == false) {
			checked = false;
			states.put(mData.get(position).id, false);
		} else {
			checked = true;
		}

		holder.radioButton.setChecked(checked);
		
		return convertView;
	}

	public HashMap<String, Boolean> getStates() {
		return states;
	}
}
