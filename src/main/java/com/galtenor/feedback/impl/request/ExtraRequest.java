/*
 * Adds caller-supplied string and integer entries to the request JSON on top of the user and
 * device fields. There are two layers: defaults that accumulate through addDefaultStrings and
 * addDefaultInts, and per-request maps set whole. fillJson writes the defaults first and the
 * per-request maps after them. For the same key, the per-request value wins, and any of these
 * entries can replace a key written by the parent classes.
 */
package com.galtenor.feedback.impl.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description : 反馈请求的容器类，比基类包含了更丰富的基本反馈信息
 */

public class ExtraRequest extends UserRequest {

    /**
     * The maps are stored exactly as passed, not copied; null means there are no entries.
     */
    protected Map<String, String> stringParams;
    protected Map<String, Integer> intParams;

    protected Map<String, String> defaultStrings = new HashMap<>();
    protected Map<String, Integer> defaultInts = new HashMap<>();

    public ExtraRequest(Context context) {
        super(context);
    }

    @Override
    protected void fillJson(JSONObject json) {
        super.fillJson(json);
        try {
            // Entries are written in this order: default strings, default ints, string params, int
            // params. For example, a default "lang"="en" with a string param "lang"="fr" yields
            // "fr".
            if (defaultStrings != null && defaultStrings.size() > 0) {
                for (Map.Entry<String, String> param : defaultStrings.entrySet()) {
                    json.put(param.getKey(), param.getValue());
                }
            }

            if (defaultInts != null && defaultInts.size() > 0) {
                for (Map.Entry<String, Integer> param : defaultInts.entrySet()) {
                    json.put(param.getKey(), param.getValue());
                }
            }

            if (stringParams != null && stringParams.size() > 0) {
                for (Map.Entry<String, String> param : stringParams.entrySet()) {
                    json.put(param.getKey(), param.getValue());
                }
            }

            if (intParams != null && intParams.size() > 0) {
                for (Map.Entry<String, Integer> param : intParams.entrySet()) {
                    json.put(param.getKey(), param.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加默认的字符串参数，同名的键会被之后写入的参数覆盖
     *
     * @param strings 待添加的参数
     */
    public void addDefaultStrings(Map<String, String> strings) {
        // null is ignored. Otherwise the entries merge into the defaults, and a repeated key keeps
        // the newest value.
        if (strings == null) {
            return;
        }

        for (Map.Entry<String, String> entry : strings.entrySet()) {
            defaultStrings.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 添加默认的整数参数，同名的键会被之后写入的参数覆盖
     *
     * @param ints 待添加的参数
     */
    public void addDefaultInts(Map<String, Integer> ints) {
        if (ints == null) {
            return;
        }

        for (Map.Entry<String, Integer> entry : ints.entrySet()) {
            defaultInts.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * This replaces the whole map instead of merging, and later edits to the passed map show up in
     * the next fillJson.
     */
    public void setStringParams(Map<String, String> stringParams) {
        this.stringParams = stringParams;
    }

    public void setIntParams(Map<String, Integer> intParams) {
        this.intParams = intParams;
    }
}
