package cn.com.nordevo.model;

import java.io.Serializable;

public class LoginModel implements Serializable {

    public String id;
    public String name;
    public String password;
    public String tel;
    public String img;
    public String imgurl;
    public String jifen;
    public String time;
    public adminSx admin;
    public adminSx shangxian;
    public String login_token;

    /**
     * Used for both the admin and the shangxian fields; static and Serializable, so the model serializes with them set.
     */
    public static class adminSx implements Serializable {

        public String id;
        public String name;
        public String tel;
        public String time;
    }
}
