/*
 * Runs a feedback screen where the user picks an issue type, fills optional sub-issue fields,
 * writes an opinion and contact, and attaches up to three images, then hands the assembled
 * FeedbackRequest to a submit callback. Issue types come either from intent extras or from the
 * presenter's fetch, whose JSON answer arrives in onMessage and is rendered by showIssueTypes.
 * Images flow through two child activities: the picker (request 0) adds a scaled copy via
 * addImage, and the preview (request 1) asks for removal. imagePaths and the children of
 * uploadImagesLayout must stay in the same order, because several methods index one with a
 * position taken from the other.
 */
package com.galtenor.feedback.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.galtenor.feedback.R;
import com.galtenor.feedback.impl.adapter.HelpAdapter;
import com.galtenor.feedback.impl.adapter.IssueAdapter;
import com.galtenor.feedback.impl.adapter.SubIssueAdapter;
import com.galtenor.feedback.impl.data.ResponseData;
import com.galtenor.feedback.impl.data.parcelable.HelpIntent;
import com.galtenor.feedback.impl.data.parcelable.IssueType;
import com.galtenor.feedback.impl.data.parcelable.SelectIntent;
import com.galtenor.feedback.impl.data.parcelable.SubIssueType;
import com.galtenor.feedback.impl.util.BitmapUtils;
import com.galtenor.feedback.impl.util.InputValidator;
import com.galtenor.feedback.impl.util.NetworkStateUtils;
import com.galtenor.feedback.impl.images.ActivityShowImages;
import com.galtenor.feedback.impl.images.ImageInformation;
import com.galtenor.feedback.impl.preview.ActivityPreview;
import com.galtenor.feedback.impl.presenter.FeedbackPresenter;
import com.galtenor.feedback.impl.request.FeedbackRequest;
import com.galtenor.feedback.impl.result.DefaultResultHandler;
import com.galtenor.feedback.impl.result.ResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for buttons and image thumbnails, the item listener for all three
 * grids (help, main type, sub type), and the loading callback that receives fetch and submit
 * results.
 */
public class ActivityFeedback extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        FeedbackCallbacks.LoadingCallback {

    /**
     * The sub-issue panel holds three optional parts (sub-type grid, free-text input, select
     * field); updateSubIssueView decides which are shown for the selected issue type.
     */
    private ViewGroup subIssueLayout;
    private ViewGroup subTypeLayout;
    private TextView subTypeTitle;
    private GridView subTypesGrid;
    private ViewGroup subInputLayout;
    private TextView subInputTitle;
    private EditText subInputEdit;
    private ViewGroup subSelectLayout;
    private TextView subSelectTitle;
    /**
     * The select field is clickable; its text is filled from the select activity's result and is
     * read on submit as fallbackAppName.
     */
    private EditText subSelectEdit;


    private EditText opinionEdit;

    private EditText contactEdit;

    private Button commitButton;

    private ViewGroup imagesLayout;

    private ViewGroup uploadImagesLayout;
    private ImageView captureImage;

    /**
     * 主题色信息
     */
    private int headerBgColor;
    /**
     * True means white title text and the light back icon; false switches to dark text, the dark
     * icon and the light-status-bar flag in setupWindow.
     */
    private boolean headerForeLight;
    private int mainThemeColor;
    /**
     * Passed only to the issue and sub-issue adapters.
     */
    private int secondThemeColor;

    private ViewGroup titleLayout;
    private TextView titleText;
    private ImageView backImage;

    private ViewGroup successLayout;
    private TextView successText;
    private Button finishButton;

    private ViewGroup feedbackLayout;

    private ViewGroup helpTitleLayout;
    private ViewGroup helpSectionLayout;
    private View helpDecoView;
    private GridView helpGrid;
    private HelpAdapter helpAdapter;
    /**
     * Keyed by help title, so duplicate titles keep the last intent; the adapter shows this map's
     * key set, so grid order follows HashMap iteration rather than extra order.
     */
    private Map<String, Intent> helpIntentMap = new HashMap<>();
    /**
     * Keyed by each SelectIntent's requestCode so onActivityResult can match a returning result;
     * onViewClick instead searches it by id.
     */
    private SparseArray<SelectIntent> selectIntents = new SparseArray<>();

