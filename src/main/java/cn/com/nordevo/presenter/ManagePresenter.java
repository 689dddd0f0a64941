/*
 * Sends people-list, remark, unbind and tag requests for a user id, each as a form map through
 * Xutils, and reports success by posting an Event constant on the default EventBus. List results
 * are parsed into public fields before their success event is posted, so subscribers read
 * managePeopleModels or otherTagModels from their handlers. The people list and the remark show
 * and close the loading view, and the other calls do not touch it.
 */
package cn.com.nordevo.presenter;

import android.content.Context;

import cn.com.nordevo.base.MyBaseBiz;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.ManagePeopleModel;
import cn.com.nordevo.model.OtherTagModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagePresenter extends MyBaseBiz {

    public ManagePresenter(Context context) {
        super(context);
    }

    /**
     * Assigned only on an ok response to getMyPeople; keeps its previous value when a request
     * fails.
     */
    public List<ManagePeopleModel> managePeopleModels;

    /**
     * The loading view is closed in the callback before parsing, so it closes on both branches. On
     * failure NET_GET_MYPEOPLE_FAIL is posted along with a fixed toast, letting screens react to
     * an empty result.
     */
    public void getMyPeople(String user,String key){
        showLoadingView();
        Map<String,String> maps=new HashMap<>();
        maps.put("yonghuid",user);
        maps.put("shuoming",key);
        Xutils.getInstance().post("http://203.0.113.19/v3/api/yonghuxiaxianchakan.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json=JSONObject.parseObject(result);
                if(json.getString("status").equalsIgnoreCase("ok")){
                    String infoString=json.getString("data");
                    managePeopleModels=JSONObject.parseArray(infoString, ManagePeopleModel.class);
                    EventBus.getDefault().post(Event.NET_GET_MYPEOPLE_SUCCESS);
                }else{
                    EventBus.getDefault().post(Event.NET_GET_MYPEOPLE_FAIL);
                    UIUtils.showToast("暂无数据");
                }
            }
        });
    }

    /**
     * A non-ok status shows a fixed toast rather than the server's message.
     */
    public void setRemark(String content,String myId,String userId){
        showLoadingView();
        Map<String,String> maps=new HashMap<>();
        maps.put("name",content);
        maps.put("top_id",myId);
        maps.put("user_id",userId);
        Xutils.getInstance().post("http://203.0.113.19/v3/user/remark", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json=JSONObject.parseObject(result);
                if(json.getString("status").equalsIgnoreCase("ok")){
                    EventBus.getDefault().post(Event.NET_SET_PEOPLE_REMARK_SUCCESS);
                }else{
                    UIUtils.showToast("设置失败");
                }
            }
        });
    }

    /**
     * Only the ok status is handled, with a toast followed by NET_UNBIND_SHANGXIAN_SUCCESS; any
     * other status shows and posts nothing.
     */
    public void doUnBind(String user,String other){
        Map<String,String> maps=new HashMap<>();
        maps.put("yonghuid",user);
        maps.put("shangxianid",other);
        Xutils.getInstance().post("http://203.0.113.19/v3/api/yonghushangxianjiebang.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject json=JSONObject.parseObject(result);
                if(json.getString("status").equalsIgnoreCase("ok")){
                    UIUtils.showToast("解除成功");
                    EventBus.getDefault().post(Event.NET_UNBIND_SHANGXIAN_SUCCESS);
                }
            }
        });
    }

    /**
     * Filled by getOtherUserTag before NET_GET_UPLINE_TAGS_SUCCESS is posted.
     */
    public List<OtherTagModel> otherTagModels;
    /**
     * Sends an empty keyword with fixed values page 1 and total 9999. Any exception while parsing
     * or reading the status leads to a toast, while a non-ok status posts nothing and shows
     * nothing.
     */
    public void getOtherUserTag(String user){
        Map<String, String> map = new HashMap<>();
        map.put("keyword","");
        map.put("userid",user);
        map.put("page","1");
        map.put("total","9999");
        Xutils.getInstance().post("http://203.0.113.19/v3/api/uplinetags",map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json=JSONObject.parseObject(result);
                    if(json.getString("status").equalsIgnoreCase("ok")){
                        String infoString=json.getString("data");
                        otherTagModels= JSONObject.parseArray(infoString, OtherTagModel.class);
                        EventBus.getDefault().post(Event.NET_GET_UPLINE_TAGS_SUCCESS);
                    }
                }catch (Exception e){
                     UIUtils.showToast("获取失败");
            }
            }
        });
    }
    
    /**
     * Success posts NET_BIND_UPLINE_TAGS_SUCCESS and failure shows the server's message;
     * unbindOtherUserTag sends the same two fields to its own endpoint.
     */
    public void bindOtherUserTag(String user,String tag){
        Map<String,String> map=new HashMap<>();
        map.put("uplinetagsid",tag);
        map.put("userid",user);
        Xutils.getInstance().post("http://203.0.113.19/v3/api/useruplinetagsbind", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    EventBus.getDefault().post(Event.NET_BIND_UPLINE_TAGS_SUCCESS);
                } else {
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Mirrors bindOtherUserTag, posting NET_UNBIND_UPLINE_TAGS_SUCCESS on success.
     */
    public void unbindOtherUserTag(String user,String tag){
        Map<String,String> map=new HashMap<>();
        map.put("uplinetagsid",tag);
        map.put("userid",user);
        Xutils.getInstance().post("http://203.0.113.19/v3/api/useruplinetagsunbind", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject json = JSONObject.parseObject(result);
                if (json.getString("status").equalsIgnoreCase("ok")) {
                    EventBus.getDefault().post(Event.NET_UNBIND_UPLINE_TAGS_SUCCESS);
                } else {
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }
}
