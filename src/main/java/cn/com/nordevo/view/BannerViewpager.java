/*
 * A ViewPager subclass that adds no behavior; both constructors only pass their arguments to the
 * base class.
 */
package cn.com.nordevo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class BannerViewpager extends ViewPager{
	public BannerViewpager(Context context) {
		super(context);
	}

	public BannerViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