    private View feedbackDecoView;
    private ViewGroup mainIssueLayout;
    private GridView mainTypeGrid;
    private IssueAdapter issueAdapter;
    /**
     * Same order as the issueAdapter items, so the adapter's selected index indexes straight into
     * this list.
     */
    private List<IssueType> issueTypes = new ArrayList<>();
    private SubIssueAdapter subTypeAdapter;

    /**
     * Paths of the copied images in the image directory, in the same order as the thumbnails in
     * uploadImagesLayout; holds at most three entries.
     */
    private List<String> imagePaths = new ArrayList<>();

    private String requestId;
    private String uniqueId;

    /**
     * Built in initView with defaults from the intent, then filled with user input in
     * submitFeedback.
     */
    private FeedbackRequest feedbackData;

    /**
     * Set in onCreate from createPresenter; when null, issue types are not fetched and submit does
     * nothing.
     */
    protected FeedbackCallbacks.SubmitCallback presenter;

    /**
     * 跳转到帮助信息
     *
     * @param which 选择的帮助序号
     */
    private void openHelpIntent(int which) {
        // Maps grid position to title through the adapter, then title to intent; an unknown title
        // starts nothing.
        String helpString = helpAdapter.getText(which);
        Intent intent = helpIntentMap.get(helpString);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 移除选中的图片，无论是否上传过
     *
     * @param index           移除图片的索引
     * @param removeImagePath 移除图片的地址，兼容
     */
    private void removeImage(int index, String removeImagePath) {
        // Deletes the copied file if it exists, then drops the list entry and the thumbnail at the
        // same index so both stay aligned; the capture button reappears because the count is now
        // below three.
        File picture = new File(removeImagePath);
        if (picture.exists() && picture.isFile()) {
            picture.delete();
        }
        imagePaths.remove(index);
        uploadImagesLayout.removeViewAt(index);
        captureImage.setVisibility(View.VISIBLE);
    }

    /**
     * 添加一张图片，用于上传的功能，并没有真正的list
     *
     * @param information 图片信息
     */
    private void addImage(ImageInformation information) {
        String name;
        // Without a given name, the substring from the last slash keeps the slash itself, e.g.
        // ".../DCIM/a.jpg" yields "/a.jpg" before the image directory is prefixed.
        if (TextUtils.isEmpty(information.name)) {
            int slash = information.path.lastIndexOf("/");
            name = information.path.substring(slash);
            name = getImageDir() + name;
        } else {
            name = getImageDir() + information.name;
        }

        // Duplicates are judged by destination path, so picking the same file twice, or two
        // sources with the same file name, shows a toast and adds nothing.
        for (String path : imagePaths) {
            if (TextUtils.equals(path, name)) {
                Toast.makeText(this, R.string.feedback_no_reselect, Toast.LENGTH_SHORT).show();
                return;
            }
        }


        final String capturedPath = name;
        // A null bitmap means the source could not be decoded, so nothing is saved or shown.
        Bitmap bitmap = BitmapUtils.decodeBitmap(information.path, 720, 1280);
        if (bitmap == null) {
            Toast.makeText(this, R.string.feedback_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        // The file that is later submitted is this saved copy in the image directory, not the
        // source file.
        BitmapUtils.saveBitmap(bitmap, capturedPath);
        View child = LayoutInflater.from(this).inflate(R.layout.feedback_image_feedback, null);

        ImageView imageView = child.findViewById(R.id.image);
        // The thumbnail is decoded again from the source at 65 dp wide and 65 dp times screenRatio
        // high, separately from the saved bitmap.
        imageView.setImageBitmap(BitmapUtils.decodeBitmap(information.path, (int) (65 * density), (int) (65 * density * screenRatio)));

        ImageView topRight = child.findViewById(R.id.image_top_del);
        topRight.setColorFilter(mainThemeColor);

        topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time instead of being captured, because earlier
                // removals shift positions; -1 means this image was already removed.
                int index = imagePaths.indexOf(capturedPath);
                if (index == -1) {
                    // do nothing
                } else {
                    // remove image
                    removeImage(index, capturedPath);
                }
            }
        });
        // The fixed id 100 marks a thumbnail; onViewClick finds which one was tapped by comparing
        // identities with the layout's children.
        child.setId(100);
        child.setOnClickListener(ActivityFeedback.this);
        uploadImagesLayout.addView(child);
        imagePaths.add(name);
        // Hiding the capture button at three images is what caps the count; removeImage shows it
        // again.
        if (imagePaths.size() == 3) {
            captureImage.setVisibility(View.GONE);
        }

        if (bitmap != null) {
            // The full-size bitmap is no longer needed once saved; the thumbnail uses its own
            // bitmap.
            bitmap.recycle();
        }
    }

