/*
 * Request body that carries feedback text and the sender's contact info.
 */
package com.sollevia.jikelive.main.data;

public class FeedbackRequestData {
    public String content;
    public String contact_info;
}
