/*
 * Routes the user at launch. A stored preference decides whether the first-run navigation screen
 * opens. Otherwise the write-storage permission is checked, the storage pair is requested if it is
 * missing, and the main screen opens once the check passes or the request returns. Every path that
 * starts another screen also calls finish, so the splash does not stay on the back stack.
 */
package com.sollevia.jikelive.main.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.navigation.ActivityNavigation;
import com.sollevia.kxqp.gs.util.PreferenceStore;

public class SplashActivity extends Activity {

    private final int REQ_CODE_STORAGE = 16124;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchNextScreen();
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is not granted. If the check throws, the exception
     * is printed and false is returned, so the caller goes straight to the main screen.
     */
    public static boolean needStoragePermission(Activity activity) {
        boolean checkPass = false;
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d("SplashActivity", "checkPermission: " + permission + "\t");
            checkPass = permission != PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkPass;
    }

    /**
     * KEY_HAS_SHOW_NAVIGATION_ACTIVITY in store SP_HELLO defaults to false, so a fresh install
     * opens the navigation screen; this class only reads the flag and never sets it.
     */
    private void launchNextScreen() {
        // 首次启动时先展示引导页
        if (!PreferenceStore.getInstance(this, "SP_HELLO").getBoolean("KEY_HAS_SHOW_NAVIGATION_ACTIVITY", false)) {
            startActivity(new Intent(this, ActivityNavigation.class));
            finish();
        } else {
            requestStoragePermissionOrEnter();
        }
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called after startActivity and finish so the fade pair replaces the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void requestStoragePermissionOrEnter() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Only the write permission decides this branch, even though both read and write are
        // requested.
        if (needStoragePermission(this)) {
            ActivityCompat.requestPermissions(this, permissions, REQ_CODE_STORAGE);
        } else {
            openMainScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("SplashActivity", "onActivityResult: " + requestCode + "\t" + resultCode);
        if (requestCode == REQ_CODE_STORAGE) {
            // Re-checks the grant instead of reading resultCode; if it is still missing, a toast
            // is shown and the splash closes.
            if (needStoragePermission(this)) {
                Toast.makeText(this, "\u8bf7\u5f00\u542f\u5b58\u50a8\u6743\u9650", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                openMainScreen();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_CODE_STORAGE) {
            // Any denied entry shows a toast and calls finish. openMainScreen below is reached
            // after this check whatever the request code or the results.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "未授予该权限，部分功能可能无法使用", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        }
        openMainScreen();
    }
}
