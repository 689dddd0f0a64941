/*
 * Shows a report's pictures as a swipeable gallery. The intent's "list" extra feeds a pager
 * adapter that builds one ImageView per page and loads the picture's url through Xutils. The pager
 * then jumps to the "position" extra. BaseActivity calls getRootView, initView and initData in
 * that order, so the pager is looked up and filled only after the layout is set.
 */
package cn.com.nordevo.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.nordevo.R;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.model.MyUploadModel;
import cn.com.nordevo.net.Xutils;

import java.util.List;

/**
 * Shows the pictures of the "list" extra one per page, starting at "position".
 */
public class ImageZoom2Activity extends BaseActivity {

    @Override
    protected int getRootView() {
        return R.layout.activity_image_zoom;
    }

    @Override
    protected void initView() {
        tvTitle.setText("查看图片");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // The extra must be a serialized list of RecordOrImg, and its size is the page count.
        final List<MyUploadModel.RecordOrImg> list = (List<MyUploadModel.RecordOrImg>) getIntent().getSerializableExtra("list");
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImageZoom2Activity.this);
                Xutils.getInstance().bindCommonImage(iv, list.get(position).url, false);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A page that leaves the pager's range is removed here. Coming back to it builds a
                // new ImageView and starts a new image load.
                container.removeView((View) object);
            }
        });
        // This is set after the adapter, so the index is measured against that adapter's page
        // count. A missing extra falls back to 0, which opens the first picture.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
