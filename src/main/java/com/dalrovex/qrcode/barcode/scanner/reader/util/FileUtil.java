package com.dalrovex.qrcode.barcode.scanner.reader.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Helpers for deleting files and writing bitmaps to cache, gallery or app storage.
 */
public class FileUtil {
    /**
     * An empty path is ignored, and the result of delete is not checked.
     */
    public static void deleteFile(String path) {
        if (path.length() > 0) {
            File file = new File(path);
            file.delete();
        }
    }

    private static String generateUniqueName(){
        // A random UUID keeps each name unique, so saves never overwrite each other. The .jpg
        // extension is added whatever format is written.
        return "img_" + UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * Always writes to images/image.png in the cache, so each call replaces the previous image.
     * The File is returned even if writing failed.
     */
    public static File saveToCache(Context context, Bitmap bitmap) {
        File directory = new File(context.getCacheDir(), "images");
        try {
            directory.mkdirs();
            // Creating an new file or overwrites the existing file
            FileOutputStream fos = new FileOutputStream(directory + "/image.png");
            // Compress bitmap to PNG format and write the compressed data to the file
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Get the file of saved image
        File imageFile = new File(directory, "/image.png");
        return imageFile;
    }

    public static String saveToGallery(Context context, Bitmap bitmap) throws IOException {
        OutputStream output;
        String path;
        String fileName = generateUniqueName();
        // From Android Q, the image goes through MediaStore under DCIM/QRScanner. Older versions
        // write straight into the public DCIM/QRScanner folder and then register the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/QRScanner");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // On this branch the returned path is the path of the content URI, not a filesystem
            // path.
            path = imageUri.getPath();
            output = resolver.openOutputStream(imageUri);
        } else {
            String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "QRScanner";
            File file = new File(imagePath);
            if (!file.exists()){
                file.mkdir();
            }
            File image = new File(imagePath, fileName);
            output = new FileOutputStream(image);
            path = image.getAbsolutePath();

            // Register the new file in the media store so that it shows up in the gallery
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, path);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Both branches write PNG. Quality 100 has no effect for PNG. The stream is closed even
        // when writing fails.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
        } finally {
            output.close();
        }
        return path;
    }
    /**
     * Writes a uniquely named JPEG into the app's private imageDir. The absolute path is returned
     * even when compression failed.
     */
    public static String saveToInternalStorage(Context context,Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(context);
        // App-private "imageDir" directory, created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, generateUniqueName());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mypath.getAbsolutePath();
    }
}
