package com.sollevia.binding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.sollevia.base.binding.command.DelayedCommand;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.feedback.FeedbackViewModel;

/**
 * Binds the two inputs both ways to viewModel.content and viewModel.contact, and the submit text to
 * viewModel.submitCommand. Dirty bits: 0x1 content fired, 0x2 contact fired, 0x4 the view model was
 * replaced, 0x8 full invalidation.
 */
public class ActivityFeedbackBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 3 (both inputs and the submit text) are found by binding tag; slot 0 is the root,
    // so the array size is 5.
    sViewsWithIds.put(R.id.back_button, 4);
  }

  public final ImageView backButton;

  // views
  private final LinearLayout rootLayout;
  private final EditText contentEt;
  private final EditText contactEt;
  private final TextView submitTv;

  private FeedbackViewModel viewModel;

  // Inverse Binding Event Handlers
  private InverseBindingListener contentEtListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.content.get()
      String callbackArg_0 = TextViewBindingAdapter.getTextString(contentEt);
      FeedbackViewModel viewModel = ActivityFeedbackBinding.this.viewModel;
      ObservableField<String> viewModelContent = viewModel != null ? viewModel.content : null;
      if (viewModelContent != null) {
        viewModelContent.set(callbackArg_0);
      }
    }
  };
  private InverseBindingListener contactEtListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.contact.get()
      String callbackArg_0 = TextViewBindingAdapter.getTextString(contactEt);
      FeedbackViewModel viewModel = ActivityFeedbackBinding.this.viewModel;
      ObservableField<String> viewModelContact = viewModel != null ? viewModel.contact : null;
      if (viewModelContact != null) {
        viewModelContact.set(callbackArg_0);
      }
    }
  };

  // Dirty flags
  private  long mDirtyFlags = -1L;

  public ActivityFeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityFeedbackBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Field count 2: slot 0 watches viewModel.content, slot 1 viewModel.contact.
    super(bindingComponent, root, 2);
    this.backButton = (ImageView) bindings[4];

    // Clears the tags that mapBindings used to find these views.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.contentEt = (EditText) bindings[1];
    this.contentEt.setTag(null);
    this.contactEt = (EditText) bindings[2];
    this.contactEt.setTag(null);
    this.submitTv = (TextView) bindings[3];
    this.submitTv.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  public void setViewModel(FeedbackViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Any other id returns false. A value of the wrong type throws ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((FeedbackViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onTextFieldChanged(fieldId, 0x1L);
      case 1 :
        return onTextFieldChanged(fieldId, 0x2L);
    }
    return false;
  }

  private boolean onTextFieldChanged(int fieldId, long flag) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= flag;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    FeedbackViewModel viewModel = this.viewModel;
    String viewModelContentGet = null;
    String viewModelContactGet = null;
    DelayedCommand viewModelSubmitCommand = null;

    // Registers each slot again when the view model may have changed, so the listener moves to
    // the new view model's fields.
    if ((dirtyFlags & 0xdL) != 0) {
      ObservableField<String> viewModelContent = viewModel != null ? viewModel.content : null;
      updateRegistration(0, viewModelContent);
      viewModelContentGet = viewModelContent != null ? viewModelContent.get() : null;
    }
    if ((dirtyFlags & 0xeL) != 0) {
      ObservableField<String> viewModelContact = viewModel != null ? viewModel.contact : null;
      updateRegistration(1, viewModelContact);
      viewModelContactGet = viewModelContact != null ? viewModelContact.get() : null;
    }
    if (((dirtyFlags & 0xcL) != 0) && (viewModel != null)) {
      viewModelSubmitCommand = viewModel.submitCommand;
    }
    // setText skips text that is already shown, so the inverse listeners do not loop.
    if ((dirtyFlags & 0xdL) != 0) {
      TextViewBindingAdapter.setText(this.contentEt, viewModelContentGet);
    }
    if ((dirtyFlags & 0xeL) != 0) {
      TextViewBindingAdapter.setText(this.contactEt, viewModelContactGet);
    }
    if ((dirtyFlags & 0x8L) != 0) {
      TextViewBindingAdapter.setTextWatcher(this.contentEt, (TextViewBindingAdapter.BeforeTextChanged) null,
          (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, contentEtListener);
      TextViewBindingAdapter.setTextWatcher(this.contactEt, (TextViewBindingAdapter.BeforeTextChanged) null,
          (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, contactEtListener);
    }
    // A null view model passes a null command.
    if ((dirtyFlags & 0xcL) != 0) {
      com.sollevia.base.binding.adapter.text.TextStyleBinder.bindCommand(this.submitTv, viewModelSubmitCommand, false);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 on its own is enough, because every mask tested in executeBindings includes it.
      mDirtyFlags = 0x8L;
    }

    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }
}
