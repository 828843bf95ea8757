/*
 * Lets the user pick a new portrait image, preview it, and upload it when leaving. The current
 * portrait URL comes in as an extra and is shown on open. pickPortrait requests storage permission
 * when needed and then opens ImagePicker, whose callback records the local path in newPortraitPath
 * and shows a preview. The back key and the back button both go through confirmExit, which either
 * finishes directly or, when an image was picked, shows a dialog that can hand the path to
 * UserInfoUpdateViewModel. The upload result comes back as a UserState event, which is received
 * only while the screen is resumed.
 */
package com.sollevia.jikelive.main.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.sollevia.app.R;
import com.sollevia.binding2.ActivityPortraitEditBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.holder.UserState;
import com.sollevia.jikelive.main.images.ImagePicker;
import com.sollevia.jikelive.main.repository.UserInfoRepository;
import com.sollevia.jikelive.main.net.DialogUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityPortraitEdit extends AbsMvvmActivity<UserInfoUpdateViewModel, ActivityPortraitEditBinding> {

    /**
     * Remote portrait URL from the intent. It is only used to show the current image when the
     * screen opens.
     */
    private String portraitUrl;
    /**
     * Local file path of the picked image. It stays null until a pick succeeds, and whether it is
     * empty decides if leaving needs a prompt.
     */
    private String newPortraitPath;

    static void start(Context context, String portrait) {
        Intent intent = new Intent(context, ActivityPortraitEdit.class);
        intent.putExtra("portraitUrl", portrait);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        portraitUrl = getIntent().getStringExtra("portraitUrl");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_portrait_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.setHandler(new PortraitEditHandler());
        // With no URL the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(portraitUrl)) {
            new ImageLoader2().loadUrlCropped(new WeakReference<Context>(this), portraitUrl, mBinding.cameraIv, R.drawable.my_default_avatar);
        }
    }

    @Override
    public int initVariableId() {
        return com.sollevia.binding.BR.viewModel;
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that leaving always passes through the pending-change check in
        // confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void confirmExit() {
        if (!TextUtils.isEmpty(newPortraitPath)) {
            // One callback discards the picked image and finishes. The other sends the path with
            // an otherwise empty UserInfoData, so after the upload only the portrait field is set.
            // The screen stays open until onUserInfoChange receives the result.
            DialogUtil.showDialog(this, getString(R.string.user_info_portrait_has_changed_prompt), new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    UserInfoData userInfo = new UserInfoData();
                    mViewModel.updateUserInfo(newPortraitPath, userInfo);
                }
            });
        } else {
            finish();
        }
    }

    public void pickPortrait() {
        String[] perms = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // checkPermission returns true while WRITE_EXTERNAL_STORAGE is not granted. In that case
        // the request is sent, and the picker opens later from onRequestPermissionsResult.
        if (checkPermission(this)) {
            // 16124 is the request code that onRequestPermissionsResult matches against.
            ActivityCompat.requestPermissions(this, perms, 16124);
        } else {
            openImagePicker();
        }
    }

    // Returns true when the storage permission still has to be requested.
    public static boolean checkPermission(Activity activity) {
        boolean ret = false;
        try {
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d("ActivityPortraitEdit", "checkPermission: " + permission + "\t");
            // If the check throws, ret stays false and the picker opens without a request.
            ret = (permission != PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any requested permission was refused, a toast is shown and the method returns without
        // opening the picker. Otherwise the picker opens, including when grantResults is empty.
        if (requestCode == 16124 && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "未授予该权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        openImagePicker();
    }

    private void openImagePicker() {
        ImagePicker.getInstance().pickImage(this, new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(String path) {
                newPortraitPath = path;
                // The preview is decoded from the local file with 400 by 400 arguments. Nothing is
                // uploaded until confirmExit.
                mBinding.cameraIv.setImageBitmap(ImagePicker.decodeBitmap(path, 400, 400));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(UserState userState) {
        hideLoading();
        // Success saves the returned info and finishes. A failure that carries info shows the
        // portrait failure toast and keeps the picked path, so leaving prompts again.
        if (userState.loggedIn) {
            UserInfoRepository.getInstance().saveUserInfo(userState.userInfo, true);
            finish();
        } else if (userState.userInfo != null) {
            Toast.makeText(this, R.string.user_info_portrait_modify_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound through setHandler. Both actions delegate to activity methods, so the on-screen back
     * button and the back key share one path.
     */
    public class PortraitEditHandler {

        public void onChangeClick() {
            pickPortrait();
        }

        public void onBackClick() {
            confirmExit();
        }
    }
}
