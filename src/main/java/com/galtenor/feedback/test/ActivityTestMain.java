/*
 * Test launcher for the feedback screen. The button builds an Intent to ActivityFeedback and
 * starts it. The Intent carries help entries, three fixed issue types, one select entry, server
 * URLs, upload parameter maps and colors. The builder methods create fresh arrays on every click.
 * The select entry points to ActivitySelect with the result code and extra keys that screen sets,
 * and issue type 10 refers to it through select id 888.
 */
package com.galtenor.feedback.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galtenor.feedback.R;
import com.galtenor.feedback.impl.ActivityFeedback;
import com.galtenor.feedback.impl.data.parcelable.HelpIntent;
import com.galtenor.feedback.impl.data.parcelable.IssueType;
import com.galtenor.feedback.impl.data.parcelable.SelectIntent;
import com.galtenor.feedback.impl.data.parcelable.SubIssueType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ActivityTestMain extends Activity {

    final View.OnClickListener feedbackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent data = new Intent(ActivityTestMain.this, ActivityFeedback.class);

            // Each help entry pairs a label with an Intent for one BaseHelpActivity subclass.
            data.putExtra("KEY_INTENT_HELP", buildHelpIntents());

            // The server-fetch flag is false, and the locally built issue types are passed with
            // it.
            data.putExtra("KEY_FETCH_ISSUE_FROM_SERVER", false);
            data.putExtra("KEY_FIXED_ISSUE_TYPE", buildIssueTypes());

            data.putExtra("KEY_INTENT_SELECT", buildSelectIntents());

            // 以下是启用服务端获取问题类别交互的相关数据
            // 用于提交反馈和获取图片token的地址
            data.putExtra("KEY_URL_OPINION_COMMIT", "http://10.0.0.86:8881/feedback/boost-feedback");
            data.putExtra("KEY_URL_ISSUE_TYPE", "http://10.0.0.86:8881/feedback/feedback-type");
            data.putExtra("KEY_URL_PIC_UPLOAD", "http://api.feedback-app.example/user/getuploadtoken");

            // 用于上传的各个参数, 内部会序列化
            Map<String, Integer> intParams = new HashMap<String, Integer>();
            intParams.put("entrance", 1);
            // HashMap is Serializable, so the cast selects the Serializable overload of putExtra;
            // the text map below works the same way.
            data.putExtra("KEY_PARAMS_INT_MAP", (Serializable) intParams);

            // 各个参数, 内部会序列化
            Map<String, String> txtParams = new HashMap<String, String>();
            txtParams.put("package", "com.galtenor.feedback");
            data.putExtra("KEY_PARAM_TXT_MAP", (Serializable) txtParams);

            // 设置外观相关
            data.putExtra("KEY_HEADER_BG_COLOR", 0xFF5470FF);
            data.putExtra("KEY_HEADER_FORE_LIGHT", true);
            data.putExtra("KEY_MAIN_THEME_COLOR", 0xFF5470FF);      // 主题色
            data.putExtra("KEY_SECOND_THEME_COLOR", 0x555470FF);
            startActivity(data);
        }
    };

    private HelpIntent[] buildHelpIntents() {
        HelpIntent[] intents = {
            new HelpIntent("新手教程", new Intent(this, ActivityNovice.class)),
            new HelpIntent("常见问题", new Intent(this, ActivityQuestions.class)),
            new HelpIntent("联系我们", new Intent(this, ActivityContact.class)),
        };
        return intents;
    }

    private SelectIntent[] buildSelectIntents() {
        // 888 matches gameIssueType.select_id below, and 10000 and the three key names match what
        // ActivitySelect puts in its result.
        SelectIntent intents[] = {
            new SelectIntent(888, 999, new Intent(this, ActivitySelect.class), 10000,
                "RESULT_KEY_VALUE", "RESULT_KEY_MAP_STRING", "RESULT_KEY_MAP_INT"),
        };
        return intents;
    }

    private IssueType[] buildIssueTypes() {
        IssueType issueType = new IssueType();                          // 问题类别对象
        issueType.issueId = 7;
        issueType.issueName = "找不出想玩的游戏/应用";

        issueType.subTypeColumn = 2;
        SubIssueType[] subTypes = new SubIssueType[2];
        subTypes[0] = new SubIssueType(29, "游戏");
        subTypes[1] = new SubIssueType(22, "应用");
        issueType.sub_type_title = "请选择类型";
        issueType.subIssueType = subTypes;

        issueType.input_title = "请填写找不到的游戏/应用";         // 有输入框则需要输入框的标题和提示信息
        issueType.input_hint = "请填写游戏/应用名称";
        issueType.hasInput = 1;                                         // 是否有输入框?

        // This type sets no subtypes or select fields and only gives an input title, a hint and
        // hasInput.
        IssueType appIssueType = new IssueType();
        appIssueType.issueId = 9;
        appIssueType.issueName = "应用无法正常运行";
        appIssueType.input_title = "请输入应用";
        appIssueType.input_hint = "应用名称";
        appIssueType.hasInput = 1;

        IssueType gameIssueType = new IssueType();
        gameIssueType.issueId = 10;
        gameIssueType.issueName = "游戏无法正常运行";
        gameIssueType.sub_type_title = "请选择子类型";
        // The array length has to match the number of filled slots, or null entries would be
        // passed along.
        SubIssueType[] subTypes2 = new SubIssueType[6];
        subTypes2[0] = new SubIssueType(69, "网络游戏");
        subTypes2[1] = new SubIssueType(68, "单机游戏");
        subTypes2[2] = new SubIssueType(67, "休闲游戏");
        subTypes2[3] = new SubIssueType(66, "益智游戏");
        subTypes2[4] = new SubIssueType(65, "策略游戏");
        subTypes2[5] = new SubIssueType(64, "动作游戏");
        gameIssueType.subIssueType = subTypes2;
        gameIssueType.subTypeColumn = 2;

        gameIssueType.select_title = "请选择游戏";
        gameIssueType.select_hint = "点击选择游戏";
        // select_id 888 links this type to the SelectIntent in buildSelectIntents, and hasSelect
        // is set to 1 with it.
        gameIssueType.select_id = 888;
        gameIssueType.hasSelect = 1;

        // The issue types are returned in the order of ids 7, 9 and 10.
        return new IssueType[]{issueType, appIssueType, gameIssueType};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity_main);

        // The button is looked up after setContentView, because findViewById needs the inflated
        // layout.
        Button btn_feedback = (Button) findViewById(R.id.btn_feedback);
        btn_feedback.setOnClickListener(feedbackClickListener);
    }
}
