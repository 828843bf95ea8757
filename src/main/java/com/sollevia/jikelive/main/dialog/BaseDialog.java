/*
 * Base for dialogs that are centered and sized through overridable hooks. onCreate picks the
 * content: it inflates the layout from getLayoutId, or, when that returns -1, builds a view from
 * getMessage. It then sizes the window with getWidth and getHeight and finally passes the content
 * view to initView. The public attached flag tracks whether the dialog window is currently
 * attached.
 */
package com.sollevia.jikelive.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sollevia.base.utils.DensityUtils;
import com.sollevia.kxqp.gs.util.AnimationResolver;

public abstract class BaseDialog extends Dialog {

    private View contentView;

    public boolean attached = false;

    protected Context context;

    public BaseDialog(Context context) {
        // The theme id is resolved by name at runtime through AnimationResolver rather than taken
        // from a resource constant.
        this(context, AnimationResolver.getStyleId(context, "custom_dialog_theme"));
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    //供子类实现布局
    //只用该api,其它message无效
    protected int getLayoutId() {
        // -1 is the marker that makes onCreate build the view from getMessage instead of inflating
        // a layout.
        return -1;
    }

    public String getMessage() {
        return "";
    }

    //供子类实现控件绑定
    protected abstract void initView(View view);

    /**
     * Screen width minus both margins converted from dp; with the default 20 dp margins on a 1080
     * px wide screen at density 2.0, 1080 - 40 - 40 = 1000 px.
     */
    protected int getWidth(WindowManager wm) {
        return wm.getDefaultDisplay().getWidth() - DensityUtils.dp2px(getContext(), getMarginStart()) - DensityUtils.dp2px(getContext(), getMarginEnd());
    }

    protected int getHeight(WindowManager wm) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getMarginStart() {
        return 20;
    }

    public int getMarginEnd() {
        return 20;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = getLayoutId();

        if (layoutId == -1) {
            //getLayoutId()无效时按getMessage()创建
            contentView = AnimationResolver.createView(getContext(), getMessage());
        } else {
            // Inflated with a null parent, so the root's XML layout params are not applied; the
            // window size is set from the params below.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        setContentView(contentView);

        Window window = getWindow();
        WindowManager wm = window.getWindowManager();


        WindowManager.LayoutParams params = window.getAttributes();
        params.width = this.getWidth(wm);
        params.height = getHeight(wm);
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);

        // initView runs last, so subclasses bind views only after the content is set and the
        // window is sized.
        initView(contentView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
