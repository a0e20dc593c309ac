/*
 * Reads images from content Uris, either whole or reduced by a power of two, and from web
 * addresses, and writes bitmaps out as new PNG files. It also holds the fixed aspect-ratio choices
 * for cropping. Each loader opens its own stream and closes it before returning, so callers own
 * only the bitmap. Download and save failures are logged and become null, while Uri reads pass
 * FileNotFoundException on to the caller.
 */
package com.ellezo.raywatermark.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Loads, downloads and saves bitmaps, and lists the crop ratios offered by the crop screen.
 */
public class ImageUtils {

    /**
     * The SQUARE entry of CROP_PROPERTY_LIST holds this same Point instance, so changing its
     * fields also changes that entry.
     */
    public static final Point SQUARE_SIZE = new Point(1, 1);

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws. Each fixed ratio is width
     * divided by height with the same numbers as a Point, for example 16f / 9 ≈ 1.78 with
     * Point(16, 9). FREE carries -1 and no Point.
     */
    public static final List<CropProperty> CROP_PROPERTY_LIST = Arrays.asList(
            new CropProperty(-1, "FREE", null),
            new CropProperty(1f, "SQUARE", SQUARE_SIZE),
            new CropProperty(4f / 3, "4:3", new Point(4, 3)),
            new CropProperty(3f / 4, "3:4", new Point(3, 4)),
            new CropProperty(16f / 9, "16:9", new Point(16, 9)),
            new CropProperty(9f / 16, "9:16", new Point(9, 16)));

    /**
     * Null options decode the image at full size.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        return decode(context, uri, null);
    }

    /**
     * Decodes the image at the largest power-of-two reduction that still covers reqWidth x
     * reqHeight.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight. The stream it read is used up, so the real
        // decode below opens the Uri again.
        decode(context, uri, options);
        // The loop divides by inSampleSize * 2, so the factor must start at 1 for the divisor to
        // be nonzero and the doubling to mean anything.
        options.inSampleSize = 1;
        // The loop doubles while one more halving still covers both bounds. For a 4000x3000 image
        // and 1000x1000 requested, 2 passes (2000, 1500) but 4 fails (1000, 750), so the result is
        // 2000x1500.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException when the Uri can't be opened, and decode
        // passes it on to its callers.
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        try {
            // A failed close is only logged; the decoded bitmap, which may be null, is still
            // returned.
            in.close();
        } catch (IOException e) {
            System.out.println("close failed: " + e);
        }
        return bitmap;
    }

    /**
     * Returns the bitmap at the given address, or null when it can't be read.
     */
    public static Bitmap downloadImage(String address) {
        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // also ends in null.
            InputStream in = new URL(address).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.out.println("download failed: " + e);
            return null;
        }
    }

    public static Uri saveImage(Bitmap bitmap, Context context) {
        return saveBitmapToStorage(bitmap);
    }

    /**
     * Writes the bitmap as a new PNG in the public Pictures folder and returns its file Uri, or
     * null when writing fails.
     */
    public static Uri saveBitmapToStorage(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is ignored. If the folder can't be made, the FileOutputStream below
        // throws and the method returns null.
        dir.mkdirs();
        // A random UUID in the name gives every save a new file, so earlier saves are never
        // overwritten.
        File file = new File(dir, "IMG_" + UUID.randomUUID() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.out.println("save failed: " + e);
            return null;
        }
        return Uri.fromFile(file);
    }
}
