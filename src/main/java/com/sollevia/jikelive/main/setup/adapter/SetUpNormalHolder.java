/*
 * Binds a normal setup row, setting its icon and its title from the bean; each one prefers the URL
 * or text field and falls back to the resource id.
 */
package com.sollevia.jikelive.main.setup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollevia.binding.R;
import com.sollevia.image.ImageLoader2;
import com.sollevia.jikelive.main.setup.bean.SetUpBean;

import java.lang.ref.WeakReference;

public class SetUpNormalHolder extends AbsHolder {
    /**
     * Public, so code outside the holder can reach the icon and title views directly.
     */
    public ImageView mIcon;
    public TextView mNameTv;

    public SetUpNormalHolder(@NonNull View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.item_iv);
        mNameTv = itemView.findViewById(R.id.item_name);
    }

    @Override
    void onBind(Context context, int position, SetUpBean setUpBean) {
        if (!TextUtils.isEmpty(setUpBean.iconUrl)) {
            new ImageLoader2().loadUrlWithPlaceholder(new WeakReference<>(context), setUpBean.iconUrl, mIcon, R.drawable.default_icon);
        } else if (setUpBean.iconRes > 0) {
            mIcon.setImageResource(setUpBean.iconRes);
        }
        // Text wins over titleRes; with empty text and a titleRes of 0 or less, the recycled title
        // stays unchanged.
        if (!TextUtils.isEmpty(setUpBean.titleText)) {
            mNameTv.setText(setUpBean.titleText);
        } else if (setUpBean.titleRes > 0) {
            mNameTv.setText(setUpBean.titleRes);
        }
    }
}
