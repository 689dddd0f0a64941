/*
 * Shows one news article in a WebView, with its comment list, like bar, collect toggle and share
 * board below it, inside a pull-to-refresh layout that also loads more comments. Once the page
 * finishes loading, the activity asks NewsPresenter for the first page of comments and the like
 * list. Results come back as Event values in onEventMainThread, where the activity reads them from
 * public fields on the presenter. Page number, refresh mode, counts and like or collect state are
 * kept in fields that these callbacks share. An id that is empty or contains "-" turns off every
 * comment and like request.
 */
package cn.com.nordevo.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nordevo.R;
import cn.com.nordevo.adapter.ReplyAdapter;
import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.BaseActivity;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.LikeModel;
import cn.com.nordevo.model.ReplyModel;
import cn.com.nordevo.model.SampleEvent;
import cn.com.nordevo.presenter.NewsPresenter;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;
import cn.com.nordevo.view.CustomExpandableListView;
import cn.com.nordevo.view.MyFreshScrollview;
import cn.com.nordevo.view.RefreshScrollviewLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.List;

public class NewsDetailActivity  extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, RefreshScrollviewLayout.OnLoadListener {

	/** 浏览 */
	private WebView mWebview;
	/** 评论列表 */
	private CustomExpandableListView mListView;
	/** 外层滚动 */
	private MyFreshScrollview scrollView; 

	/**
	 * Pull-down calls onRefresh and pull-up calls onLoad; both are attached only when the id
	 * allows comments.
	 */
	private RefreshScrollviewLayout swipRefreshLayout;
	private LinearLayout ll_send;//评论编辑框
	private LinearLayout ll_say;//说一说
	private RelativeLayout rl_say;//说一说
	private RelativeLayout rl_send;//评论
	private EditText edit;
	private Button btn_send;
	//点赞
	private TextView tv_like;
	private TextView tv_reply_count;
	private TextView tv_like_count;
	private ImageView iv_like;
	private ImageView iv_share;

	private RelativeLayout rl_like;
	private RelativeLayout rl_count;
	private RelativeLayout rl_share;
	/** 评论adapter */
	private ReplyAdapter adapter;
	/** 一页数据 */
	private int limit = 10;
	/** 标记 是否下拉刷新 */
	private boolean isDown = false;
	/** 页码 */
	private int page = 1;
	/**
	 * like_num2 holds the count after a local like toggle and takes precedence over the
	 * presenter's count when comments reload; reply_id is the comment being answered, empty for a
	 * plain comment.
	 */
	private String id,url,like_num,reply_num,title,img,userID,reply_id = "",like_num2;
    private boolean isBanner,isCollect;
	private NewsPresenter newsPresenter;
	/** 是否是刚做进来 */
	private boolean first = false;
	/**
	 * 0 means not liked or not collected, any other value means set; both are flipped locally when
	 * a like or collect succeeds.
	 */
	private int is_liked,is_collected;
	// 分享
	private ShareAction mShareAction;
	/**
	 * Share target, built in initView; its thumbnail is set either there or later by
	 * DownloadUrlBitmap.
	 */
	UMWeb web;
	private UMShareListener mShareListener;

	@Override
	protected void initTitle() {
		super.initTitle();
		tvTitle.setText("资讯详情");
	}
	
	@Override
	protected int getRootView() {
		return R.layout.activity_news_detail3;
	}

