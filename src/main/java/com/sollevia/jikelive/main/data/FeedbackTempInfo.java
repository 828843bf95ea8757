/*
 * Holds a feedback contact and its text, kept temporarily.
 */
package com.sollevia.jikelive.main.data;

/**
 * 临时保存的反馈信息
 */
public class FeedbackTempInfo {
    public String mContact;
    public String mContentStr;
}
