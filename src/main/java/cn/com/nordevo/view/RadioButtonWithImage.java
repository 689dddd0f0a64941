/*
 * A RadioButton that, on each draw, resizes its top compound drawable to a fixed 25dp square and
 * sets the four drawables back on itself.
 */
package cn.com.nordevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.com.nordevo.utils.UIUtils;

/**
 * 自定义RadioButton，设置上方Image的大小
 * 
 */
public class RadioButtonWithImage extends RadioButton{

	public RadioButtonWithImage(Context context) {
		super(context);
	}

	public RadioButtonWithImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioButtonWithImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		Drawable[] drawables = getCompoundDrawables();
		// Index 1 is the top drawable, so one must be set or this line fails. UIUtils.dip2px turns
		// 25 into the pixel size used for both width and height.
		drawables[1].setBounds(0, 0, UIUtils.dip2px(getContext(),25), UIUtils.dip2px(getContext(),25));
		setCompoundDrawables(drawables[0], drawables[1], drawables[2],drawables[3]);  
	}
}
