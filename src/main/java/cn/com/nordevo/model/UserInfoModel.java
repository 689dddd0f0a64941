package cn.com.nordevo.model;

import java.io.Serializable;
import java.util.List;

public class UserInfoModel implements Serializable {

    public String id;
    public String name;
    public String tel;
    public String password;
    public String img;
    public String imgurl;
    public String jifen;
    public String time;
    public String numrow;
    public adminSx shangxian;
    public adminSx admin;
    public List<UserTagModel> biaoqian;


    /**
     * Used for both the admin and the shangxian fields; static and Serializable, so the model serializes with them set.
     */
    public static class adminSx implements Serializable {

        public String id;
        public String name;
        public String tel;
        public String time;
        public String numrow;

    }
}
