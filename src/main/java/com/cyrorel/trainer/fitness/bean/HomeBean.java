/*
 * Home-page course type list: a status plus entries that each pair a numeric type id with an
 * image. The id here is an int, unlike the long or Long ids of other records.
 */
package com.cyrorel.trainer.fitness.bean;

import java.util.List;

/**
 * 描述：首页课程类型对象
 */

public class HomeBean {

    private String status;

    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        //课程类型id
        private int id;

        //类型图片
        private String pic;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }
    }
}
