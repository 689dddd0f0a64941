/*
 * Binds news rows through a view holder: title, admin name, time and a picture loaded by url. An
 * empty or null img shows the bundled default picture instead.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.MyBaseAdapter;
import cn.com.nordevo.model.NewsModel;
import cn.com.nordevo.net.Xutils;

import java.util.List;

/**
 * 资讯列表adapter: picture, title, author and time of each news item.
 */
public class NewsAdapter extends MyBaseAdapter<NewsModel> {

    public NewsAdapter(Context context, List<NewsModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_news, null);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.tv_img);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsModel model = mData.get(position);
        holder.tvTitle.setText(model.biaoti);
        // The author column shows the admin field.
        holder.tvAuthor.setText(model.admin);
        holder.tvTime.setText(model.time);
        // The default image has to be set in this branch. Otherwise a recycled row would keep the
        // previous item's picture.
        if (TextUtils.isEmpty(model.img)) {
            holder.ivPic.setImageResource(R.drawable.img_default);
        } else {
            Xutils.getInstance().bindCommonImage(holder.ivPic, model.img, true);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvTitle, tvAuthor, tvTime;
    }
}
