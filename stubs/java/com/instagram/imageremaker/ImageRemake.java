// Stand-in for the ImageRemake editor (not served here): a plain screen that applies one whole-image change per tool, see README.
package com.instagram.imageremaker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Decodes the image named by the "imagepath" extra, finishing as cancelled if that fails, and
 * shows it above one button per "tool_title" entry. Each button makes one whole-image change
 * chosen by its title: a centre square crop, an orange overlay, sepia, or grayscale for any other
 * title. It saves the result as a JPEG and finishes with code 9 and the new uri, or as cancelled
 * if writing fails.
 */
public class ImageRemake extends Activity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = BitmapFactory.decodeFile(getIntent().getStringExtra("imagepath"));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        String[] titles = getIntent().getStringArrayExtra("tool_title");
        if (titles != null) {
            for (String title : titles) {
                Button button = new Button(this);
                button.setText(title);
                button.setOnClickListener(v -> save(apply(title)));
                layout.addView(button);
            }
        }
        setContentView(layout);
    }

    /** CROP: centre square; VINTAGE: sepia; OVERLAY: a translucent orange over it; any other: grayscale. */
    private Bitmap apply(String title) {
        int width = source.getWidth();
        int height = source.getHeight();
        ColorMatrix matrix = new ColorMatrix();
        switch (title) {
            case "CROP":
                int side = Math.min(width, height);
                return Bitmap.createBitmap(source, (width - side) / 2, (height - side) / 2, side, side);
            case "OVERLAY":
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(result).drawColor(0x66FF8800);
                return result;
            case "VINTAGE":
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                tint.setScale(1f, 0.9f, 0.7f, 1f);
                matrix.postConcat(tint);
                break;
            default:
                matrix.setSaturation(0);
                break;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** Saves a JPEG into Pictures/ImageRemake and finishes with code 9 and its uri. */
    private void save(Bitmap result) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ImageRemake_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/ImageRemake");
        ContentResolver resolver = getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(9, new Intent().setData(uri));
        finish();
    }
}
