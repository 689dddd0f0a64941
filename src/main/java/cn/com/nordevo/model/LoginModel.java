package cn.com.nordevo.model;

import java.io.Serializable;

/**
 * Serializable, yet the inner adminSx is not, so serializing will fail whenever admin or shangxian
 * is non-null.
 */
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
     * Used for both the admin and the shangxian fields.
     */
    public class adminSx {

        public String id;
        public String name;
        public String tel;
        public String time;
    }
}
