/*
 * Course order record shared by the order list and detail: order id and number, course name, class
 * date with whole-hour start and end, creation time, payment type, plus nested coach, course and
 * address objects.
 */
package com.cyrorel.trainer.fitness.bean;

/**
 * 描述：课程订单对象（列表和详情共用）
 */

public class CompleteOrderBean {

    //订单id
    private int id;

    //课程名
    private String subject;

    //上课日期
    private String teachingTime;

    //上课开始时间（整点）
    private int startTime;

    //上课结束时间（整点）
    private int endTime;

    //创建时间（毫秒）
    private long createdDate;

    //支付方式
    private String payType;

    //订单编号
    private String orderNo;

    //教练
    private UserModelBean userModel;

    //课程
    private CourseModelBean courseModel;

    //上课地址
    private AddressModelBean addressModel;

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeachingTime() {
        return teachingTime;
    }

    /**
     * Start and end are whole hours, so a 9-to-11 class has startTime 9 and endTime 11, giving a
     * span of endTime - startTime = 2 hours.
     */
    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * A millisecond count, so it can be passed straight to new java.util.Date(createdDate) for
     * display.
     */
    public long getCreatedDate() {
        return createdDate;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public UserModelBean getUserModel() {
        return userModel;
    }

    public CourseModelBean getCourseModel() {
        return courseModel;
    }

    public AddressModelBean getAddressModel() {
        return addressModel;
    }

    /**
     * The coach as shown on an order: name, level and avatar only.
     */
    public static class UserModelBean {

        private String username;

        //教练等级
        private String level;

        //头像
        private String portrait;

        public String getUsername() {
            return username;
        }

        public String getLevel() {
            return level;
        }

        public String getPortrait() {
            return portrait;
        }
    }

    /**
     * Course summary on the order; price is an int, so it holds whole amounts only.
     */
    public static class CourseModelBean {

        private String title;

        //课程难度
        private String courseLevel;

        private int price;

        //课程图片
        private String coursePic;

        public String getTitle() {
            return title;
        }

        public String getCourseLevel() {
            return courseLevel;
        }

        public int getPrice() {
            return price;
        }

        public String getCoursePic() {
            return coursePic;
        }
    }

    /**
     * The address is kept in two parts, the province-city-district tier and the street detail,
     * which callers combine themselves.
     */
    public static class AddressModelBean {

        //省市区
        private String firstTier;

        //详细地址
        private String address;

        public String getFirstTier() {
            return firstTier;
        }

        public String getAddress() {
            return address;
        }
    }
}
