/*
 * Lists picture names from MediaStore and hands the tapped picture back to the caller. onCreate
 * colors the header from intent extras, fills images once through loadImages, then builds the
 * labels in the same order so a list position indexes both lists.
 */
package com.galtenor.feedback.impl.images;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenor.feedback.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures, newest first. A tap returns the picture as an ImageInformation
 * under "image" inside the "image" bundle extra.
 */
public class ActivityShowImages extends Activity implements AdapterView.OnItemClickListener {

    private final List<ImageInformation> images = new ArrayList<>();

    private void loadImages() {
        // Their order fixes the indexes 0 and 1 read below.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop; a non-null one is closed by the try.
            while (cursor != null && cursor.moveToNext()) {
                ImageInformation information = new ImageInformation();
                information.path = cursor.getString(0);
                information.name = cursor.getString(1);
                // Pathless rows are skipped here, so the labels built later stay aligned with
                // images.
                if (information.path != null) {
                    images.add(information);
                }
            }
        } catch (Exception e) {
            // A failure mid-query keeps the pictures already read.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the inflated views get the theme.
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.feedback_activity_show_images);

        View title = findViewById(R.id.layout_title);
        // Absent extras give the default header color and white title text; KEY_HEADER_FORE_LIGHT
        // false gives black.
        title.setBackgroundColor(getIntent().getIntExtra("KEY_HEADER_BG_COLOR", 0xff428df7));
        ((TextView) findViewById(R.id.tv_title)).setTextColor(
                getIntent().getBooleanExtra("KEY_HEADER_FORE_LIGHT", true) ? 0xffffffff : 0xff000000);

        loadImages();
        List<String> names = new ArrayList<>();
        for (ImageInformation information : images) {
            // A picture with no display name shows its path.
            names.add(information.name != null ? information.name : information.path);
        }
        ListView listView = findViewById(R.id.lv_images);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Indexes images directly, since names was built from it in order.
        bundle.putSerializable("image", images.get(position));
        Intent data = new Intent();
        data.putExtra("image", bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
