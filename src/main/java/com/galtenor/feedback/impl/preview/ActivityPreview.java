/*
 * Shows one image file in a zoomable view and lets the user ask for it to be deleted. The
 * launching Intent supplies the file path and an index. Tapping delete sends both back to the
 * caller and closes the screen. The decoded bitmap is kept in a field so that onDestroy can
 * recycle it.
 */
package com.galtenor.feedback.impl.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.feedback.R;
import com.sollevia.jikelive.main.view.MyZoomImageView;

public class ActivityPreview extends FragmentActivity implements View.OnClickListener {

    private String imagePath;

    private int index;

    private Bitmap previewBitmap;

    private void initViews() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");
        // When the caller passes no index, the value falls back to -1.
        index = intent.getIntExtra("index", -1);

        findViewById(R.id.delete).setOnClickListener(this);

        MyZoomImageView previewImage = (MyZoomImageView) findViewById(R.id.preview_image);
        previewBitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile returns null when the file is missing or cannot be decoded; in that case the
        // view is left empty and nothing is recycled later.
        if (previewBitmap != null) {
            previewImage.setImageBitmap(previewBitmap);
            previewImage.setIntrinsicHeight(previewBitmap.getHeight());
            previewImage.setIntrinsicWidth(previewBitmap.getWidth());
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.delete) {
            Intent data = new Intent();
            data.putExtra("imagePath", imagePath);
            data.putExtra("index", index);
            // The result code is RESULT_CANCELED, so the caller has to read imagePath and index
            // from the extras.
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the layout inflates with it.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.feedback_activity_preview);
        initViews();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Recycling frees the pixel memory at once, and setting the field to null keeps it from
        // being recycled twice.
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
