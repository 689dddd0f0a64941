/*
 * Nested record tree built from non-static inner classes: one gonggao entry and a list of liebiao
 * entries, and each entry holds its own zixunliebiao list of leaf records. The GongGao and LieBiao
 * branches declare identical field sets but use distinct leaf types, so code that walks both must
 * handle each one separately.
 */
package cn.com.nordevo.model;

import java.util.List;

public class InfoMainModel {

    public GongGao gonggao;
    public List<LieBiao> liebiao;

    /**
     * Non-static inner class, so plain Java code can construct it only through an InfoMainModel
     * instance, as in model.new GongGao().
     */
    public class GongGao {

        public String id;
        public String biaoti;
        public String tubiao;
        public String paixu;
        public String numrow;
        public String time;
        public List<GongGaoList> zixunliebiao;

        public class GongGaoList {

            public String id;
            public String biaoti;
            public String admin;
            public String adminid;
            public String img;
            public String fenleiid;
            public String fenlei;
            public String time;
            public String numrow;
        }
    }

    public class LieBiao {

        public String id;
        public String biaoti;
        public String tubiao;
        public String paixu;
        public String numrow;
        public String time;
        public List<zixun> zixunliebiao;

        /**
         * Lowercase zixun is the element type of LieBiao.zixunliebiao; GongGao uses the separate
         * GongGaoList type instead.
         */
        public class zixun {

            public String id;
            public String biaoti;
            public String admin;
            public String adminid;
            public String img;
            public String fenleiid;
            public String fenlei;
            public String time;
            public String numrow;
        }
    }
}
