/*
 * Robolectric tests of the cloud "图片" folder: open the folder list, enter the subfolder, upload,
 * preview, download and delete. An upload answers the ACTION_GET_CONTENT picker with a content URI
 * served by the AppHost.PickedFiles provider. A download lands in the public Pictures directory,
 * whose path upload returns. Bottom commands are run through select. Results are checked by
 * toasts, by rows appearing or vanishing, and by the server's replies, with the inherited server
 * stoppable mid-test.
 */
package com.sollevia.jikelive.main.folder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.api.ApiClientFactory;
import com.sollevia.jikelive.main.data.FileFolderItemData;
import com.sollevia.jikelive.main.data.request.CloudFileUtil;
import com.sollevia.jikelive.main.net.ServerRedirect;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.talvomex.llive.AppTestSupport;
import com.talvomex.llive.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import okhttp3.Request;

/** The cloud folder's files: upload through the system picker, preview, download and delete. */
@RunWith(RobolectricTestRunner.class)
public class CloudFolderTest extends AppTestSupport {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /** The row or button that shows text. */
    private static View clickable(Activity a, String text) {
        // Starts at the view showing the text and walks up its parents until one has a click
        // listener. This is how a row is reached from its label.
        View v = waitFor(() -> find(a.getWindow().getDecorView(), text));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static void tap(Activity a, String text) {
        clickable(a, text).performClick();
        // Lets the click's posted work run before the next lookup.
        idle();
    }

    /** The folder list, then its 图片 folder. */
    private static SubFolderActivity openPictures() {
        FileFolderActivity folders = Robolectric.buildActivity(FileFolderActivity.class).setup().get();
        tap(folders, "图片");
        Intent open = shadowOf(folders).getNextStartedActivity();
        return Robolectric.buildActivity(SubFolderActivity.class, open).setup().get();
    }

    /** Taps upload and answers the system picker with the file, as the host's pick does. */
    private static File upload(SubFolderActivity folder, String name, byte[] bytes) throws Exception {
        // The file in the app's own files directory is the one the picker hands back.
        File file = new File(folder.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        folder.findViewById(R.id.upload_button).performClick();
        IntentForResult picker = shadowOf(folder).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Robolectric.setupContentProvider(AppHost.PickedFiles.class, "host.files");
        Uri uri = Uri.parse("content://host.files" + file.getPath());
        // Delivers a RESULT_OK answer with the URI to the request the upload click started.
        shadowOf(folder).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> find(folder.getWindow().getDecorView(), name));
        // Returns where a download of this name will land, not the uploaded source file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /** Selects the file with one of the bottom commands ("下载", "删除") and runs it. */
    private static void select(SubFolderActivity folder, String command, String name) {
        // The command is tapped once before the row is chosen and once after; the second tap runs
        // it on the chosen row.
        tap(folder, command);
        tap(folder, name);
        tap(folder, command);
    }

    @Test
    public void aPictureUploadsShowsDownloadsAndIsDeleted() throws Exception {
        SubFolderActivity folder = openPictures();
        File saved = upload(folder, "a.png", PNG);
        // The thumbnail sits inside the clickable row.
        ImageView thumbnail = clickable(folder, "a.png").findViewById(R.id.item_iv);
        waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        // Outside a command, tapping the row opens the image preview.
        tap(folder, "a.png");
        Intent preview = shadowOf(folder).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity image = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        waitFor(() -> ((ImageView) image.findViewById(R.id.preview_image)).getDrawable());

        select(folder, "下载", "a.png");
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));

        // The preview's image URL is kept, so that after the delete it can be fetched again and
        // must answer 404.
        String url = preview.getStringExtra("image_url");
        select(folder, "删除", "a.png");
        waitUntil(() -> find(folder.getWindow().getDecorView(), "a.png") == null);
        assertEquals(404, ServerRedirect.CLIENT.newCall(new Request.Builder().url(url).build()).execute().code());
    }

    @Test
    public void aFileTheServerNoLongerHoldsIsReportedAndNotSaved() throws Exception {
        SubFolderActivity folder = openPictures();
        File saved = upload(folder, "gone.png", PNG);
        // Deleted elsewhere: the list still shows it.
        FileFolderItemData gone = new FileFolderItemData();
        gone.name = "gone.png";
        ApiClientFactory.getInstance().createApi(folder, 30000L, 30000L, RegionRepository.getInstance().getRegionUrl())
                .deleteFile(CloudFileUtil.createDeleteRequestBody(folder, Collections.singletonList(gone), "图片")).execute();

        select(folder, "下载", "gone.png");
        // The toast counts the files that failed, here one.
        waitUntil(() -> "1 个文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saved.exists());
    }

    @Test
    public void withTheServerUnreachableUploadAndDeleteFailAndTheLoadingCloses() throws Exception {
        SubFolderActivity folder = openPictures();
        upload(folder, "a.png", PNG);
        // The loading dialog of the first, successful upload is kept and checked again after each
        // failure.
        Dialog loading = ShadowDialog.getLatestDialog();
        server.stop();

        // The row of the first upload is listed already, so this only hands the file on.
        upload(folder, "a.png", PNG);
        waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());

        select(folder, "删除", "a.png");
        // A failed delete closes the loading and leaves the row listed.
        waitUntil(() -> !loading.isShowing());
        assertNotNull(find(folder.getWindow().getDecorView(), "a.png"));
    }
}
