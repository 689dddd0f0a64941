/*
 * Feeds a ViewPager with one page per BannerModel; each page shows the banner image and title and
 * opens NewsDetailActivity when tapped. Pages are built fresh in instantiateItem, added to the
 * container and returned as their own key object. That is why isViewFromObject compares by
 * identity and both destroyItem overloads simply remove that view.
 */
package cn.com.nordevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.activity.NewsDetailActivity;
import cn.com.nordevo.model.BannerModel;
import cn.com.nordevo.net.Xutils;

import java.util.List;

/**
 * 推荐页面头部轮播图的ViewPage适配器
 */
public class RecommendPageAdapter extends PagerAdapter {

    private Context context;

    private List<BannerModel> banners;

    public RecommendPageAdapter(Context context, List<BannerModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void destroyItem(View v, int position, Object object) {
        ((ViewPager) v).removeView((View) object);
    }

    @Override
    public int getCount() {
        // banners must be non-null; the page count follows its current size.
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View convertView = View.inflate(context, R.layout.item_recommend, null);
        ImageView img = (ImageView) convertView.findViewById(R.id.viewpage_item);
        TextView name = (TextView) convertView.findViewById(R.id.name);

        final BannerModel banner = banners.get(position);
        String url = banner.img;
        Xutils.getInstance().bindRecImage(img, url, true);
        name.setText(banner.biaoti);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen receives the banner's id, image, url and a flag marking it as
                // a banner; an empty or null biaoti is replaced by a fixed fallback title.
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("id", banner.id);
                intent.putExtra("image", banner.img);
                intent.putExtra("isBanner", true);
                intent.putExtra("url", banner.url);
                if (TextUtils.isEmpty(banner.biaoti)) {
                    intent.putExtra("title", "资讯");
                } else {
                    intent.putExtra("title", banner.biaoti);
                }

                context.startActivity(intent);
            }
        });
        container.addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited result keeps existing pages in place on notifyDataSetChanged, so changed
        // banners appear only on pages built afterwards.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

}
