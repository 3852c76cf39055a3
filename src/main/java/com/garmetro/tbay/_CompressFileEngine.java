package com.garmetro.tbay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * PictureSelector's compress step: each picked picture is scaled down to at most 1280 px on its
 * longer side and saved as a JPEG in the cache; PictureSelector sets that file as the media's
 * compress path. A picture that can't be read gets no compress path.
 */
public class _CompressFileEngine implements CompressFileEngine {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        File dir = new File(context.getCacheDir(), "compress");
        dir.mkdirs();
        for (int i = 0; i < source.size(); i++) {
            Uri uri = source.get(i);
            File out = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
            // The key is the media's path as PictureSelector holds it: a content uri or a file path.
            String key = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            call.onCallback(key, compress(context, uri, out) ? out.getAbsolutePath() : null);
        }
    }

    private static boolean compress(Context context, Uri uri, File out) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int side = Math.max(options.outWidth, options.outHeight);
            if (side <= 0) {
                return false;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return false;
            }
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                float scale = (float) MAX_SIDE / longer;
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            try (OutputStream os = new FileOutputStream(out)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            }
        } catch (Exception e) {
            return false;
        }
    }
}
