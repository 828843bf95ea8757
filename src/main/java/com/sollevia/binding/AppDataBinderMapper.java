/*
 * Turns an inflated root view and its layout resource id into a generated data-binding object.
 * `getDataBinder` first maps the layout id to a small code through a static table. A switch on
 * that code then checks the root view's tag against the expected `"layout/<name>_0"` string and
 * builds the matching binding class. The multi-view overload never builds a binding; it only
 * enforces the tag rule. `collectDependencies` returns two more mappers for the data-binding
 * framework to consult alongside this one.
 */
package com.sollevia.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.galtenor.binding.ModuleBinderMapper;
import com.sollevia.binding2.ActivityAboutBinding2;
import com.sollevia.binding2.ActivityCloseLiveInListBinding;
import com.sollevia.binding2.ActivityEditNicknameBinding;
import com.sollevia.binding2.ActivityFaqBinding;
import com.sollevia.binding2.ActivityFeedbackBinding;
import com.sollevia.binding2.ActivityFlowballSettingBinding;
import com.sollevia.binding2.ActivityImageLockSettingBinding;
import com.sollevia.binding2.ActivityImagePwdBinding;
import com.sollevia.binding2.ActivityLoadingBindingImpl;
import com.sollevia.binding2.ActivityMainBinding;
import com.sollevia.binding2.ActivityMainFolderBinding;
import com.sollevia.binding2.ActivityPortraitEditBindingImpl;
import com.sollevia.binding2.ActivityPurchaseBindingImpl;
import com.sollevia.binding2.ActivityRecordBindingImpl;
import com.sollevia.binding2.ActivitySelectItemBinding;
import com.sollevia.binding2.ActivitySettingBindingImpl;
import com.sollevia.binding2.ActivitySubFolderBinding;
import com.sollevia.binding2.ActivityUserInfoBinding;
import com.sollevia.binding2.ActivityWebviewNoVideoBinding;
import com.sollevia.binding2.DetailBindingImpl;
import com.sollevia.binding2.FragmentLiveRepositoryBinding;
import com.sollevia.binding2.FragmentMineBinding2;
import com.sollevia.binding2.FragmentSetupBinding;
import com.sollevia.binding2.FragmentStartBinding;
import com.sollevia.binding2.FragmentVipBinding;
import com.sollevia.binding2.GuideBindingImpl;
import com.sollevia.binding2.MsgListBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {

    /**
     * Maps `R.layout` ids to the codes 1 to 27; the capacity of 27 equals the number of entries.
     * Codes must stay positive, because `SparseIntArray.get` returns 0 for an absent key and
     * `getDataBinder` reads any code of 0 or less as a layout it does not handle.
     */
    private static final SparseIntArray LAYOUT_ID_TO_CODE = new SparseIntArray(27);

    static {
        // The order of these puts does not affect lookup, but every code put here needs a matching
        // case in the switch. To add a layout, put it with a new code and add a case that checks
        // its tag and builds its binding; a code with no case falls through to `default` and
        // yields null.
        LAYOUT_ID_TO_CODE.put(R.layout.activity_about, 1);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_close_live_in_list, 2);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_edit_nickname, 3);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_faq, 4);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_feedback, 5);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_flowball_setting, 6);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_image_lock_setting, 7);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_image_pwd, 8);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_main, 9);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_main_folder, 10);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_msg_center, 11);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_msg_detail, 12);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_navigation, 13);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_one_key_start, 14);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_portrait_edit, 15);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_purchase, 16);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_purchase_record, 17);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_setting, 18);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_start_live, 19);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_sub_folder, 20);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_user_info, 21);
        LAYOUT_ID_TO_CODE.put(R.layout.activity_webview_no_video, 22);
        LAYOUT_ID_TO_CODE.put(R.layout.fragment_live_repository, 23);
        LAYOUT_ID_TO_CODE.put(R.layout.fragment_mine, 24);
        LAYOUT_ID_TO_CODE.put(R.layout.fragment_setup, 25);
        LAYOUT_ID_TO_CODE.put(R.layout.fragment_start, 26);
        LAYOUT_ID_TO_CODE.put(R.layout.fragment_vip, 27);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layout id yields 0 here, not an exception.
        int code = LAYOUT_ID_TO_CODE.get(layoutId);
        // Null tells the caller this mapper has no binding for the layout, so other mappers can be
        // tried.
        if (code <= 0) return null;
        // Only layouts found in the table reach this check, so an untagged root of a known layout
        // fails with an exception instead of quietly returning null.
        Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");

        switch (code) {
            case 1: {
                // The tag is compared with `equals` on a string literal, so a tag of any other
                // value or type fails the check. Example: layout `activity_about` gives code 1; a
                // tag of `"layout/activity_about_0"` builds `ActivityAboutBinding2`, and any other
                // tag throws `IllegalArgumentException` with the received tag in the message.
                if ("layout/activity_about_0".equals(tag)) {
                    return new ActivityAboutBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
            }
            case 2: {
                if ("layout/activity_close_live_in_list_0".equals(tag)) {
                    return new ActivityCloseLiveInListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_close_live_in_list is invalid. Received: " + tag);
            }
            case 3: {
                if ("layout/activity_edit_nickname_0".equals(tag)) {
                    return new ActivityEditNicknameBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_edit_nickname is invalid. Received: " + tag);
            }
            case 4: {
                if ("layout/activity_faq_0".equals(tag)) {
                    return new ActivityFaqBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_faq is invalid. Received: " + tag);
            }
            case 5: {
                if ("layout/activity_feedback_0".equals(tag)) {
                    return new ActivityFeedbackBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
            }
            case 6: {
                if ("layout/activity_flowball_setting_0".equals(tag)) {
                    return new ActivityFlowballSettingBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_flowball_setting is invalid. Received: " + tag);
            }
            case 7: {
                if ("layout/activity_image_lock_setting_0".equals(tag)) {
                    return new ActivityImageLockSettingBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_image_lock_setting is invalid. Received: " + tag);
            }
            case 8: {
                if ("layout/activity_image_pwd_0".equals(tag)) {
                    return new ActivityImagePwdBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_image_pwd is invalid. Received: " + tag);
            }
            case 9: {
                if ("layout/activity_main_0".equals(tag)) {
                    return new ActivityMainBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            }
            case 10: {
                if ("layout/activity_main_folder_0".equals(tag)) {
                    return new ActivityMainFolderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_main_folder is invalid. Received: " + tag);
            }
            // From here, several binding classes are named differently from their layouts, such as
            // `MsgListBindingImpl` for `activity_msg_center`. This switch is the only place that
            // pairs them, so renaming either side means updating the case here.
            case 11: {
                if ("layout/activity_msg_center_0".equals(tag)) {
                    return new MsgListBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_msg_center is invalid. Received: " + tag);
            }
            case 12: {
                if ("layout/activity_msg_detail_0".equals(tag)) {
                    return new DetailBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_msg_detail is invalid. Received: " + tag);
            }
            case 13: {
                if ("layout/activity_navigation_0".equals(tag)) {
                    return new GuideBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_navigation is invalid. Received: " + tag);
            }
            // Layout `activity_one_key_start` is bound by `ActivitySelectItemBinding`, not by a
            // class named after the layout.
            case 14: {
                if ("layout/activity_one_key_start_0".equals(tag)) {
                    return new ActivitySelectItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_one_key_start is invalid. Received: " + tag);
            }
            case 15: {
                if ("layout/activity_portrait_edit_0".equals(tag)) {
                    return new ActivityPortraitEditBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_portrait_edit is invalid. Received: " + tag);
            }
            case 16: {
                if ("layout/activity_purchase_0".equals(tag)) {
                    return new ActivityPurchaseBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_purchase is invalid. Received: " + tag);
            }
            case 17: {
                if ("layout/activity_purchase_record_0".equals(tag)) {
                    return new ActivityRecordBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_purchase_record is invalid. Received: " + tag);
            }
            case 18: {
                if ("layout/activity_setting_0".equals(tag)) {
                    return new ActivitySettingBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
            }
            // Layout `activity_start_live` is bound by `ActivityLoadingBindingImpl`.
            case 19: {
                if ("layout/activity_start_live_0".equals(tag)) {
                    return new ActivityLoadingBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_start_live is invalid. Received: " + tag);
            }
            case 20: {
                if ("layout/activity_sub_folder_0".equals(tag)) {
                    return new ActivitySubFolderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_sub_folder is invalid. Received: " + tag);
            }
            case 21: {
                if ("layout/activity_user_info_0".equals(tag)) {
                    return new ActivityUserInfoBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
            }
            case 22: {
                if ("layout/activity_webview_no_video_0".equals(tag)) {
                    return new ActivityWebviewNoVideoBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_webview_no_video is invalid. Received: " + tag);
            }
            case 23: {
                if ("layout/fragment_live_repository_0".equals(tag)) {
                    return new FragmentLiveRepositoryBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_live_repository is invalid. Received: " + tag);
            }
            case 24: {
                if ("layout/fragment_mine_0".equals(tag)) {
                    return new FragmentMineBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
            }
            case 25: {
                if ("layout/fragment_setup_0".equals(tag)) {
                    return new FragmentSetupBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_setup is invalid. Received: " + tag);
            }
            case 26: {
                if ("layout/fragment_start_0".equals(tag)) {
                    return new FragmentStartBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_start is invalid. Received: " + tag);
            }
            case 27: {
                if ("layout/fragment_vip_0".equals(tag)) {
                    return new FragmentVipBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_vip is invalid. Received: " + tag);
            }
            // Every code in the table has a case, so this branch is reached only if a code is
            // added to the table without a case.
            default:
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if (views == null || views.length == 0) return null;
        // Only the first view's tag is checked, and only for layouts in the table. Even when that
        // tag is present, the method returns null, so no multi-root binding is ever built here.
        if (LAYOUT_ID_TO_CODE.get(layoutId) > 0 && views[0].getTag() == null)
            throw new RuntimeException("view must have a tag");
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id; this mapper does no id-to-name lookup.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag; there is no lookup from a tag back to a layout id.
        return 0;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds new mapper instances on every call; the capacity of 2 matches the two entries
        // added.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new DataBinderMapperImpl());
        result.add(new ModuleBinderMapper());
        return result;
    }
}