	@Override
	protected void initView() {
		newsPresenter = new NewsPresenter(this);
		mWebview = (WebView) findViewById(R.id.webview);  
		mWebview.setFocusable(true);
		mWebview.setFocusableInTouchMode(true);
		mWebview.requestFocus();
		mListView = (CustomExpandableListView) findViewById(R.id.news_listview);
      	scrollView = (MyFreshScrollview) findViewById(R.id.news_scrollView);
		swipRefreshLayout = (RefreshScrollviewLayout) findViewById(R.id.news_swip_refresh_layout);
		edit = (EditText) findViewById(R.id.edit);
		btn_send = (Button) findViewById(R.id.send);
		tv_reply_count = (TextView) findViewById(R.id.reply_count);
		tv_like_count = (TextView) findViewById(R.id.like_count);
		tv_like = (TextView) findViewById(R.id.tv_praise);
		iv_like = (ImageView) findViewById(R.id.like);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		rl_count = (RelativeLayout) findViewById(R.id.rl_count);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		ll_send = (LinearLayout) findViewById(R.id.ll_comment);
		ll_say = (LinearLayout) findViewById(R.id.ll);
		rl_say = (RelativeLayout) findViewById(R.id.say_rl);
		rl_send = (RelativeLayout) findViewById(R.id.relativelayoutup);
		rl_count.setOnClickListener(this);
		rl_like.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_say.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		swipRefreshLayout.setLoadingLayout((LinearLayout)findViewById(R.id.listLayout2));
		
		
		setWebView(mWebview);
		// Accounts with the "iscustom" preference equal to "1" send customId as the user id; all
		// others send userId.
		if(!TextUtils.equals(SPUtil.getSharedSettingMode(this, "iscustom", ""), "1")) {
        	//普通注册
        	userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "userId","");
		}else {
			//定制户
			userID = SPUtil.getSharedSettingMode(MyApplication.getContext(), "customId","");
		}
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		img = getIntent().getStringExtra("image");
		title = getIntent().getStringExtra("title");
		isBanner = getIntent().getBooleanExtra("isBanner",false);
		isCollect = getIntent().getBooleanExtra("isCollect",false);
	   // A banner whose id is empty or contains "-", or a collected item that arrives with a url,
	   // gets no comment bar and no collect icon. Its refresh layout is placed 48dp from the top
	   // instead.
	   if(isBanner) {//首页Banner
	      if(TextUtils.isEmpty(id) || id.contains("-")) {
	    	  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	  params.setMargins(0, UIUtils.dip(this, 48), 0, 0);
	    	  swipRefreshLayout.setLayoutParams(params);
	    	  ll_say.setVisibility(View.GONE);
	    	  ivRight.setVisibility(View.GONE);
	    	}else {
	    	  ll_say.setVisibility(View.VISIBLE);
	    	  ivRight.setVisibility(View.VISIBLE);
			  ivRight.setImageResource(R.drawable.detail_collect_normal);
			  ivRight.setOnClickListener(this);
		  }
		} else {//非首页Banner
		   if(isCollect) {//从我收藏的跳过来的
			  if(!TextUtils.isEmpty(url)) {
				  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				  params.setMargins(0, UIUtils.dip(this, 48), 0, 0);
				  swipRefreshLayout.setLayoutParams(params);
				  ll_say.setVisibility(View.GONE);
				  ivRight.setVisibility(View.GONE);
			  }else {
				  ll_say.setVisibility(View.VISIBLE);
				  ivRight.setVisibility(View.VISIBLE);
				  ivRight.setImageResource(R.drawable.detail_collect_normal);
				  ivRight.setOnClickListener(this);
			  }
		   }else {//非首页
			   ll_say.setVisibility(View.VISIBLE);
			   ivRight.setVisibility(View.VISIBLE);
			   ivRight.setImageResource(R.drawable.detail_collect_normal);
			   ivRight.setOnClickListener(this);
		   }
		}
		//设置adapter
		adapter = new ReplyAdapter(this, null,userID,id);
		mListView.setAdapter(adapter);
      	// Replaces the client that setWebView installed, so this onPageFinished is the one that
      	// runs. Each finished load resets to page 1 in replace mode and fetches replies and likes.
      	mWebview.setWebViewClient(new WebViewClient() {   
         @Override  
         public void onPageFinished(WebView view, String url) {
         	isDown = true;
         	page = 1;
         	if(TextUtils.isEmpty(id) || id.contains("-")) {
         	}else {
         		newsPresenter.getReplyList(id,page+"",userID);
         		newsPresenter.getLikeList(id);
         	}
         } 
      	});  
      	// Banners and collected items that carry a url load that url; every other case builds the
      	// article address from the id extra.
      	if(isBanner) {
      	  mWebview.loadUrl(url);
      	}else {
      	  if(isCollect) {
      		if(!TextUtils.isEmpty(url)) {
        	  mWebview.loadUrl(url);
      		}else {
          	  mWebview.loadUrl("http://203.0.113.10/v3/news/view/?id=" + getIntent().getStringExtra("id"));
      		}
    	  }else {
    		mWebview.loadUrl("http://203.0.113.10/v3/news/view/?id=" + getIntent().getStringExtra("id"));
    	  }
      	}
      	mShareListener = new CustomShareListener(this);
      	if(isBanner) {
         	web = new UMWeb(url);
      	}else {
	   	    if(isCollect) {//从我收藏的跳过来的
	   	       if(!TextUtils.isEmpty(url)) {
	           	  web = new UMWeb(url);
	   	       }else {
	           	  web = new UMWeb("http://news.example/v3/news/view/?id=" + getIntent().getStringExtra("id"));
	   	       }
	         }else {
	        	  web = new UMWeb("http://news.example/v3/news/view/?id=" + getIntent().getStringExtra("id"));
	         }
      	}
      	web.setTitle(title);//标题
      	// With an image url the thumbnail is set when the background download finishes; without
      	// one, the app logo is used at once.
      	if(!TextUtils.isEmpty(img)) {
      	   new DownloadUrlBitmap().execute(img);
      	}else {
      	   UMImage thumb =  new UMImage(this, R.drawable.logo);
      	   web.setThumb(thumb);  //缩略图
      	}
      	web.setDescription("  ");
      	mShareAction = new ShareAction(this)
            .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
            .setShareboardclickCallback(new ShareBoardlistener() {
         @Override
         public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            new ShareAction(NewsDetailActivity.this).withMedia(web)
                  .setPlatform(share_media)
                  .setCallback(mShareListener)
                  .share();
         }
      	});
        if(TextUtils.isEmpty(id) || id.contains("-")) {
  	    }else {
  	    	
      		// setRefreshing(true) then false leaves the layout idle while still running through
      		// its refresh-state setter once.
      		swipRefreshLayout.setOnRefreshListener(this);
      	 	swipRefreshLayout.setOnLoadListener(this);
      		swipRefreshLayout.setRefreshing(true);
    		swipRefreshLayout.setRefreshing(false);

      	} 
	}

	@Override
	protected void initData() {
		first = true;
	}

	@Override
	public void onClick(View view) {
	    super.onClick(view);
	    switch (view.getId()) {
			case R.id.btn_right_point: 
				// Only sends the request; the icon changes in NET_COLLECT_SUCCESS.
				newsPresenter.doCollect(id,userID);
				break;
			case R.id.say_rl://说一说 
				edit.setFocusable(true); 
				edit.setFocusableInTouchMode(true); 
				edit.requestFocus(); 
				edit.setText("");
				// Clearing reply_id means the next send carries no earlier reply target.
				reply_id = "";
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,  
						InputMethodManager.HIDE_NOT_ALWAYS);
				ll_send.setVisibility(View.VISIBLE);
				ll_say.setVisibility(View.GONE);
				break;
			case R.id.send:
	     		String reply = edit.getText().toString().trim();
	     		// The text is trimmed first, so input made only of spaces counts as empty and is
	     		// never sent.
	     		if(TextUtils.isEmpty(reply)) {
	     			UIUtils.showToast("评论内容不能为空哦");
	     		}else {
                  newsPresenter.sendReply(userID,id,reply_id,reply);
                  UIUtils.foldUpKey(this);
	     		}
		        break;
	   	    case R.id.rl_count://去评论
	   	    	// The comment list sits below the WebView inside the scroll view, so scrolling by
	   	    	// the WebView's measured height brings the comments to the top.
	   	    	int willBeTop=mWebview.getMeasuredHeight();	    		
	    		scrollView.smoothScrollTo(0, willBeTop);
	    		break;
	   	    case R.id.rl_like://点赞
	   	    	// The like state and count change only after NET_LIKE_SUCCESS arrives.
	   	    	newsPresenter.doLike(id,userID);
	   	    	break;
	   	    case R.id.rl_share://分享
	      	    ShareBoardConfig config = new ShareBoardConfig();
	            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
	            mShareAction.open(config);
	   	    	break;
	   	    default:
		        break;
		}
	}
	   
    /**
     * Sets scrollbars, zoom, layout, JavaScript, DOM storage and form saving on the given WebView.
     * It also installs a client that loads each followed link in the same view.
     */
    public void setWebView(WebView webView) {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setSaveEnabled(false);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置宽度可以随着网页是调整
		webSettings.setUseWideViewPort(true);
		// 设置可缩放到正常大小
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
     });
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   // Closes the share board when the configuration changes.
	   mShareAction.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first back event counts; repeats from holding the key go to the default
		 // handling.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {
			   UIUtils.foldUpKey(this);
			   // An open comment box takes the first back press, which closes it and shows the say
			   // bar again. Otherwise the WebView's history is used, and only after that does back
			   // reach the default handler.
			   if(ll_send.getVisibility()==View.VISIBLE) {
				   ll_send.setVisibility(View.GONE);
				   ll_say.setVisibility(View.VISIBLE);
				   return true;
			   }else {
			         if (mWebview.canGoBack()) {
			             mWebview.goBack();
			             return true;
			        }
			   }
		 }
		 return super.onKeyDown(keyCode, event);
		}
    @Override
	public void onEventMainThread(Event event) {
    	super.onEventMainThread(event);
		switch (event) {
		case NET_GET_REPLY_SUCCESS://获取评论成功
			List<ReplyModel> replyModels = newsPresenter.replyModels;

			// isDown true means page 1 replaces the list; false means a later page is appended. An
			// empty later page shows "no more comments", for example page 3 returning 0 items.
			if(isDown) {
				if(replyModels!=null) {
					adapter.setData(replyModels);
				}
			}else if(replyModels!=null) {
				if(page != 1 && replyModels.size() == 0) {
					UIUtils.showToast("没有更多评论");
				}
				adapter.addData(replyModels);
			}
			//全部打开
			 int count = adapter.getGroupCount();
			 // Every group is expanded, and the group click listener below returns true to consume
			 // the click, so groups cannot be collapsed by tapping.
			 for (int position = 0; position < count; position++) {
			    mListView.expandGroup(position);
			 }
			 //点击group时不收起
			 mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			   @Override
			   public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
				   return true;
			   }
			});
			reply_num = newsPresenter.reply_num;
		    // A count set by a local like toggle wins over the server value. For example, if the
		    // server still reports 5 after the user liked, like_num2 keeps 6.
		    like_num = TextUtils.isEmpty(like_num2) ? newsPresenter.like_num:like_num2;
			is_liked = newsPresenter.is_liked;
			is_collected = newsPresenter.is_collected;
			
		    // Counts must be integer strings here; above 99 they show as "99+", so 150 displays
		    // "99+" and 42 displays "42".
		    if(Integer.parseInt(reply_num)>99) {
		    	tv_reply_count.setText("99"+"+");
			}else {
				tv_reply_count.setText(reply_num);
			}
			if(Integer.parseInt(like_num)>99) {
				tv_like_count.setText("99"+"+");
			}else {
				tv_like_count.setText(like_num);
			}
			if(is_liked==0) {//没有点赞
				iv_like.setImageResource(R.drawable.detail_like3);
			}else {//点了赞
				iv_like.setImageResource(R.drawable.detail_like4);
			}

			if(is_collected==0) {
				ivRight.setImageResource(R.drawable.detail_collect_normal);
			}else {
				ivRight.setImageResource(R.drawable.detail_collect_pressed);
			}
			first = false;
    		// Ends both the pull-down and pull-up indicators, whichever one started the request.
    		swipRefreshLayout.setRefreshing(false);
    		swipRefreshLayout.setLoading(false);
			break;
		case NET_GET_REPLY_FAIL:
			// Undoes the page++ from onLoad. If page 3 fails, page goes back to 2, and the next
			// pull-up asks for page 3 again.
			if(!isDown) {//加载更多失败，页码退回
				page--;
			}
			swipRefreshLayout.setRefreshing(false);
			swipRefreshLayout.setLoading(false);
			break;
		case NET_REPLY_SUCCESS:
		    isDown = true;
			page = 1;
			// After a comment is posted the list reloads from page 1 in replace mode, so the new
			// comment shows up.
			if(TextUtils.isEmpty(id) || id.contains("-")) {
         	}else {
         		newsPresenter.getReplyList(id,page+"",userID);
         	}
			edit.setText("");	
			break;
		case NET_GET_LIKE_SUCCESS://获取点赞列表成功
			List<LikeModel> likeModels = newsPresenter.likeModels;
	  		StringBuilder builder = new StringBuilder();
			if(likeModels != null && likeModels.size()>0) {
	  		    String size = likeModels.size()+"";
	  		    // The text is built as " N " followed by each username and a separator. For 3
	  		    // users A, B, C that gives " 3 A、B、C、", and the substring below drops the last
	  		    // separator to give " 3 A、B、C".
	  		    builder.append(" "+likeModels.size()+" ");
				 for(int i = 0 ;i<likeModels.size();i++) {
					 builder.append(likeModels.get(i).username).append("、");
				 }
				 SpannableString likeText = new SpannableString(builder.substring(0,builder.length()-1));
				 Drawable likeIcon = getResources().getDrawable(R.drawable.detail_like4);   
		         likeIcon.setBounds(0, 0, likeIcon.getIntrinsicWidth(), likeIcon.getIntrinsicHeight());   
		         // 用这个drawable 对象代替第一个字符
		         ImageSpan span = new ImageSpan(likeIcon);  
		         // The leading space at index 0 is replaced by the like icon.
		         likeText.setSpan(span, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE); 
		         ForegroundColorSpan namesSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
		         ForegroundColorSpan countSpan = new ForegroundColorSpan(Color.parseColor("#8a8a8a"));
		         // The grey span runs from 1 to size.length()+1, which covers the count digits:
		         // "3" spans 1 to 2. The blue span runs from size.length()+2 to the end, which is
		         // 3 to 8 in the example, covering the names.
		         likeText.setSpan(countSpan,1,size.length()+1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		         likeText.setSpan(namesSpan,size.length()+2,builder.length()-1,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		         tv_like.setText(likeText);
			}else {
				tv_like.setText("");
			}
			break;
		case NET_LIKE_SUCCESS://点赞或者取消点赞成功
			// Refreshes the list of names. The count and icon below are toggled locally rather
			// than taken from the server.
			newsPresenter.getLikeList(id);
			// like_num is null until the first reply load has run; that load supplies both the
			// count and the liked state.
			if(like_num == null) {//评论列表还没加载：点赞数和状态随它加载
				break;
			}
			if(is_liked==0) {//没有点赞
				is_liked = 1;
				iv_like.setImageResource(R.drawable.detail_like4);
				// Toggles on the current local value. For example, 5 and not liked becomes 6 and
				// liked; like_num2 stores it so later reply loads keep it.
				like_num = (Integer.parseInt(like_num)+1)+"";
				like_num2 = like_num;
			}else {//点了赞
				is_liked = 0;
				iv_like.setImageResource(R.drawable.detail_like3);
				like_num = (Integer.parseInt(like_num)-1)+"";
				like_num2 = like_num;
			}
			if(Integer.parseInt(like_num2)>99) {
				tv_like_count.setText("99"+"+");
			}else {
				tv_like_count.setText(like_num2);
			}
			break;
		case NET_COLLECT_SUCCESS:

			// Flips the local collect state, because the success event does not say which way it
			// went.
			if(is_collected==0) {//没有收藏
				is_collected = 1;
				ivRight.setImageResource(R.drawable.detail_collect_pressed);
			}else {//已收藏
				is_collected = 0;
				ivRight.setImageResource(R.drawable.detail_collect_normal);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Waits one second, then reloads the article and, when the id allows, page 1 of replies.
		// The indicators are cleared right after the request is sent, not when its result arrives.
		swipRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isDown = true;
				page = 1;
				if(isBanner) {
				  mWebview.loadUrl(url);
				}else {
				   if(isCollect) {//从我收藏的跳过来的
					  if(!TextUtils.isEmpty(url)) {
		           		 mWebview.loadUrl(url);
					  }else {
		           		 mWebview.loadUrl("http://203.0.113.10/v3/news/view/?id=" + getIntent().getStringExtra("id"));
					  }
				   }else {
					   mWebview.loadUrl("http://203.0.113.10/v3/news/view/?id=" + getIntent().getStringExtra("id"));
				   }
				}
				// With an id that allows no comments the indicators are not cleared here.
				if(TextUtils.isEmpty(id) || id.contains("-")) {
         		}else {
         			newsPresenter.getReplyList(id,page+"",userID);
		    		swipRefreshLayout.setRefreshing(false);
		    		swipRefreshLayout.setLoading(false);
         		}				
			}
		},1000);
	}
	
	@Override
	public void onLoad() {
		// Waits one second, then switches to append mode and requests the next page. On failure,
		// NET_GET_REPLY_FAIL rolls the page back.
		swipRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				isDown = false;
				page++;
				if(TextUtils.isEmpty(id) || id.contains("-")) {
	         	}else {
	         		newsPresenter.getReplyList(id,page+"",userID);
		    		swipRefreshLayout.setRefreshing(false);
		    		swipRefreshLayout.setLoading(false);
	         	}
			}
		}, 1000);
	}

	/**
	 * Holds the activity through a WeakReference so the share SDK's listener does not keep a
	 * finished activity alive. It reacts only to success, by showing a toast.
	 */
	private static class CustomShareListener implements UMShareListener {

		private WeakReference<NewsDetailActivity> mActivity;

		private CustomShareListener(NewsDetailActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// mActivity.get() returns null once the activity has been collected.
			Toast.makeText(mActivity.get(), " 分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	}
	/**
	 * Delivered on the main thread by the event bus. It opens the comment box with the event's
	 * reply target and text and puts the cursor after that text, so the text can be edited or
	 * sent.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onSampleEvent(SampleEvent sampleBean){
		edit.setFocusable(true); 
		edit.setFocusableInTouchMode(true); 
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,  
				InputMethodManager.HIDE_NOT_ALWAYS);
		ll_send.setVisibility(View.VISIBLE);
		ll_say.setVisibility(View.GONE);
		reply_id = sampleBean.replyId;
		edit.setText(sampleBean.content);
		edit.setSelection(sampleBean.content.length());//使光标移到EditText 文字的最后
	}	
	/**
	 * Downloads the image off the main thread to test whether it can be fetched. On success the
	 * share thumbnail is built from the image url, with the logo as its own thumb; on failure the
	 * logo is used.
	 */
	private class DownloadUrlBitmap extends AsyncTask<String, Void, Bitmap>{
      @Override
      protected Bitmap doInBackground(String... params) {
		    Bitmap bitmap = null;
   		 	try {
				bitmap = UIUtils.getBitmap(params[0]);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
         return bitmap;
      }
      @Override
      protected void onPostExecute(Bitmap bitmap) {
   	     if(bitmap!=null) {
			   UMImage image = new UMImage(NewsDetailActivity.this,img);
   		   	   UMImage thumb =  new UMImage(NewsDetailActivity.this, R.drawable.logo);
   		   	   image.setThumb(thumb);  //thumb为launch图片
				// Scale compression with PNG output is what the share SDK applies to this image
				// before sending it.
				image.compressStyle = UMImage.CompressStyle.SCALE;
				image.compressFormat = Bitmap.CompressFormat.PNG;
   		   	   web.setThumb(image);
   	     }else {
			   UMImage thumb =  new UMImage(NewsDetailActivity.this, R.drawable.logo);
			   web.setThumb(thumb);
   	     }
      }
   }


}