    private void initHelpSection() {
        Parcelable[] helps = getIntent().getParcelableArrayExtra("KEY_INTENT_HELP");
        // A missing or empty extra hides both the help title and the help grid.
        if (helps == null || helps.length == 0) {
            helpTitleLayout.setVisibility(View.GONE);
            helpSectionLayout.setVisibility(View.GONE);
        } else {
            // Arrays.copyOf with HelpIntent[].class converts the Parcelable array; an element of
            // another type would throw ArrayStoreException.
            HelpIntent[] helpIntents = Arrays.copyOf(helps, helps.length, HelpIntent[].class);
            helpTitleLayout.setVisibility(View.VISIBLE);
            helpSectionLayout.setVisibility(View.VISIBLE);
            helpIntentMap.clear();
            for (HelpIntent aHelp : helpIntents) {
                helpIntentMap.put(aHelp.title, aHelp.intent);
            }
            Set<String> ifNeeded = helpIntentMap.keySet();
            helpAdapter = new HelpAdapter(this, ifNeeded, mainThemeColor);
            helpGrid.setAdapter(helpAdapter);
            helpGrid.setOnItemClickListener(this);
            helpGrid.setNumColumns(3);
        }
    }

    private void initSelectIntents() {
        // Cleared first so a repeated call leaves no stale entries; a later SelectIntent with the
        // same requestCode replaces an earlier one.
        selectIntents.clear();
        Parcelable[] selects = getIntent().getParcelableArrayExtra("KEY_INTENT_SELECT");
        if (selects != null) {
            SelectIntent[] selectIntents = Arrays
                    .copyOf(selects, selects.length, SelectIntent[].class);
            for (SelectIntent aSelect : selectIntents) {
                this.selectIntents.put(aSelect.requestCode, aSelect);
            }
        }
    }

    private void loadIssueTypes() {
        // With server fetch on, the request goes through presenter.onSelect with the issue-type
        // URL that initView stored in logFilePath, and the answer returns through onMessage;
        // otherwise the fixed list in the extras is shown directly.
        boolean shouldGetType = getIntent().getBooleanExtra("KEY_FETCH_ISSUE_FROM_SERVER", false);
        if (shouldGetType) {
            if (presenter != null) {
                showLoading(getString(R.string.feedback_fetching_issue_types));
                presenter.onSelect(feedbackData.logFilePath);
            } else {
                // Without a presenter nothing can be fetched, so the issue sections are hidden
                // through the empty-list path.
                showIssueTypes((List<IssueType>) null);
            }
        } else {
            // get intent type.
            Parcelable[] all = getIntent().getParcelableArrayExtra("KEY_FIXED_ISSUE_TYPE");
            if (all == null || all.length == 0) {
                showIssueTypes((List<IssueType>) null);
            } else {
                IssueType[] issueTypes = Arrays.copyOf(all, all.length, IssueType[].class);
                List<IssueType> list = Arrays.asList(issueTypes);
                showIssueTypes(list);
            }
        }
    }

