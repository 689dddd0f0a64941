/*
 * Serializable record for one person, with a single shangxian entry and two tag lists, biaoqian
 * and xiaxianbiaoqian, whose element types use differently named fields.
 */
package cn.com.nordevo.model;

import java.io.Serializable;
import java.util.List;

public class ManagePeopleModel implements Serializable {

    public String id;
    public String name;
    public String tel;
    public String imgurl;
    public String jifen;
    public String time;
    public ShangXian shangxian;
    public List<BiaoQian> biaoqian;
    public List<OtherTag> xiaxianbiaoqian;
    public String numrow;

    /**
     * Inner classes here are non-static, so java.io serialization also writes the enclosing
     * ManagePeopleModel; being Serializable lets that succeed.
     */
    public class ShangXian implements Serializable{


        public String id;
        public String name;
        public String tel;
        public String time;
        public String numrow;
    }

    public class BiaoQian implements Serializable{

        public String id;
        public String biaoti;
        public String beizhu;
        public String time;
        public String numrow;

    }

    public class OtherTag implements Serializable{

        public String id;
        public String title;
        public String remarks;
        public String created_at;
        public String numrow;
    }
}
