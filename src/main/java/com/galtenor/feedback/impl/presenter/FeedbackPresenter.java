/*
 * Carries out feedback submission and issue-type loading for a LoadingCallback view. onSubmit
 * notifies the view first, then on a new thread uploads the pictures in parallel and stores their
 * remote addresses in the request. It then posts the request JSON and returns a success flag and
 * message to the view on the main thread. onSelect fetches issue types on a new thread, and
 * UploadListener reports the outcome by dismissing loading and passing a message, null on success.
 * Network work runs off the main thread, and every view call is posted to the main looper.
 */
package com.galtenor.feedback.impl.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.feedback.impl.FeedbackCallbacks.LoadingCallback;
import com.galtenor.feedback.impl.FeedbackCallbacks.SubmitCallback;
import com.galtenor.feedback.impl.ResultCallback;
import com.galtenor.feedback.impl.util.FeedbackUtil;
import com.galtenor.feedback.impl.interact.FeedbackApi;
import com.galtenor.feedback.impl.interact.data.CDNData;
import com.galtenor.feedback.impl.interact.data.ResponseFeedback;
import com.galtenor.feedback.impl.interact.data.ResponseToken;
import com.galtenor.feedback.impl.interact.data.Result;
import com.galtenor.feedback.impl.request.FeedbackRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 反馈界面的表现类，提交反馈和上传图片的具体实现类
 */

public class FeedbackPresenter implements SubmitCallback {

    protected Context context;
    protected LoadingCallback view;

    public FeedbackPresenter(LoadingCallback view) {
        this.view = view;
        // The context is read from the view once, at construction, and reused for the issue-type
        // fetch.
        context = view.getContext();
    }

    /**
     * Results may arrive on any thread, so both paths post to the main looper before touching the
     * view; a null message signals success.
     */
    class UploadListener implements ResultCallback {
        @Override
        public void onSuccess() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.dismissLoading();
                    view.onMessage(null);
                }
            });
        }

        @Override
        public void onFailure(final String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.dismissLoading();
                    view.onMessage(message);
                }
            });
        }
    }

    /**
     * Returns the remote addresses of the pictures that uploaded, in the order given, with
     * failures dropped. An empty collection returns an empty list without creating a pool, and a
     * null collection throws.
     */
    private List<String> uploadPictures(FeedbackRequest request, Collection<String> pictures) {
        List<String> uploadPics = new ArrayList<>();
        if (pictures.size() > 0) {
            // A cached pool starts threads as needed, so all uploads run at once.
            ExecutorService pool = Executors.newCachedThreadPool();
            List<Future> futures = new ArrayList<>();
            for (String picture : pictures) {
                ImageUploadTask task = new ImageUploadTask(request.tokenUrl, request.userId, picture);
                Future future = pool.submit(task);
                futures.add(future);
            }

            // get blocks in submission order, so this loop ends only after every task has
            // finished. A task that throws or yields an empty result is dropped without stopping
            // the rest, so three pictures with the second failing give a list of two.
            for (Future future : futures) {
                try {
                    String cdnUrl = (String) future.get();
                    if (!TextUtils.isEmpty(cdnUrl)) {
                        uploadPics.add(cdnUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // All tasks are done by now, so shutting down just lets the idle pool threads end.
            pool.shutdown();
        }
        return uploadPics;
    }

    private Result sendFeedback(FeedbackRequest request, Collection<String> pictures) {
        // Pictures are uploaded before serializing, so the JSON carries remote addresses rather
        // than local paths.
        request.pictures = uploadPictures(request, pictures);
        String params = request.toJson();
        Log.i("PresenterFeedback", params);
        ResponseFeedback response = FeedbackApi.postFeedback(request.apiUrl, params);
        if (response != null) {
            Result result = new Result();
            // Only code 0 counts as success, and the server message is passed along in either
            // case.
            result.setSuccess(response.code == 0);
            result.setMessage(response.msg);
            return result;
        }
        // null means no response was parsed, which onSubmit reports as failure with no message.
        return null;
    }

    @Override
    public void onSubmit(final FeedbackRequest request, final Collection<String> pictures) {
        // The view is notified before any network work starts; the upload and post then run on the
        // thread below.
        view.onFinish();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = sendFeedback(request, pictures);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            view.onResult(false, null);
                        } else {
                            view.onResult(result.isSuccess(), result.getMessage());
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSelect(final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackUtil.fetchIssueTypes(type, context, new UploadListener());
            }
        }).start();
    }

    /**
     * Uploads one local file by fetching an upload token for the user and sending the file with
     * it. It yields the token's domain joined with the returned key, or null.
     */
    class ImageUploadTask implements Callable {

        String tokenUrl;
        String userId;
        String filePath;

        ImageUploadTask(String tokenUrl, String userId, String filePath) {
            this.tokenUrl = tokenUrl;
            this.userId = userId;
            this.filePath = filePath;
        }

        public String uploadImage() {
            // An empty file path or token URL skips every attempt and returns null.
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(tokenUrl)) {
                // Each attempt requests a fresh token. A missing token or failed upload only ends
                // that attempt, and once all attempts fail the method returns null.
                for (int i = 0; i < 3; i++) {   // 尝试3次上传
                    JSONObject json = new JSONObject();
                    String params;
                    try {
                        json.put("userid", userId);
                        params = json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    final ResponseToken.TokenInfo token = FeedbackApi.requestToken(tokenUrl, params);

                    if (null == token) {
                        continue;
                    }

                    final CDNData result = FeedbackApi.uploadFile(userId, token.token, token.upload,
                            filePath, "feedback");

                    if (null != result) {
                        // The two parts are joined by plain concatenation, with no separator
                        // added.
                        return token.domain + result.key;
                    }
                }
            }
            return null;
        }

        @Override
        public Object call() throws Exception {
            return uploadImage();
        }
    }
}
