/*
 * Abstract data binding for a portrait editing screen with album, back and camera images. It also
 * keeps a PortraitEditHandler that its subclass calls when those views are clicked. setHandler is
 * left to the subclass, which stores the handler and triggers a rebind.
 */
package com.sollevia.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.sollevia.jikelive.main.userinfo.ActivityPortraitEdit;

public abstract class ActivityPortraitEditBinding extends ViewDataBinding {
  public final ImageView albumIv;

  public final ImageView backIv;

  public final ImageView cameraIv;

  /**
   * Read at click time by the subclass's listeners; null means clicks are ignored.
   */
  protected ActivityPortraitEdit.PortraitEditHandler handler;

  protected ActivityPortraitEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView albumIv, ImageView backIv, ImageView cameraIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumIv = albumIv;
    this.backIv = backIv;
    this.cameraIv = cameraIv;
  }

  public abstract void setHandler(ActivityPortraitEdit.PortraitEditHandler handler);
}
