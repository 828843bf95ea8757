package com.sollevia.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.jikelive.main.about.ActivityAbout;

public abstract class ActivityAboutBinding extends ViewDataBinding {
  public final ImageView backIv;

  public final ImageView iconIv;

  public final ImageView shareIv;

  public final TextView titleTv;

  public final TextView versionTv;

  public final TextView copyrightTv;

  /**
   * Stays null until a subclass's setHandler stores a value, so anything reading it must allow for
   * null.
   */
  protected ActivityAbout.AboutActions handler;

  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ImageView iconIv, ImageView shareIv, TextView titleTv, TextView versionTv,
      TextView copyrightTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.iconIv = iconIv;
    this.shareIv = shareIv;
    this.titleTv = titleTv;
    this.versionTv = versionTv;
    this.copyrightTv = copyrightTv;
  }

  public abstract void setHandler(ActivityAbout.AboutActions handler);
}
