/*
 * Holds a single ziji String alongside the paihang list of inner JiFenSort records.
 */
package cn.com.nordevo.model;

import java.util.List;

public class ScoreSortModel {



    public String ziji;
    public List<JiFenSort> paihang;

    public class JiFenSort {

        public String id;
        public String name;
        public String password;
        public String tel;
        public String img;
        public String time;
        public String tj;
    }
}
