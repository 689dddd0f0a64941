package cn.com.nordevo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, yet adminSx is not, so serializing fails when admin or shangxian is set.
 */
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
    public UserInfoModel.adminSx shangxian;
    public UserInfoModel.adminSx admin;
    public List<UserTagModel> biaoqian;


    /**
     * Non-static inner class, used for both the admin and the shangxian fields.
     */
    public class adminSx{

        public String id;
        public String name;
        public String tel;
        public String time;
        public String numrow;

    }
}
