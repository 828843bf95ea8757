/*
 * A feedback type, given as a display name and a string id.
 */
package com.sollevia.jikelive.main.data;

/**
 * 反馈类型Bean
 */
public class FeedbackTypeBean {

    public String name;
    public String id;


}
