/*
 * Puts the row from layout_search_edittext3 inside a FrameLayout and relays its events to two
 * optional callbacks. Each edit passes through a TextWatcher that toggles the clear icon and then
 * notifies the change callback. The keyboard's search action and clicks on mTvClose both send the
 * current text to the search callback. Callbacks are looked up and null-checked at event time, so
 * they may be set at any point after construction.
 */
package cn.com.nordevo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nordevo.R;

public class SearchViewE2 extends FrameLayout {

	private EditText 			mEtSearch;
	private ImageView 			mIvClear;
	private TextView 			mTvClose;

	public EditText getEtSearch() {
		return mEtSearch;
	}

	/**
	 * Replaces only the stored reference: the new EditText is neither added to this layout nor
	 * watched, but the clear and mTvClose click handlers read this field when clicked.
	 */
	public void setEtSearch(EditText mEtSearch) {
		this.mEtSearch = mEtSearch;
	}

	public ImageView getIvClear() {
		return mIvClear;
	}

	public void setIvClear(ImageView mIvClear) {
		this.mIvClear = mIvClear;
	}

	public TextView getTvClose() {
		return mTvClose;
	}

	public void setTvClose(TextView mTvClose) {
		this.mTvClose = mTvClose;
	}

	private OnTextChangeListener 		mOnTextChangeListener;
	private OnTextSearchListener		mOnTextSearchListener;
	public void setOnTextChangeListener(
			OnTextChangeListener mOnTextChangeListener) {
		this.mOnTextChangeListener = mOnTextChangeListener;
	}

	public void setOnTextSearchListener(
			OnTextSearchListener mOnTextSearchListener) {
		this.mOnTextSearchListener = mOnTextSearchListener;
	}

	public SearchViewE2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		//初始化View
		final View view = LayoutInflater.from(context).inflate(R.layout.layout_search_edittext3, null);
		mEtSearch = (EditText) view.findViewById(R.id.et_search);
		mIvClear = (ImageView) view.findViewById(R.id.iv_clear);
		mTvClose = (TextView) view.findViewById(R.id.tv_close);

		// The root was inflated without a parent, so its layout size attributes are lost; explicit
		// MATCH_PARENT params stretch it over the whole frame.
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		//清空事件
		mIvClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing goes through afterTextChanged, so the icon hides itself and the change
				// listener receives the empty Editable.
				mEtSearch.setText("");
			}
		});

		mTvClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doTextSearch(mEtSearch.getText().toString());
			}
		});

		//输入框变更监听
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty covers null and zero length: after one typed character the icon is
				// VISIBLE, and after deleting it the icon is GONE and frees its space.
				if(!TextUtils.isEmpty(s)){
					mIvClear.setVisibility(View.VISIBLE);
				}else{
					mIvClear.setVisibility(View.GONE);
				}
				doTextChange(s);
			}
		});

		//搜索点击事件监听
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener (){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true consumes only the search action; any other action id falls
				// through as false.
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					doTextSearch(mEtSearch.getText().toString());
					result = true;
				}
				return result;
			}
		    
		});

	

	}
	


	private void doTextChange(Editable text){
		if(mOnTextChangeListener != null){
			mOnTextChangeListener.onTextChange(text);
		}
	}
	
	private void doTextSearch(String text){
		if(mOnTextSearchListener != null){
			mOnTextSearchListener.onTextSearch(text);
		}
	}
	
	public interface OnTextChangeListener{
		public void onTextChange(Editable text);
	}
	
	public interface OnTextSearchListener{
		public void onTextSearch(String text);
	}

}
