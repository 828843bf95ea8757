/*
 * Drives the feedback screens under Robolectric, starting from the sample host's button so that
 * the host's own start intent is used. The first test attaches one picture through the image
 * picker's result and checks the posted JSON. The second picks a different type in the grid and
 * checks only the posted type. Both wait until the success layout shows, then read what the test
 * server recorded.
 */
package com.galtenor.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galtenor.feedback.impl.ActivityFeedback;
import com.galtenor.feedback.impl.images.ActivityShowImages;
import com.galtenor.feedback.impl.images.ImageInformation;
import com.galtenor.feedback.test.ActivityTestMain;
import com.talvomex.llive.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The fuller feedback library, opened from its sample host: a picture is uploaded and the form posted. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackLibraryTest extends AppTestSupport {

    @Test
    public void sampleHostPostsFeedbackWithAnUploadedPicture() throws Exception {
        ActivityTestMain host = Robolectric.buildActivity(ActivityTestMain.class).setup().get();
        host.findViewById(R.id.btn_feedback).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        // The rid added here becomes part of the picture's upload path, which is checked at the
        // end (…/10001/).
        open.putExtra("KEY_RID", "10001");
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class, open).setup().get();

        // Both storage permissions are granted before the capture click, which is expected to
        // start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        feedback.findViewById(R.id.iv_capture).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(ActivityShowImages.class.getName(), pick.getComponent().getClassName());
        // A real 40x30 JPEG in the cache directory, so the upload has a file to send.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The test builds the picker's answer itself: an ImageInformation under "image" in a
        // bundle, which goes under "image" in the result intent, returned with RESULT_OK.
        ImageInformation information = new ImageInformation();
        information.name = "shot.jpg";
        information.path = picture.getPath();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", information);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image", bundle));
        // Each received picture adds one thumbnail, so one result gives exactly one child.
        assertEquals(1, ((android.view.ViewGroup) feedback.findViewById(R.id.layout_upload_images)).getChildCount());

        ((EditText) feedback.findViewById(R.id.edt_opinion)).setText("直播时画面经常卡顿，希望尽快修复");
        ((EditText) feedback.findViewById(R.id.edt_contact)).setText("user@mail.example");
        Thread.sleep(350);   // the screen ignores a click within 300 ms of the last one
        feedback.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> feedback.findViewById(R.id.layout_success).isShown());
        assertEquals(1, server.feedbacks().size());
        JSONObject posted = new JSONObject(server.feedbacks().get(0));
        assertEquals("user@mail.example", posted.getString("contact_info"));
        // 7 is the type posted when the type grid is left untouched; the second test checks the
        // value for the third grid item.
        assertEquals(7, posted.getInt("type"));
        // The posted picture URL lies under the server's feedback picture path for rid 10001,
        // which shows the picture was uploaded before the form was posted.
        assertTrue(posted.getJSONArray("picture").getString(0).startsWith(server.baseUrl() + "/feedback/pic/feedback/10001/"));
        // Once the post succeeds, the form layout is gone.
        assertEquals(View.GONE, feedback.findViewById(R.id.layout_feedback).getVisibility());
    }

    @Test
    public void theGameIssueIsPostedApartFromTheAppIssue() throws Exception {
        ActivityTestMain host = Robolectric.buildActivity(ActivityTestMain.class).setup().get();
        host.findViewById(R.id.btn_feedback).performClick();
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        GridView types = feedback.findViewById(R.id.gv_main_type);
        // Clicks the third item: position 2, and the id argument is 2 as well.
        types.performItemClick(types.getChildAt(2), 2, 2);
        ((EditText) feedback.findViewById(R.id.edt_opinion)).setText("游戏启动后一直黑屏，无法进入");
        // This post has no picture, and the opinion text is its only field.
        feedback.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> feedback.findViewById(R.id.layout_success).isShown());
        // Picking the third type makes the post carry type 10 instead of the 7 seen without a
        // pick.
        assertEquals(10, new JSONObject(server.feedbacks().get(0)).getInt("type"));
    }
}
