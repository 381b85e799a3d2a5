/*
 * The bitmap is prepared once in onCreate and kept in cropped, which save later compresses. A
 * decode failure and a write failure both toast info_rechoise_photo: the first closes the page,
 * the second leaves it open for another try.
 */
package com.selvidor.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.util.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片: shows the centre square of "local_image_path"; done writes it as a JPEG of "quality"
 * (default 100) to "image_output_path" and returns RESULT_OK. Back returns without a result.
 */
public class CropImageActivity extends Activity {

    private String outputPath;
    private int quality;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.crop_image_activity_title);
        outputPath = getIntent().getStringExtra("image_output_path");
        quality = getIntent().getIntExtra("quality", 100);
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("local_image_path"));
        if (source == null) {
            DialogUtil.showToastShort(this, TheLApp.getContext().getString(R.string.info_rechoise_photo));
            finish();
            return;
        }
        // The side is the shorter edge and the offsets centre the square. An 800x600 picture gives
        // side 600, an x offset of (800-600)/2 = 100 and a y offset of 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.img_crop)).setImageBitmap(cropped);

        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.preventViewMultipleClick(v, 2000);
                save();
            }
        });
    }

    private void save() {
        try {
            File file = new File(outputPath);
            // getParentFile is null for a bare file name, so directories are made only when the
            // path has a parent.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            cropped.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            // RESULT_OK is set only after the stream is flushed and closed, so the file is
            // complete when the caller gets the result. A null output path throws from the File
            // constructor and ends in the catch.
            setResult(RESULT_OK);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showToastShort(this, TheLApp.getContext().getString(R.string.info_rechoise_photo));
        }
    }
}
