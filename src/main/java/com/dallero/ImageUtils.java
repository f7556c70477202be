/*
 * Static helpers for storing images in the public Pictures/dallero directory. getOutputMediaFile
 * and getOutputMediaFileUri only build a target path, creating the directory if needed.
 * createDirectoryAndSaveImage writes a bitmap as a JPEG there, refuses to overwrite an existing
 * file and reports the outcome in a toast. fileScan asks the media scanner to index a saved file
 * so that it shows up in galleries.
 */
package com.dallero;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.dallero.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String PREFIX = "dallero";
    private static final String POSTFIX = ".jpg";



    /**
     * Public Pictures/dallero directory, resolved once when the class loads.
     */
    private static final String STORE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath()
            + File.separator + PREFIX;


    public static Uri getOutputMediaFileUri(String fileName) {
        File file = getOutputMediaFile(fileName);
       return file == null ? null : Uri.fromFile(file);
    }

    public static File getOutputMediaFile(String fileName) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PREFIX);

        // Create the storage directory if it does not exist
        if (mediaStorageDir != null && ! mediaStorageDir.exists()){
            // A failed mkdirs on a missing directory gives null, so callers must check the result
            // before using it.
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }


        // fileName is joined to the directory as given, with no extension or prefix added.
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }

    /**
     * Writes the bitmap as a JPEG into Pictures/dallero. Nothing happens, and no toast appears,
     * when FileUtils reports the sdcard as not valid.
     */
    public static void createDirectoryAndSaveImage(final Context context,final Bitmap imageToSave,String id) {
        if (FileUtils.isSdcardValid()) {
            // For example, id "42" gives "dallero_42.jpg".
            String file_name = String.format("%s_%s%s",PREFIX,id,POSTFIX);
            File direct = new File(STORE_DIR);
            if (!direct.exists()) {
                File wallpaperDirectory = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), PREFIX);
                // The mkdirs result is not checked here. If the directory is still missing,
                // opening the stream below fails and the catch block reports the failure.
                wallpaperDirectory.mkdirs();
            }
            File file = new File(new File(STORE_DIR), file_name);
            // A repeat save of the same id is refused with a toast, and the earlier file is left
            // as it is.
            if (file.exists()) {
                Toast.makeText(context, "图片已经保存过一次了", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. A false result from compress is turned
                // into an IOException so that it takes the same failure path as a write error.
                if (!imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("compress failed");
                }
                out.flush();

                // The scan is requested after the data has been flushed, and the success toast
                // appears only once both steps are done.
                fileScan(file.getAbsolutePath(),context);

                Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // A partly written file goes, so that a later save is not refused as done before.
                file.delete();
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // out stays null if the stream could not be opened, so close is called only on a
                // stream that was actually opened.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void  fileScan(String fileName,final Context context){
        Uri uri = Uri.parse("file://" + fileName);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

}
