/*
 * Binds the header row by showing the bean's image in the banner view, preferring a URL load with
 * the default icon passed as placeholder and otherwise a drawable resource id.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sollevia.binding.R;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.setup.bean.SetUpBean;

import java.lang.ref.WeakReference;

public class SetUpBannerHolder extends AbsHolder {
    private ImageView mBannerIv;

    public SetUpBannerHolder(@NonNull View itemView) {
        super(itemView);
        mBannerIv = itemView.findViewById(R.id.banner_iv);
    }

    @Override
    void onBind(Context context, int position, SetUpBean setUpBean) {
        if (!TextUtils.isEmpty(setUpBean.iconUrl)) {
            new ImageLoader2().loadUrlWithPlaceholder(new WeakReference<>(context), setUpBean.iconUrl, mBannerIv, R.drawable.default_icon);
        } else if (setUpBean.iconRes > 0) {
            mBannerIv.setImageResource(setUpBean.iconRes);
        }
    }
}
