/*
 * Body submitted when ordering a course: fee, subject, teaching time and integer start and end
 * times, plus ids of the course, address, user and coach and a platform string.
 */
package com.cyrorel.trainer.fitness.bean.body;

/**
 * 描述：进行课程下单提交的body
 */

public class OrderPay {

    private int totalFee;

    private String subject;

    private String teachingTime;

    private int startTime;

    private int endTime;

    private Long courseId;

    private Long couponId;

    private Long addressId;

    private Long userId;

    private Long coachId;

    private String platform;

    /**
     * The ids are boxed Long values, so a caller may pass null for any of them, while fee and
     * start and end times are primitive ints and always hold a number.
     */
    public OrderPay(int totalFee, String subject, String teachingTime, int startTime, int endTime, Long courseId, Long addressId, Long userId, Long coachId, String platform) {
        this.totalFee = totalFee;
        this.subject = subject;
        this.teachingTime = teachingTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.courseId = courseId;
        this.couponId = couponId;
        this.addressId = addressId;
        this.userId = userId;
        this.coachId = coachId;
        this.platform = platform;
    }
}
