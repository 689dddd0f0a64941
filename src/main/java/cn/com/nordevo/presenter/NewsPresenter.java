/*
 * Fetches news-related data from a remote server and hands the results to the UI through EventBus.
 * Each public request method fills a parameter map and sends it through the Xutils singleton. In
 * the callback it parses the JSON reply with fastjson and treats a "status" of "ok", in any letter
 * case, as success. On success the parsed payload is stored in one of the public fields before an
 * Event constant is posted, so a subscriber reacting to that event reads the fresh value from this
 * presenter. Several methods also show a loading view before the request and dismiss it first
 * thing in the callback.
 */
package cn.com.nordevo.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.nordevo.base.BasePresenter;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.BannerModel;
import cn.com.nordevo.model.CollectModel;
import cn.com.nordevo.model.InfoMainModel;
import cn.com.nordevo.model.LikeModel;
import cn.com.nordevo.model.NewsModel;
import cn.com.nordevo.model.NewsTypeModel;
import cn.com.nordevo.model.ReplyModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the last successful result of each request in public fields. A field keeps its previous
 * value when a request does not succeed, and each success replaces it wholesale, so lists are
 * never appended page by page here.
 */
public class NewsPresenter extends BasePresenter
{
    /**
     * Set by getZiXunMain from the "data" object of the reply; null until the first success.
     */
    public InfoMainModel infoMainModel;

    public List<BannerModel> bannerModels;

    public List<NewsModel> getNews()
    {
        return news;
    }

    /**
     * Overwritten by getZiXun with a single page of items, so callers that page through results
     * must merge pages themselves.
     */
    public List<NewsModel> news;

    public List<NewsTypeModel> newsType;

    public List<ReplyModel> replyModels;

    public List<LikeModel> likeModels;

    public List<CollectModel> collectModels;

    /**
     * Filled by getReplyList from the reply-list response and clamped to zero or above;
     * is_collected, reply_num and like_num come from the same response.
     */
    public int is_liked;

    public int is_collected;

    /**
     * Kept as the strings the server returns, with "0" substituted when the value is empty or
     * missing.
     */
    public String reply_num;

    public String like_num;

    public NewsPresenter(Context context)
    {
        super(context);
    }

    public InfoMainModel getInfoMainModel()
    {
        return infoMainModel;
    }

    /**
     * Sends an empty parameter map. On success the "data" object is stored in infoMainModel and
     * NET_NEWS_MAIN_SUCCESS is posted; otherwise NET_NEWS_MAIN_FAIL is posted and the server's
     * "message" is shown as a toast.
     */
    public void getZiXunMain()
    {
        Map<String, String> maps = new HashMap<>();


        Xutils.getInstance().post("http://203.0.113.19/v3/api/zixunzhuliebiao.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    infoMainModel = JSON.parseObject(infoString, InfoMainModel.class);
                    EventBus.getDefault().post(Event.NET_NEWS_MAIN_SUCCESS);

                } else
                {
                    EventBus.getDefault().post(Event.NET_NEWS_MAIN_FAIL);
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Parses "data" as a list of BannerModel into bannerModels. The type argument is sent under
     * the "fenlei" key.
     */
    public void getZiXunBanner(String type)
    {
        Map<String, String> maps = new HashMap<>();
        maps.put("fenlei", type);


        Xutils.getInstance().post("http://203.0.113.19/v3/news/slider.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    bannerModels = JSON.parseArray(infoString, BannerModel.class);
                    EventBus.getDefault().post(Event.NET_NEWS_BANNER_SUCCESS);

                } else
                {
                    EventBus.getDefault().post(Event.NET_NEWS_BANNER_FAIL);
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Requests one page, passing page and limit as strings without checking them. The loading view
     * is dismissed before parsing, so it is gone even when the reply reports failure.
     */
    public void getZiXun(final String type, String key, String page, String limit)
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("fenlei", type);
        maps.put("shuoming", key);
        maps.put("page", page);
        maps.put("fenyeshu", limit);


        Xutils.getInstance().post("http://203.0.113.19/v3/news/lists.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    news = JSON.parseArray(infoString, NewsModel.class);
                    EventBus.getDefault().post(Event.NET_NEWS_LIST_SUCCESS);

                } else
                {
                    EventBus.getDefault().post(Event.NET_NEWS_LIST_FAIL);
                    UIUtils.showToast("暂无数据");
                }
            }
        });
    }

    /**
     * Uses GET rather than POST. Unlike the other list requests, a non-ok status only shows a
     * toast and posts no event, so subscribers waiting on NET_NEWS_TYPE_SUCCESS receive nothing in
     * that case.
     */
    public void getZiXunType()
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();


