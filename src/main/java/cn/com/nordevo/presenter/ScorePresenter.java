/*
 * Fetches a user's score entries and ranking data and publishes the results through EventBus. Both
 * methods show a loading view, post a parameter map through the Xutils singleton, dismiss the view
 * in the callback and parse the JSON reply with fastjson. When "status" equals "ok" in any letter
 * case, the payload is stored in a public field before the matching success Event is posted.
 * Otherwise a fail Event is posted and a fixed toast is shown.
 */
package cn.com.nordevo.presenter;

import android.content.Context;

import cn.com.nordevo.base.MyBaseBiz;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.ScoreCountModel;
import cn.com.nordevo.model.ScoreSortModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScorePresenter extends MyBaseBiz
{
    public List<ScoreCountModel> scoreCountModels;

    public ScoreSortModel scoreSortModel;

    public ScorePresenter(Context context)
    {
        super(context);
    }

    /**
     * Each success replaces scoreCountModels with one page of entries. The user id goes under
     * "yonghuid", and page and limit are sent as given.
     */
    public void getScoreCount(String user, String key, String page, String limit)
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("yonghuid", user);
        maps.put("shuoming", key);
        maps.put("page", page);
        maps.put("fenyeshu", limit);


        Xutils.getInstance().post("http://203.0.113.19/v3/api/adminjifenmingxi.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {
                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    scoreCountModels = JSON.parseArray(infoString, ScoreCountModel.class);
                    EventBus.getDefault().post(Event.NET_SCORE_COUNT_SUCCESS);

                } else
                {
                    EventBus.getDefault().post(Event.NET_SCORE_COUNT_FAIL);
                    UIUtils.showToast("暂无数据");
                }
            }
        });
    }

    /**
     * Here "data" is parsed as a single ScoreSortModel object rather than a list, and
     * scoreSortModel keeps its previous value when the request fails.
     */
    public void getScoreSort(String user)
    {
        showLoadingView();
        Map<String, String> maps = new HashMap<>();
        maps.put("yonghuid", user);


        Xutils.getInstance().post("http://203.0.113.19/v3/api/ranking.html", maps, new Xutils.XCallBack()
        {
            @Override
            public void onResponse(String result)
            {

                dismissLoadingView();
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok"))
                {
                    String infoString = json.getString("data");
                    scoreSortModel = JSON.parseObject(infoString, ScoreSortModel.class);
                    EventBus.getDefault().post(Event.NET_SCORE_SORT_SUCCESS);

                } else
                {
                    EventBus.getDefault().post(Event.NET_SCORE_SORT_FAIL);
                    UIUtils.showToast("暂无数据");
                }
            }
        });
    }
}
