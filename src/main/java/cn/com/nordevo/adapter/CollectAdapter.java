/*
 * Binds collected news rows through a view holder, so a recycled row reuses its three text views
 * and only resets their text. The counts line joins the view, reply and like numbers, and a
 * missing number shows as 0.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.CollectModel;

import java.util.List;

/**
 * 我的收藏adapter: title, author and the view/reply/like counts of each collected news item.
 */
public class CollectAdapter extends MyBaseAdapter<CollectModel> {

    public CollectAdapter(Context context, List<CollectModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_collect, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_msg);
            // tv_score holds the joined counts line, not a score.
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectModel model = mData.get(position);
        holder.tvTitle.setText(model.news_title);
        holder.tvAuthor.setText(model.author);
        // For example, view_num "12", reply_num null and like_num "3" give "阅读 12  评论 0  赞 3".
        holder.tvCount.setText("阅读 " + count(model.view_num) + "  评论 " + count(model.reply_num)
                + "  赞 " + count(model.like_num));
        return convertView;
    }

    private static String count(String num) {
        // Only null becomes "0"; an empty string stays empty.
        return num == null ? "0" : num;
    }

    class ViewHolder {
        TextView tvTitle, tvAuthor, tvCount;
    }
}