        Xutils.getInstance().get("http://203.0.113.19/v3/news/classes.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    newsType = JSON.parseArray(infoString, NewsTypeModel.class);
                    EventBus.getDefault().post(Event.NET_NEWS_TYPE_SUCCESS);

                } else
                {
                    UIUtils.showToast("暂无数据");
                }
            }
        });
    }

    /**
     * Posts a new reply, sending replyId alongside newsId. Success shows a fixed toast and then
     * posts NET_REPLY_SUCCESS; failure shows the server's message and posts no event.
     */
    public void sendReply(String user, String newsId, String replyId, String content)
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", user);
        maps.put("news_id", newsId);
        maps.put("reply_id", replyId);
        maps.put("content", content);


        Xutils.getInstance().post("http://203.0.113.19/v3/news/reply.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    UIUtils.showToast("评论成功");
                    EventBus.getDefault().post(Event.NET_REPLY_SUCCESS);

                } else
                {
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * page is final because the callback reads it to decide whether to show a toast on failure.
     */
    public void getReplyList(String newsId, final String page, String user)
    {

        Map<String, String> maps = new HashMap<>();
        maps.put("news_id", newsId);
        maps.put("page", page);
        maps.put("user_id", user);


        Xutils.getInstance().post("http://203.0.113.19/v3/news/reply_list.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    // Here "data" is an object rather than a list: it carries the counts, the two
                    // flags and the "rows" array of replies.
                    JSONObject data = json.getJSONObject("data");
                    // An empty or absent count becomes "0" through TextUtils.isEmpty, so the count
                    // fields are never null or blank after a success.
                    reply_num = TextUtils.isEmpty(data.getString("reply_num")) ? "0" : data.getString("reply_num");
                    like_num = TextUtils.isEmpty(data.getString("like_num")) ? "0" : data.getString("like_num");
                    // getIntValue yields 0 for an absent key, and negative values are clamped to
                    // 0: for example, -1 becomes 0 while 1 stays 1. The next line applies the same
                    // rule to is_collected, with the comparison written the other way round.
                    is_liked = data.getIntValue("is_liked") < 0 ? 0 : data.getIntValue("is_liked");
                    is_collected = data.getIntValue("is_collected") >= 0 ? data.getIntValue("is_collected") : 0;

                    // Only the "rows" array is parsed into replyModels, and it replaces the
                    // previous page.
                    String rows = data.getString("rows");
                    replyModels = JSON.parseArray(rows, ReplyModel.class);
                    EventBus.getDefault().post(Event.NET_GET_REPLY_SUCCESS);

                } else
                {
                    // A failure on page "1" only posts NET_GET_REPLY_FAIL. On any later page, for
                    // example "2", a toast is shown first and then the same event is posted.
                    if (!TextUtils.equals(page, "1"))
                    {
                        UIUtils.showToast("没有更多评论");
                    }
                    EventBus.getDefault().post(Event.NET_GET_REPLY_FAIL);
                }
            }
        });
    }

    /**
     * Only a success is reported: a non-ok status leaves likeModels unchanged and posts no event.
     * No loading view is shown for this request.
     */
    public void getLikeList(String newsId)
    {

        Map<String, String> maps = new HashMap<>();
        maps.put("news_id", newsId);

        Xutils.getInstance().post("http://203.0.113.19/v3/news/like_list.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    likeModels = JSON.parseArray(infoString, LikeModel.class);
                    EventBus.getDefault().post(Event.NET_GET_LIKE_SUCCESS);
                }
            }
        });
    }

    /**
     * On success the server's own message is used as the toast. A non-ok status posts no event and
     * does nothing beyond dismissing the loading view.
     */
    public void doLike(String newsId, String userId)
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("news_id", newsId);
        maps.put("user_id", userId);

        Xutils.getInstance().post("http://203.0.113.19/v3/news/like.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    UIUtils.showToast(json.getString("message"));
                    EventBus.getDefault().post(Event.NET_LIKE_SUCCESS);

                }
            }
        });
    }

    /**
     * Follows the same flow as doLike against the collect endpoint, posting NET_COLLECT_SUCCESS on
     * success.
     */
    public void doCollect(String newsId, String userId)
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("news_id", newsId);
        maps.put("user_id", userId);

        Xutils.getInstance().post("http://203.0.113.19/v3/news/collect.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    UIUtils.showToast(json.getString("message"));
                    EventBus.getDefault().post(Event.NET_COLLECT_SUCCESS);

                }
            }
        });
    }

    /**
     * Each success replaces collectModels with the requested page. A non-ok status posts
     * NET_GET_COLLECT_FAIL without showing a toast.
     */
    public void getCollectList(String userId, String page)
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", userId);
        maps.put("page", page);

        Xutils.getInstance().post("http://203.0.113.19/v3/news/collect_list.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    collectModels = JSON.parseArray(infoString, CollectModel.class);
                    EventBus.getDefault().post(Event.NET_GET_COLLECT_SUCCESS);
                } else
                {
                    EventBus.getDefault().post(Event.NET_GET_COLLECT_FAIL);
                }
            }
        });
    }
}
