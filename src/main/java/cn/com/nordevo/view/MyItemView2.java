/*
 * A row widget that inflates layout_item_view2 and keeps five of its child views in fields. It
 * fills these views from resource-id attributes in the res-auto namespace. Attributes left out are
 * read as -1 and skipped, and a boolean flag chooses between showing the right image and the right
 * text. The public setters and getters work on those same views, so they only work after the
 * attribute constructor has run.
 */
package cn.com.nordevo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nordevo.R;

/**
 * 自定义控件，方法抽取
 *
 * Same as MyItemView but inflates layout_item_view2, which must contain the same view ids.
 */
public class MyItemView2 extends RelativeLayout {
	/**
	 * Because attachToRoot is true, inflate returns this widget, and this field holds it.
	 */
	private View view;
	private ImageView ivItemLeft;
	private ImageView ivItemRight;
	private TextView tvItemLeft;
	private TextView tvItemRight;
	private TextView tvItemCenter;
	/**
	 * Resource ids taken from XML, or -1 when the attribute was not given, for every int field
	 * through rightBackground.
	 */
	private int leftImageResource;
	private int leftText;
	private int centerText;
	private int centerTextColor;
	private int centerTextSize;
	private int centerTextHint;
	private int rightImageResource;
	private int rightText;
	private int rightBackground;
	private boolean rightTextViewVisiable;

	/**
	 * This constructor inflates nothing, so every child view field is null and each setter would
	 * need the two-argument constructor.
	 */
	public MyItemView2(Context context) {
		super(context);
	}

	/**
	 * 带有参数的构造函数
	 */
	public MyItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		String namespace = "http://schemas.android.com/apk/res-auto";
		view = LayoutInflater.from(context).inflate(R.layout.layout_item_view2,
				this, true);
		// Order matters: setValue reads both the child views and the parsed ids, so it runs last.
		initView(view);
		getResource(attrs, namespace);
		setValue();
	}

	/**
	 * 给属性值赋值
	 */
	private void setValue() {
		// -1 is the sentinel for an absent attribute, and every assignment below is guarded by it.
		if (leftImageResource != -1)
			ivItemLeft.setImageResource(leftImageResource);
		if (leftText != -1)
			tvItemLeft.setText(getResources().getText(leftText));
		if (centerText != -1)
			tvItemCenter.setText(getResources().getText(centerText));
		if (centerTextColor != -1)
			tvItemCenter.setTextColor(getResources().getColor(centerTextColor));
		// Resources.getDimension converts the dimension to pixels, so it is paired with
		// COMPLEX_UNIT_PX. For example, 12dp at density 3 becomes 36px.
		if(centerTextSize!=-1)
			tvItemCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(centerTextSize));
		if(centerTextHint!=-1)
			tvItemCenter.setHint(centerTextHint);
		if (rightImageResource != -1)
			ivItemRight.setImageResource(rightImageResource);
		if (rightBackground != -1)
			tvItemRight.setBackgroundResource(rightBackground);
		// Only when the flag is true does the right side swap from the image to the text and take
		// rightText. With the flag false, rightText is read but never shown.
		if (rightTextViewVisiable) {
			ivItemRight.setVisibility(View.GONE);
			tvItemRight.setVisibility(View.VISIBLE);
			if (rightText != -1)
				tvItemRight.setText(getResources().getText(rightText));
		}
	}

	/**
	 * 获取自定义视图中的参数的资源id
	 * 
	 * @param attrs
	 * @param namespace
	 */
	private void getResource(AttributeSet attrs, String namespace) {
		// Only attributes written as @-references produce an id. Plain literal values yield the -1
		// default.
		leftImageResource = attrs.getAttributeResourceValue(namespace,
				"leftImageResource", -1);
		leftText = attrs.getAttributeResourceValue(namespace, "leftText", -1);
		centerText = attrs.getAttributeResourceValue(namespace, "centerText", -1);
		centerTextColor=attrs.getAttributeResourceValue(namespace, "centerTextColor", -1);
		centerTextSize=attrs.getAttributeResourceValue(namespace, "centerTextSize", -1);
		centerTextHint=attrs.getAttributeResourceValue(namespace, "centerTextHint", -1);
		rightImageResource = attrs.getAttributeResourceValue(namespace,
				"rightImageResource", -1);
		rightBackground = attrs.getAttributeResourceValue(namespace,
				"rightBackground", -1);
		rightText = attrs.getAttributeResourceValue(namespace, "rightText", -1);
		// Defaults to false, which leaves the right image visible.
		rightTextViewVisiable = attrs.getAttributeBooleanValue(namespace,
				"rightTextViewVisiable", false);
	}

	private void initView(View view) {
		ivItemLeft = (ImageView) view.findViewById(R.id.iv_item_left);
		tvItemLeft = (TextView) view.findViewById(R.id.tv_item_left);
		ivItemRight = (ImageView) view.findViewById(R.id.iv_item_right);
		tvItemCenter = (TextView) view.findViewById(R.id.tv_item_center);
		tvItemRight = (TextView) view.findViewById(R.id.tv_item_right);
	}

	/**
	 * 设置右边textview的值
	 */
	public void setRightText(String text) {
		// Null or empty input leaves the current right text unchanged.
		if (!TextUtils.isEmpty(text))
			tvItemRight.setText(text);
	}
	
	/**
	 * 设置左边textview的值
	 */
	public void setLeftText(String text) {
		if (!TextUtils.isEmpty(text))
			tvItemLeft.setText(text);
	}
	/**
	 * 设置center textview的值
	 */
	public void setCenterText(String text) {
		// No emptiness check here, so passing null or "" empties the center view.
		tvItemCenter.setText(text);
	}

	
	/**
	 * 获取文本输入框的值
	 */
	public String getCenterTextValue() {
		// Gives the trimmed center text. For example, " 12 " returns "12", and a blank text
		// returns "".
		return tvItemCenter.getText().toString().trim().isEmpty()?"":tvItemCenter.getText().toString().trim();
	}
	
	/**
	 * 获取中间的textview
	 */
	public TextView getCenterTextView() {
		return tvItemCenter;
	}
	
	/**
	 * 设置右边字体的颜色
	 */
	public void setRightTextColor(int color){
		// Expects a color resource id, which is resolved through getResources before being set.
		tvItemRight.setTextColor(getResources().getColor(color));
	}
	
	/**
	 * 设置右侧字体大小
	 * @param textsize
	 */
	public void setRightTextSize(int textsize){
		// Expects a dimension resource id. The pixel value from getDimension is applied in PX
		// units.
		tvItemRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textsize));
	}
	
	/**
	 * 设置背景
	 */
	@Override
	public void setBackgroundResource(int resource){
		// Sets the background on the rl_view_root child rather than on this RelativeLayout.
		findViewById(R.id.rl_view_root).setBackgroundResource(resource);
	}
}
