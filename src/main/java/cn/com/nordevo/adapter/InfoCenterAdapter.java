/*
 * Lists message-centre entries through a view holder. Each bind sets the read label and its colour
 * from zhuangtai, along with the title, time and content. updateList lets the screen change one
 * row's state in the backing list and redraw it, so the label follows without reloading the list.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.CenterInfoModel;

import java.util.List;

/**
 * 信息中心adapter: each message with its title, content, time and whether it was read
 * (zhuangtai "2" = read).
 */
public class InfoCenterAdapter extends MyBaseAdapter<CenterInfoModel> {

    public InfoCenterAdapter(Context context, List<CenterInfoModel> data) {
        super(context, data);
    }

    /** Sets the row's zhuangtai (e.g. "2" once opened) and redraws the list. */
    public void updateList(int position, String zhuangtai) {
        // This changes the item inside the adapter's list itself, so any other holder of that list
        // sees the new state too.
        mData.get(position).zhuangtai = zhuangtai;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_center_info, null);
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CenterInfoModel model = mData.get(position);
        // Only exactly "2" counts as read. Calling equals on the literal handles null, so null,
        // "1" or any other value shows 未读.
        boolean read = "2".equals(model.zhuangtai);
        holder.tvState.setText(read ? "已读" : "未读");
        // Text and colour are both set on every bind, so a recycled row that was read does not
        // keep its grey on an unread item.
        holder.tvState.setTextColor(mContext.getResources().getColor(read ? R.color.text_grey : R.color.center_unread));
        holder.tvTitle.setText(model.biaoti);
        holder.tvTime.setText(model.time);
        holder.tvContent.setText(model.neirong);
        return convertView;
    }

    class ViewHolder {
        TextView tvState, tvTitle, tvTime, tvContent;
    }
}
