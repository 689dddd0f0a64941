/*
 * Sends login, registration, verification code, area, password reset and password change requests
 * as form maps through Xutils. Outcomes are reported by posting Event constants on the default
 * EventBus rather than by return values. Each validating entry point runs a check method first;
 * the check shows a toast for the first failed rule and stops the request. Passwords are sent as
 * MD5 hashes. A successful login parses the response data into loginModel and copies its fields
 * into shared preferences, and subscribers should read it or areaModels after the matching event,
 * since both are assigned before the event is posted.
 */
package cn.com.nordevo.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.nordevo.application.MyApplication;
import cn.com.nordevo.base.MyBaseBiz;
import cn.com.nordevo.constants.Event;
import cn.com.nordevo.model.AreaModel;
import cn.com.nordevo.model.LoginModel;
import cn.com.nordevo.net.Xutils;
import cn.com.nordevo.utils.LogUtils;
import cn.com.nordevo.utils.SPUtil;
import cn.com.nordevo.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.MD5;

public class LoginPresenter extends MyBaseBiz {

    Activity activity;
    /**
     * Filled by getArea before NET_GET_AREA_CODE_SUCCESS is posted; null until the first
     * successful area response.
     */
    public List<AreaModel> areaModels;

    public LoginPresenter(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    /**
     * Set by saveUserInfo or saveCustomUserInfo from the data of a successful login response; null
     * before that, so getLoginModel returns null until a login succeeds.
     */
    private LoginModel loginModel;

    public LoginModel getLoginModel() {
        return loginModel;
    }

    /**
     * Validates with checkLogin, then posts the phone number and the MD5 of the password, so
     * callers pass the raw password. On an ok status the user data is stored first, which sets
     * loginModel before its admin field picks the event: NET_LOGIN_SUCCESS_01 when admin is null,
     * NET_LOGIN_SUCCESS_02 otherwise. Any other status toasts the server's message.
     */
    public void postLogin(String mobileNumber, String password){
        if(checkLogin(mobileNumber, password)) {
            showLoadingView();
            Map<String,String> maps=new HashMap<>();
            maps.put("tel",mobileNumber);
            maps.put("password",MD5.md5(password));
            Xutils.getInstance().postLogin("http://203.0.113.19/v3/user/login.html", maps, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    dismissLoadingView();
                    JSONObject json=JSONObject.parseObject(result);
                    if(json.getString("status").equalsIgnoreCase("ok")){
                        saveUserInfo(json);
                        if(null==loginModel.admin){
                            EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS_01);
                        }else {
                            EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS_02);
                        }
                    }else{
                        UIUtils.showToast(json.getString("message"));
                    }
                }
            });
        }
    }

    /**
     * Logs in by id alone instead of phone and password; loginCustom calls it with the id the
     * register call returned. On success the profile is stored with the id under customId and
     * NET_LOGIN_SUCCESS_03 is posted.
     */
    public void postCustomLogin(String id){
        Map<String,String> maps=new HashMap<>();
        maps.put("id",id);
        Xutils.getInstance().postLogin("http://203.0.113.19/v3/user/login.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                JSONObject json=JSONObject.parseObject(result);
                if(json.getString("status").equalsIgnoreCase("ok")){
                    saveCustomUserInfo(json);
                    EventBus.getDefault().post(Event.NET_LOGIN_SUCCESS_03);
                }else{
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Parses the data field into loginModel and writes the raw data string, token, id, avatar and
     * name to shared preferences. userInfo and token go through the application context, the rest
     * through the presenter's context. Differs from saveCustomUserInfo only in storing the id
     * under userId.
     */
    private void saveUserInfo(JSONObject json) {
        String message=json.getString("message");
        LogUtils.e(message);
        String info=json.getString("data");
        //json串---》实体类对象
        loginModel= JSON.parseObject(info, LoginModel.class);
        SPUtil.setSharedSettingMode(MyApplication.getContext(),"userInfo", json.getString("data"));
        SPUtil.setSharedSettingMode(MyApplication.getContext(),"token",loginModel.login_token);
        SPUtil.setSharedSettingMode(context, "userId", loginModel.id);
        SPUtil.setSharedSettingMode(context, "userAvatar", loginModel.imgurl);
        SPUtil.setSharedSettingMode(context, "userNick", loginModel.name);
    }

    /**
     * Same writes as saveUserInfo except that the id goes under customId, so the two kinds of
     * login keep their ids under separate keys.
     */
    private void saveCustomUserInfo(JSONObject json) {
        String message=json.getString("message");
        LogUtils.e(message);
        String info=json.getString("data");
        //json串---》实体类对象
        loginModel= JSON.parseObject(info, LoginModel.class);
        SPUtil.setSharedSettingMode(MyApplication.getContext(),"userInfo", json.getString("data"));
        SPUtil.setSharedSettingMode(MyApplication.getContext(),"token",loginModel.login_token);
        SPUtil.setSharedSettingMode(context, "customId", loginModel.id);
        SPUtil.setSharedSettingMode(context, "userAvatar", loginModel.imgurl);
        SPUtil.setSharedSettingMode(context, "userNick", loginModel.name);
    }

    /**
     * Requests an SMS code for the number with no local validation; success posts
     * NET_GET_REGISTER_CODE_SUCCESS and failure toasts the server message.
     */
    public void getcode(String mobileNumber){
        Map<String,String> maps=new HashMap<>();
        maps.put("tel",mobileNumber);
        Xutils.getInstance().post("http://203.0.113.19/v3/ajax/sms.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json=JSONObject.parseObject(result);
                if(json.getString("status").equalsIgnoreCase("ok")){
                    EventBus.getDefault().post(Event.NET_GET_REGISTER_CODE_SUCCESS);
                }else{
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Posts an empty parameter map. On success the data array is parsed into areaModels and only
     * then is NET_GET_AREA_CODE_SUCCESS posted, so subscribers can read the list in their handler.
     */
    public void getArea(){
        Map<String,String> maps=new HashMap<>();
        Xutils.getInstance().post("http://203.0.113.19/v3/ajax/area", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json=JSONObject.parseObject(result);
                if(json.getString("status").equalsIgnoreCase("ok")){
                    String infoString=json.getString("data");
                    areaModels=JSONObject.parseArray(infoString, AreaModel.class);
                    EventBus.getDefault().post(Event.NET_GET_AREA_CODE_SUCCESS);
                }else{
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Calls the register endpoint with empty tel and password fields. The id returned in data is
     * saved as customId and passed straight to postCustomLogin, so a success here ends in
     * NET_LOGIN_SUCCESS_03 rather than an event of its own.
     */
    public void loginCustom(){
        Map<String,String> maps=new HashMap<>();
        maps.put("tel","");
        maps.put("password","");
        Xutils.getInstance().postLogin("http://203.0.113.19/v3/user/register.html", maps, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                dismissLoadingView();
                JSONObject json=JSONObject.parseObject(result);
                if(json.getString("status").equalsIgnoreCase("ok")){
                    SPUtil.setSharedSettingMode(context, "customId", json.getString("data"));
                    postCustomLogin(json.getString("data"));
                }else{
                    UIUtils.showToast(json.getString("message"));
                }
            }
        });
    }

    /**
     * Runs checkRegister, then requires a non-empty areaId; either failure shows a toast and sends
     * nothing. On success the returned data is saved as userId and postLogin is called with the
     * plain password, which postLogin validates and hashes itself, so the user is logged in right
     * after registering.
     */
    public void reqPostRegisterPwd(final String phoneNum, final String password, String passwordAgain, String code,String areaId){
        if(checkRegister(phoneNum, code,password, passwordAgain)) {
            if (TextUtils.isEmpty(areaId)) {
                UIUtils.showToast("请选择地区");
            }else {
                Map<String,String> maps=new HashMap<>();
                maps.put("$name","");
                maps.put("tel",phoneNum);
                maps.put("password",MD5.md5(password));
                maps.put("areaid",areaId);
                maps.put("yanzheng",code);
                Xutils.getInstance().postLogin("http://203.0.113.19/v3/user/register.html", maps, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(String result) {
                        dismissLoadingView();
                        JSONObject json=JSONObject.parseObject(result);
                        if(json.getString("status").equalsIgnoreCase("ok")){
                            SPUtil.setSharedSettingMode(context, "userId", json.getString("data"));
                            postLogin(phoneNum,password);
                        }else{
                            UIUtils.showToast(json.getString("message"));
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks phone, code and both passwords with checkRegister, then sends the MD5 of the new
     * password together with the code. The returned data is stored as userId before NET_FORGET_PWD
     * is posted.
     */
    public void forgetPwd(String phoneNum, String password, String passwordAgain, String code){
        if(checkRegister(phoneNum, code,password, passwordAgain)) {
            Map<String,String> maps=new HashMap<>();
            maps.put("tel",phoneNum);
            maps.put("password",MD5.md5(password));
            maps.put("yanzheng",code);
            Xutils.getInstance().post("http://203.0.113.19/v3/api/qingbaoyuanzhaohui.html", maps, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    dismissLoadingView();
                    JSONObject json=JSONObject.parseObject(result);
                    if(json.getString("status").equalsIgnoreCase("ok")){
                        SPUtil.setSharedSettingMode(context, "userId", json.getString("data"));
                        EventBus.getDefault().post(Event.NET_FORGET_PWD);
                    }else{
                        UIUtils.showToast(json.getString("message"));
                    }
                }
            });
        }
    }

    /**
     * mypwd and oldpwd are only compared locally by checkChange; the request carries just the user
     * id and the MD5 of newpassword. Example: mypwd abc123 with oldpwd abc124 stops at the first
     * check and sends nothing.
     */
    public void changePwd(String user,String mypwd,String oldpwd,String newpassword,String again){
        if(checkChange(mypwd,oldpwd,newpassword,again)) {
            Map<String,String> maps=new HashMap<>();
            maps.put("password",MD5.md5(newpassword));
            maps.put("id",user);
            Xutils.getInstance().post("http://203.0.113.19/v3/api/qingbaoyuanxiugai.html", maps, new Xutils.XCallBack() {
                @Override
                public void onResponse(String result) {
                    dismissLoadingView();
                    JSONObject json=JSONObject.parseObject(result);
                    if(json.getString("status").equalsIgnoreCase("ok")){
                        EventBus.getDefault().post(Event.NET_CHANGE_PWD);
                    }else{
                        UIUtils.showToast(json.getString("message"));
                    }
                }
            });
        }
    }

    /**
     * Checks in order: empty number, number rejected by UIUtils.isInvalidPhone, empty password;
     * the first failure toasts and returns false. Both arguments must be non-null since isEmpty is
     * called on them. Example: a valid number with an empty password passes the first two checks
     * and fails the third.
     */
    public boolean checkLogin(String username, String password) {
        if (username.isEmpty()) {
            UIUtils.showToast("请输入手机号");
            return false;
        }else if (!username.isEmpty() && UIUtils.isInvalidPhone(username)){
            UIUtils.showToast("请输入正确手机号");
            return false;
        }else if(password.isEmpty()){
            UIUtils.showToast("密码不能为空");
            return false;
        }
        return true;
    }

    /**
     * Each of the old, new and confirmation passwords must be non-empty and 6 to 16 characters,
     * checked in that order, and the new one must equal its confirmation. Example: a 5-character
     * old password fails before the new one is looked at.
     */
    private boolean checkChangePwd(String currentPassword, String newPassword, String newPwdAgain) {
      if(currentPassword.isEmpty()){
          UIUtils.showToast("旧密码不能为空");
          return false;
      }else if(currentPassword.length()<6 || currentPassword.length()>16) {
          UIUtils.showToast("请确认密码为6-16位");
          return false;
      }else if(newPassword.isEmpty()){
          UIUtils.showToast("请输入新密码");
          return false;
      }else if(newPassword.length()<6 || newPassword.length()>16){
          UIUtils.showToast("请确认密码为6-16位");
          return false;
      }else if(newPwdAgain.isEmpty()){
          UIUtils.showToast("请输入确认密码");
          return false;
      }else if(newPwdAgain.length()<6 || newPwdAgain.length()>16){
          UIUtils.showToast("请确认密码为6-16位");
          return false;
      }else if(!newPassword.equals(newPwdAgain)) {
          UIUtils.showToast("两次输入的新密码不一致，请重新输入");
          return false;
      }
        return true;
    }

    /**
     * The old password gets no length check; it must equal mypwd exactly, and that comparison runs
     * first. The new password and its confirmation must then each be 6 to 16 characters and equal.
     * Example: abcdef (6) with confirmation abcdefg (7) passes both length checks and fails on
     * equality.
     */
    private boolean checkChange(String mypwd,String oldpwd, String newPassword, String newPwdAgain) {
        if(!mypwd.equals(oldpwd)){
            UIUtils.showToast("原密码输入错误");
            return false;
        }else if(newPassword.isEmpty()){
            UIUtils.showToast("请输入新密码");
            return false;
        }else if(newPassword.length()<6 || newPassword.length()>16){
            UIUtils.showToast("请确认密码为6-16位");
            return false;
        }else if(newPwdAgain.isEmpty()){
            UIUtils.showToast("请输入确认密码");
            return false;
        }else if(newPwdAgain.length()<6 || newPwdAgain.length()>16){
            UIUtils.showToast("请确认新密码为6-16位");
            return false;
        }else if(!newPassword.equals(newPwdAgain)) {
            UIUtils.showToast("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }

    /**
     * Shared by registration and password reset. Rules run in the order phone, code, password,
     * confirmation, so only the first problem is reported. Lengths are inclusive: 6 and 16 pass, 5
     * and 17 fail.
     */
    private boolean checkRegister( String phoneNumber,String code,String newPassword, String newPwdAgain) {
        if(phoneNumber.isEmpty()){
            UIUtils.showToast("手机号不能为空");
            return false;
        }else if(UIUtils.isInvalidPhone(phoneNumber)){
           UIUtils.showToast("请输入正确的手机号");
           return false;
        }else if(code.isEmpty()){
            UIUtils.showToast("验证码不能为空");
            return false;
        }else if(newPassword.isEmpty()){
            UIUtils.showToast("请输入新密码");
            return false;
        }else if(newPassword.length()<6 || newPassword.length()>16){
            UIUtils.showToast("请确认密码为6-16位");
            return false;
        }else if(newPwdAgain.isEmpty()){
            UIUtils.showToast("请输入确认密码");
            return false;
        }else if(newPwdAgain.length()<6 || newPwdAgain.length()>16){
            UIUtils.showToast("请确认新密码为6-16位");
            return false;
        }else if(!newPassword.equals(newPwdAgain)) {
            UIUtils.showToast("两次输入的密码不一致，请重新输入");
            return false;
        }
        return true;
    }

}