    private void applyThemeColors() {
        feedbackDecoView.setBackgroundColor(mainThemeColor);
        helpDecoView.setBackgroundColor(mainThemeColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // mutate() gives each drawable its own state; without it both would share one state and
        // the second setColor would recolor the pressed one too.
        GradientDrawable pressed = (GradientDrawable) getResources().getDrawable(R.drawable.feedback_bg_submit).mutate();
        // Keeps the theme's RGB and replaces its alpha with 0x55, e.g. 0xff428df7 becomes
        // 0x55428df7 for the pressed state.
        pressed.setColor((mainThemeColor & 0x00ffffff) | 0x55000000);
        GradientDrawable normal = (GradientDrawable) getResources().getDrawable(R.drawable.feedback_bg_submit).mutate();
        normal.setColor(mainThemeColor);
        stateListDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                pressed);
        stateListDrawable.addState(
                new int[]{},
                normal);
        // The same StateListDrawable backs both the commit and the finish buttons.
        commitButton.setBackgroundDrawable(stateListDrawable);
        finishButton.setBackgroundDrawable(stateListDrawable);
        successText.setTextColor(mainThemeColor);
    }

    private void submitFeedback() {
        int errorMessage = 0;
        // Checks run in order: network, empty opinion, opinion under 10 characters (so 9
        // characters fails and 10 passes), then contact format; only the first failure is shown.
        if (!NetworkStateUtils.isNetworkUsable(this)) {
            errorMessage = R.string.feedback_net_unusable;
        } else {
            String opinion = opinionEdit.getText().toString();
            if (TextUtils.isEmpty(opinion)) {
                errorMessage = R.string.feedback_opinion_content;
            } else if (opinion.length() < 10) {
                errorMessage = R.string.feedback_opinion_content_too_short;
            } else {
                String contact = contactEdit.getText().toString();

                contact = contact.trim();
                // An empty contact is accepted; otherwise the trimmed text must pass the phone or
                // the email check.
                boolean legalInput = TextUtils.isEmpty(contact)
                        || InputValidator.isPhoneNumber(contact)
                        || InputValidator.isEmail(contact);

                if (legalInput) {
                    feedbackData.content = opinion;
                    feedbackData.contactInfo = contact;
                    // Type fields are filled only when the selected index lies inside issueTypes,
                    // so an empty list skips them and submits without a type.
                    if (issueTypes.size() > issueAdapter.getSelectedIndex()) {
                        IssueType issueType = issueTypes.get(issueAdapter.getSelectedIndex());
                        feedbackData.feedbackType = issueType.issueId;

                        // The sub-type index is checked against the array length before use; the
                        // sub adapter's selection is reset to 0 on each type change.
                        if (issueType.subIssueType != null && issueType.subIssueType.length > subTypeAdapter.getSelectedIndex()) {
                            SubIssueType subIssueType = issueType.subIssueType[subTypeAdapter.getSelectedIndex()];
                            feedbackData.subType = subIssueType.subTypeId;
                        }

                        if (issueType.hasInput()) {
                            feedbackData.appName = subInputEdit.getText().toString().trim();
                        }

                        if (issueType.hasSelect()) {
                            feedbackData.fallbackAppName = subSelectEdit.getText().toString().trim();

                            // The parameter maps from the last select result are copied only when
                            // the selected type has a select field.
                            feedbackData.setIntParams(resultIntMap);
                            feedbackData.setStringParams(resultTextMap);
                        }
                    }

                    // The method returns after handing off even when the presenter is null, so no
                    // toast is shown in that case.
                    if (presenter != null) {
                        presenter.onSubmit(feedbackData, imagePaths);
                    }

                    return;
                } else {
                    errorMessage = R.string.feedback_user_input_legal_contact;
                }
            }
        }

        // Only the failure paths reach here, since the success path already returned.
        if (errorMessage != 0) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private void clearImageCache() {
        // Deletes every file in the image directory and then the directory itself; it runs in
        // onCreate and onDestroy so copied images do not outlive the screen.
        File dir = new File(getImageDir());
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.exists()) {
                    file.delete();
                }
            }
            dir.delete();
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(ActivityFeedback.this, ActivityShowImages.class);
        // The header colors are passed on so the picker matches this screen; request code 0 routes
        // its result to addImage.
        intent.putExtra("KEY_HEADER_BG_COLOR", headerBgColor);
        intent.putExtra("KEY_HEADER_FORE_LIGHT", headerForeLight);
        startActivityForResult(intent, 0);
        applyTransition();
    }

    private void updateSubIssueView() {
        // reset all data.
        subInputEdit.setText("");
        subSelectEdit.setText("");

        // refresh UI.
        int selectIndex = issueAdapter.getSelectedIndex();
        // Requires a non-empty issueTypes list; callers are showIssueTypes with a non-empty list
        // and the main-grid click handler.
        IssueType selectedType = issueTypes.get(selectIndex);
        boolean hasSubType = selectedType.hasSubType();
        boolean hasInput = selectedType.hasInput();
        boolean hasSelect = selectedType.hasSelect();

        if (!hasInput && !hasSelect && !hasSubType) {
            subIssueLayout.setVisibility(View.GONE);
        } else {
            subIssueLayout.setVisibility(View.VISIBLE);
            if (hasInput) {
                subInputLayout.setVisibility(View.VISIBLE);
                subInputTitle.setText(selectedType.input_title);
                subInputEdit.setHint(selectedType.input_hint);
            } else {
                subInputLayout.setVisibility(View.GONE);
            }

            if (hasSelect) {
                subSelectLayout.setVisibility(View.VISIBLE);
                subSelectTitle.setText(selectedType.select_title);
                subSelectEdit.setHint(selectedType.select_hint);
            } else {
                subSelectLayout.setVisibility(View.GONE);
            }

            if (hasSubType) {
                List<String> typeNames = new ArrayList<>();
                for (SubIssueType sub : selectedType.subIssueType) {
                    typeNames.add(sub.subTypeName);
                }
                // The column count comes from the issue type, and selection resets to the first
                // sub-type so a sub-type is always chosen when any exist.
                subTypesGrid.setNumColumns(selectedType.subTypeColumn);
                subTypeAdapter.updateItems(typeNames);
                subTypeAdapter.setSelectedIndex(0);
                subTypeLayout.setVisibility(View.VISIBLE);
                // just title set here
                subTypeTitle.setText(selectedType.sub_type_title);
            } else {
                subTypeLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity_feedback;
    }

    @Override
    protected void onViewClick(View view) {
        // Routes clicks by view id; thumbnails all share id 100 and are told apart below by
        // identity.
        int id = view.getId();
        if (id == R.id.iv_capture) {
            checkPermissionAndPick();
        } else if (id == R.id.btn_commit) {
            submitFeedback();
        } else if (id == R.id.btn_finish) {
            finish();
        } else if (id == R.id.iv_back) {
            if (createCallback() != null) {
                // createCallback returns a new handler on each call, so the two calls here yield
                // two separate handlers.
                createCallback().onClose(this);
            }
        } else if (id == 100) {
            // The position found among the layout's children is used as the index into imagePaths,
            // which relies on both keeping the same order.
            int count = uploadImagesLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = uploadImagesLayout.getChildAt(i);
                if (child == view) {
                    String path = imagePaths.get(i);
                    Intent intent = new Intent(ActivityFeedback.this, ActivityPreview.class);
                    intent.putExtra("imagePath", path);
                    intent.putExtra("index", i);
                    // Request code 1 makes the preview's answer come back with its path and index
                    // for removal.
                    startActivityForResult(intent, 1);
                    break;
                }
            }
        } else if (id == R.id.tv_sub_select) {
            int selectIndex = issueAdapter.getSelectedIndex();
            IssueType selectedType = issueTypes.get(selectIndex);
            // The issue type's select_id is matched against SelectIntent.id, not its request code,
            // and the first match wins.
            int select_id = selectedType.select_id;
            SelectIntent selectedIntent = null;
            for (int i = 0; i < selectIntents.size(); i++) {
                SelectIntent valueAt = selectIntents.valueAt(i);
                if (valueAt.id == select_id) {
                    selectedIntent = valueAt;
                    break;
                }
            }
            if (selectedIntent != null) {
                startActivityForResult(selectedIntent.intent, selectedIntent.requestCode);
            }
        }
    }

    /**
     * 异步请求结果被返回了
     *
     * @param json contains issue types in it.
     */
    @Override
    public void onMessage(String json) {
        // Loading is dismissed before parsing so it closes on every outcome.
        dismissLoading();

        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
            // ResponseData holding a List of IssueType.
            Type listIssueType = new TypeToken<ResponseData<List<IssueType>>>() {
            }.getType();
            ResponseData<List<IssueType>> result
                    = gson.fromJson(json, listIssueType);
            if (result != null) {
                if (result.data != null) {
                    List<IssueType> list = result.data;
                    showIssueTypes(list);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // anyway, the default issue type is null
        showIssueTypes((List<IssueType>) null);
    }

    public void showIssueTypes(List<IssueType> list) {
        // Replaces the list contents and builds new adapters each time, so any earlier selection
        // is discarded.
        issueTypes.clear();
        if (list != null) {
            issueTypes.addAll(list);
        }
        List<String> typeNames = new ArrayList<>();
        for (IssueType type : issueTypes) {
            typeNames.add(type.issueName);
        }
        issueAdapter = new IssueAdapter(this, typeNames, mainThemeColor, secondThemeColor);
        mainTypeGrid.setAdapter(issueAdapter);
        mainTypeGrid.setOnItemClickListener(this);
        mainTypeGrid.setNumColumns(2);

        // The sub adapter starts with no items; updateSubIssueView fills it for the selected type.
        subTypeAdapter = new SubIssueAdapter(this, null, mainThemeColor, secondThemeColor);
        subTypesGrid.setAdapter(subTypeAdapter);
        subTypesGrid.setOnItemClickListener(this);

        // The issue sections appear only when the list has at least one entry, which also keeps
        // updateSubIssueView from indexing an empty list.
        if (list == null || list.size() == 0) {
            mainIssueLayout.setVisibility(View.GONE);
            subIssueLayout.setVisibility(View.GONE);
        } else {
            mainIssueLayout.setVisibility(View.VISIBLE);
            subIssueLayout.setVisibility(View.VISIBLE);
            updateSubIssueView();
        }
    }

    @Override
    public void onResult(boolean succeed, String message) {
        // Ends the loading shown by onFinish and passes success and message to a fresh result
        // handler.
        dismissLoading();
        if (createCallback() != null) {
            createCallback().onResult(this, succeed, message);
        }
    }

    @Override
    protected void initView() {
        feedbackData = new FeedbackRequest(this);

        Serializable txt = getIntent().getSerializableExtra("KEY_PARAM_TXT_MAP");
        // The instanceof check skips a missing extra, since null is never an instance, as well as
        // a value of another type.
        if (txt instanceof Map) {
            feedbackData.addDefaultStrings((Map) txt);
        }

        Serializable ints = getIntent().getSerializableExtra("KEY_PARAMS_INT_MAP");
        if (ints instanceof Map) {
            feedbackData.addDefaultInts((Map) ints);
        }
        requestId = getIntent().getStringExtra("KEY_RID");
        uniqueId = getIntent().getStringExtra("KEY_UQID");
        // The request id from the intent is what goes out as the user id.
        feedbackData.userId = requestId;
        feedbackData.uniqueId = uniqueId;

        // Each color falls back to a fixed default when the caller passes none.
        headerBgColor = getIntent().getIntExtra("KEY_HEADER_BG_COLOR", 0xff428df7);
        headerForeLight = getIntent().getBooleanExtra("KEY_HEADER_FORE_LIGHT", true);
        mainThemeColor = getIntent().getIntExtra("KEY_MAIN_THEME_COLOR", 0xff428df7);
        secondThemeColor = getIntent().getIntExtra("KEY_SECOND_THEME_COLOR", 0xffadd8e6);

        feedbackData.tokenUrl = getIntent().getStringExtra("KEY_URL_PIC_UPLOAD");

        // The issue-type URL is stored in logFilePath, which loadIssueTypes hands to
        // presenter.onSelect.
        feedbackData.logFilePath = getIntent().getStringExtra("KEY_URL_ISSUE_TYPE");

        feedbackData.apiUrl = getIntent().getStringExtra("KEY_URL_OPINION_COMMIT");
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
        // With a dark header foreground, the light-status-bar flag makes the status icons dark;
        // both branches lay the content out under the status bar.
        if (!headerForeLight) {
            // 设置沉浸状态栏, 黑色字体
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // 设置沉浸状态栏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void initData() {
        titleLayout = findViewById(R.id.layout_title);
        titleText = findViewById(R.id.tv_title);
        backImage = findViewById(R.id.iv_back);

        successLayout = findViewById(R.id.layout_success);
        successText = findViewById(R.id.tv_success);
        finishButton = findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        feedbackLayout = findViewById(R.id.layout_feedback);

        // The form starts visible and the success panel hidden; showResultLayout swaps them.
        successLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.VISIBLE);

        helpTitleLayout = findViewById(R.id.layout_help_title);
        helpSectionLayout = findViewById(R.id.layout_help_section);
        helpDecoView = findViewById(R.id.view_deco_help);
        helpGrid = findViewById(R.id.gv_help);

        feedbackDecoView = findViewById(R.id.view_deco_feedback);
        mainTypeGrid = findViewById(R.id.gv_main_type);
        subTypeTitle = findViewById(R.id.tv_sub_type_title);
        subTypesGrid = findViewById(R.id.gv_sub_types);
        subInputTitle = findViewById(R.id.tv_sub_input_title);
        subInputEdit = findViewById(R.id.edt_sub_input);
        subSelectTitle = findViewById(R.id.tv_sub_select_title);
        subSelectEdit = findViewById(R.id.tv_sub_select);
        subSelectEdit.setOnClickListener(this);
        opinionEdit = findViewById(R.id.edt_opinion);
        imagesLayout = findViewById(R.id.layout_images);
        uploadImagesLayout = findViewById(R.id.layout_upload_images);
        captureImage = findViewById(R.id.iv_capture);
        contactEdit = findViewById(R.id.edt_contact);
        commitButton = findViewById(R.id.btn_commit);

        captureImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);


        mainIssueLayout = findViewById(R.id.layout_main_issue);
        subIssueLayout = findViewById(R.id.layout_sub_issue);
        subTypeLayout = findViewById(R.id.layout_sub_type);
        subInputLayout = findViewById(R.id.layout_sub_input);
        subSelectLayout = findViewById(R.id.layout_sub_select);

        // Header background and foreground follow the colors that initView read, so initView must
        // have run first.
        titleLayout.setBackgroundColor(headerBgColor);
        if (headerForeLight) {
            titleText.setTextColor(0xffffffff);
            backImage.setImageResource(R.drawable.feedback_gs_back_light);
        } else {
            titleText.setTextColor(0xff000000);
            backImage.setImageResource(R.drawable.feedback_gs_back_dark);
        }
    }

    @Override
    protected int getLoadingColor() {
        return mainThemeColor;
    }

    @Override
    public Context getContext() {
        // Returns the application context, not the activity.
        return getApplicationContext();
    }

    @Override
    public void onFinish() {
        // Shows the loading indicator with the submitting text; onResult dismisses it.
        String message = getString(R.string.feedback_update_opinion_now);
        showLoading(message);
    }

    public String getImageDir() {
        // Returns "data/data/<package>/feedback/" with a trailing slash, so file names append
        // directly; a plain file at that path is replaced by a directory, and a missing directory
        // is created.
        String dirPath = "data/data/" + getPackageName() + "/feedback/";
        File file = new File(dirPath);
        if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    public void checkPermissionAndPick() {
        boolean enabled = false;
        String[] newPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        try {
            // Both write and read must be granted; any exception while checking counts as not
            // granted.
            int writePermission = ActivityCompat.checkSelfPermission(this, newPermissions[0]);
            int readPermission = ActivityCompat.checkSelfPermission(this, newPermissions[1]);
            if (writePermission == PackageManager.PERMISSION_GRANTED
                    && readPermission == PackageManager.PERMISSION_GRANTED) {
                enabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (enabled) {
            openImagePicker();
        } else {
            // Request code 651 ties the answer to the matching branch in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(ActivityFeedback.this,
                    newPermissions, 651);
        }
    }

    public void showResultLayout() {
        feedbackLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A subclass can override this factory to supply its own submit callback.
     */
    protected FeedbackCallbacks.SubmitCallback createPresenter() {
        return new FeedbackPresenter(this);
    }

    /**
     * A subclass can override this factory to change how close and result events are handled.
     */
    protected ResultHandler createCallback() {
        return new DefaultResultHandler();
    }

    /**
     * Extras from the last select result, copied into feedbackData on submit when the type has a
     * select field.
     */
    Map<String, String> resultTextMap;
    Map<String, Integer> resultIntMap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the image picker and request 1 the preview; with non-null data, a
        // SelectIntent registered with request code 0 or 1 is never reached here.
        if (data != null && requestCode == 0) {
            Bundle bundle = data.getBundleExtra("image");
            if (bundle != null) {
                ImageInformation information = (ImageInformation) bundle.getSerializable("image");
                if (information != null) {
                    addImage(information);
                }
            }
        } else if (data != null && requestCode == 1) {
            String filePath = data.getStringExtra("imagePath");
            int index = data.getIntExtra("index", -1);
            // An index of -1 is the default when the extra is absent, so only a present index with
            // a non-empty path removes an image.
            if (index >= 0 && !TextUtils.isEmpty(filePath)) {
                removeImage(index, filePath);
            }
        } else if (selectIntents.get(requestCode) != null
                && selectIntents.get(requestCode).resultCode == resultCode
                && data != null) {
            String keyResult = selectIntents.get(requestCode).keyResult;
            // The selected text and both maps are read under the keys named by that SelectIntent.
            String selectedItem = data.getStringExtra(keyResult);
            Serializable text = data.getSerializableExtra(selectIntents.get(requestCode).keyExtraString);
            this.resultTextMap = (Map<String, String>) text;
            Serializable ints = data.getSerializableExtra(selectIntents.get(requestCode).keyExtraInt);
            this.resultIntMap = (Map<String, Integer>) ints;
            subSelectEdit.setText(selectedItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before loadIssueTypes, because a server fetch goes through it;
        // the later steps use views and colors bound in initData and initView.
        presenter = createPresenter();
        loadIssueTypes();
        initHelpSection();
        initSelectIntents();
        applyThemeColors();

        // Removes images left over from an earlier session before any new one is added.
        clearImageCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this session's copied images when the screen is destroyed.
        clearImageCache();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The three grids share this listener and are told apart by view id.
        if (parent.getId() == helpGrid.getId()) {
            openHelpIntent(position);
        } else if (parent.getId() == mainTypeGrid.getId()) {
            int pastSelect = issueAdapter.getSelectedIndex();
            issueAdapter.setSelectedIndex(position);
            // The sub-issue view is refreshed only when the selection changes, so tapping the
            // current type keeps the text already typed.
            if (pastSelect != position) {
                updateSubIssueView();
            }
        } else if (parent.getId() == subTypesGrid.getId()) {
            subTypeAdapter.setSelectedIndex(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 651:
                // Only the first result, the write permission, is checked before opening the
                // picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Toast.makeText(this, R.string.feedback_cannot_load_album_without_permission, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
