/*
 * Runs a single-choice tag list keyed by position. selectPosition names the checked row and starts
 * at 0, and getView checks only the row whose position matches it. When a row's button becomes
 * checked, selectPosition moves to that row and the list redraws, which unchecks the old row.
 */
package cn.com.nordevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.UserTagModel;

import java.util.List;

/**
 * 标签列表adapter, single choice: checking a row's button (the activity toggles it on a row tap)
 * makes that row the selected one and unchecks the others. The first row is selected at start.
 */
public class TagListAdapter extends MyBaseAdapter<UserTagModel> {

    /**
     * The value starts at 0 even for an empty list, and callers read it through getSelectPosition.
     */
    private int selectPosition = 0;

    public TagListAdapter(Activity activity, Context context, List<UserTagModel> data) {
        super(context, data);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_tag_list, null);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.checkBox = (CompoundButton) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvMessage.setText(mData.get(position).biaoti);
        // The listener is cleared before setChecked because a recycled holder still carries the
        // old listener, which holds the previous position. Without this, setChecked would fire it
        // and move the selection to the wrong row.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(position == selectPosition);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection moves only when a button is checked; unchecking leaves
                // selectPosition as it is.
                if (isChecked) {
                    selectPosition = position;
                    // For example, with row 0 selected, checking row 2 sets selectPosition to 2,
                    // and the redraw unchecks row 0.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * The holder and its fields are public so code outside the adapter can reach a row's checkBox
     * through the view's tag.
     */
    public static class ViewHolder {
        public TextView tvMessage;
        public CompoundButton checkBox;
    }
}
