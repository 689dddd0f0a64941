/*
 * Runs a single-choice tag list that keeps its choice in a map from tag id to a checked flag
 * rather than by position. A caller finds the chosen tag by scanning getStates for the true entry.
 * Every id starts false, so nothing is chosen until a tap.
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
import cn.com.nordevo.model.UserTagModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tag choice dialog adapter, single choice like OtherTagListAdapter: a tap on a row or its button
 * checks that tag alone in getStates() (keyed by tag id, every id present).
 */
public class TagList2Adapter extends MyBaseAdapter<UserTagModel> {

    /**
     * The map is filled once, in the constructor. Tags that share an id share one entry.
     */
    private final Map<String, Boolean> states = new HashMap<String, Boolean>();

    public TagList2Adapter(Activity activity, Context context, List<UserTagModel> data) {
        super(context, data);
        for (int i = 0; i < data.size(); i++) {
            states.put(data.get(i).id, false);
        }
    }

    public Map<String, Boolean> getStates() {
        return states;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_tag2, null);
        }
        final String id = mData.get(position).id;
        ((TextView) convertView.findViewById(R.id.tv_msg)).setText(mData.get(position).biaoti);
        RadioButton radio = (RadioButton) convertView.findViewById(R.id.cb_check);
        // Each bind sets the button from the map, so a recycled view shows the state of its new
        // row.
        radio.setChecked(states.get(id));
        View.OnClickListener flip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one leaves at most one true. For example,
                // tapping tag "b" after "a" leaves a false and b true.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(id, true);
                notifyDataSetChanged();
            }
        };
        // Both the row and its button take the same listener, so a tap on either chooses the tag.
        // The redraw then sets every button from the map.
        convertView.setOnClickListener(flip);
        radio.setOnClickListener(flip);
        return convertView;
    }
}
