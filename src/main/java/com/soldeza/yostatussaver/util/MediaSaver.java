/*
 * Copies status images and videos into a public save folder, shares them through a FileProvider
 * URI, looks them up in the MediaStore and deletes them. Each save path builds a fresh timestamped
 * target with buildOutputPath, copies bytes with copyFile, shows a toast for the outcome and then
 * asks the media scanner to index the target. The storage root and the relative status folder path
 * both switch at API 30, the same level isScopedStorage uses. All members are static, and the
 * public static fields are the only shared state.
 */
package com.soldeza.yostatussaver.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.soldeza.yostatussaver.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MediaSaver {
    public static boolean isScopedStorage() {
        // API 30 and above count as scoped storage, which moves saved files from the external
        // storage root into the public Pictures directory.
        return Build.VERSION.SDK_INT >= 30;
    }
    public static String getStorageRoot(){
        // On API 30 and above, images and videos alike end up under Pictures, because
        // buildOutputPath uses this one root for both.
        return !isScopedStorage() ? Environment.getExternalStorageDirectory().getAbsolutePath() : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
    /**
     * Evaluated once at class load. It is a relative path that starts with a separator, and it
     * switches at 29 versus 30, the same cutoff as isScopedStorage.
     */
    public static String statusFolderPath = Build.VERSION.SDK_INT <= 29 ? "/WhatsApp/Media/.Statuses" : "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    public static int SELECT_DIR_REQUEST_CODE = 500;
    public static String appSpecificPermissionKey = "APP_SPECTIFIC_PERMISSION_GRANTED";

    public static void saveImage(Context context, String fileLocation) {
        File file = new File(fileLocation);
        // Builds the target before the copy, which also creates the save folder if it is missing.
        File saveIn = new File(buildOutputPath(false, context));

            try {

                // Shows the failure toast when the target path is already taken. After an I/O error
                // the catch removes the partial file and shows it too.
                if (copyFile(file, saveIn)) {
                    Toast.makeText(context, "Saved Successfully.", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
                }
                // The scan request is sent after either toast, so the media index is asked to pick
                // up the target path.
                MediaScannerConnection.scanFile(context, new String[]{saveIn.getPath()}, new String[]{
                        "image/jpeg"
                }, null);
            } catch (IOException e) {
                Log.d("====", "saveImageToSdCard : " + e.getLocalizedMessage());
                e.printStackTrace();
                // copyFile creates the target before opening the channels, so an I/O error
                // mid-copy leaves an empty or partial file that is removed here.
                saveIn.delete();
                Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
            }
    }
    public static void saveVideo(Context context, String fileLocation) {
        File file = new File(fileLocation);
        // Same flow as saveImage, but with a .mp4 target and the video/mp4 MIME type for the scan.
        File saveIn = new File(buildOutputPath(true, context));
        try {

            if (copyFile(file, saveIn)) {
                Toast.makeText(context, "Saved Successfully.", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
            }
            MediaScannerConnection.scanFile(context, new String[]{saveIn.getPath()}, new String[]{
                    "video/mp4"
            }, null);
        } catch (IOException e) {
            Log.d("====", "saveVideoToSdCard : " + e.getLocalizedMessage());
            e.printStackTrace();
            saveIn.delete();
            Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    public static void shareImage(Context context, String fileLocation) {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");


            // The authority is the package name plus ".provider", so it must match the provider
            // declared for the app. getUriForFile throws IllegalArgumentException for a file
            // outside the provider's configured paths, and the catch below swallows that.
            Uri myimageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(fileLocation));
            // Lets the receiving app read the content URI without holding storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.putExtra(Intent.EXTRA_STREAM, myimageUri);
            intent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.soldeza.yostatussaver");
            context.startActivity(Intent.createChooser(intent, "Share Image!"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike shareImage, there is no try block and no chooser, so an exception from getUriForFile
     * or startActivity reaches the caller.
     */
    public static void shareVideo(Context context,String path) {
        Uri dstUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, dstUri);
        share.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.soldeza.yostatussaver");
        context.startActivity(share);
    }

    // Looks the file up in the MediaStore by display name and returns its content URI, or null if not indexed
    public static Uri findMediaUri(Context context, String fileLocation){
        // The name is passed as a LIKE pattern, so an underscore in it matches any single
        // character.
        File file = new File(fileLocation);
        String file_name = file.getName();//XXX.xxx
        String[] projection = new String[] { MediaStore.Images.ImageColumns._ID};
        Cursor cursor;
        // The table is chosen by whether ".mp4" appears anywhere in the absolute path, not only at
        // the end. Any other file is looked up among images.
        if (file.getAbsolutePath().contains(".mp4")) {
            cursor =  context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?", new String[]{file_name}, null);
        } else {
            cursor =  context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DISPLAY_NAME + " LIKE ?", new String[]{file_name}, null);
        }

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            // The images _ID constant is the shared "_id" column name, so the same projection also
            // works for the video table. Only the first matching row is used.
            long id = cursor.getLong(cursor.getColumnIndex(projection[0]));
            cursor.close();
            if (file.getAbsolutePath().contains(".mp4")) {
                // Appends the row id to the table URI. For example, id 42 gives the video content
                // URI followed by "/42".
                return Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id);
            }
            return Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + id);
        }else{
            cursor.close();
            return null;
        }
    }

    // Copies source to dest; returns false without copying if dest already exists
    public static Boolean copyFile(File source, File dest) throws IOException {
        // buildOutputPath puts a millisecond timestamp in each name, so this case comes up only
        // when two saves of the same type land in the same millisecond.
        if(dest.exists()){
            return false;
        }
        dest.createNewFile();
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(source).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            // Copies from position 0 for the source's full size as read when the channels were
            // opened.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Both channels are closed even when the transfer throws, and the exception still
            // propagates to the caller.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        return true;
    }

    public static boolean deleteMedia(Context context, String fileLocation) {
        boolean deleted = false;
        try {
            File mfile = new File(fileLocation);
            // Returns false when the file is missing or cannot be removed. The scan broadcast is
            // sent either way so the media index can drop the entry.
            deleted = mfile.delete();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mfile)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }
    public static void saveVideoFromUri(Context context, Uri uri) throws IOException {
        // This call sits outside the try, so a failure while resolving the URI reaches the caller
        // through the throws clause. Copy errors are handled inside.
        File file = UriFileHelper.getFileFromUri(context, uri);
        File saveIn = new File(buildOutputPath(true, context));
        try {

            if (copyFile(file, saveIn)) {
                Toast.makeText(context, "Saved Successfully.", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
            }
            MediaScannerConnection.scanFile(context, new String[]{saveIn.getPath()}, new String[]{
                    "video/mp4"
            }, null);
        } catch (IOException e) {
            Log.d("====", "saveVideoToSdCard : " + e.getLocalizedMessage());
            e.printStackTrace();
            saveIn.delete();
            Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
        }
    }
    public static void saveImageFromUri(Context context, Uri uri) throws IOException {
        // Same flow as saveVideoFromUri, with a .jpg target and the image/jpeg scan type.
        File file = UriFileHelper.getFileFromUri(context, uri);
        File saveIn = new File(buildOutputPath(false, context));
        try {

            if (copyFile(file, saveIn)) {
                Toast.makeText(context, "Saved Successfully.", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
            }
            MediaScannerConnection.scanFile(context, new String[]{saveIn.getPath()}, new String[]{
                    "image/jpeg"
            }, null);
        } catch (IOException e) {
            Log.d("====", "saveImageToSdCard : " + e.getLocalizedMessage());
            e.printStackTrace();
            saveIn.delete();
            Toast.makeText(context, "Error, Save failed! Please try again.", Toast.LENGTH_LONG).show();
        }
    }
    // Creates the save folder if needed and returns a new timestamped file path in it
    public static String buildOutputPath(boolean isVideo, Context context) {
        // File normalizes the trailing slash away. The mkdirs result is ignored, so a folder that
        // cannot be created shows up later as an IOException in copyFile.
        File folder = new File(MediaSaver.getStorageRoot() + File.separator + "YO Status Saver/");
        if (!folder.exists()) folder.mkdirs();
        // The name is the app name, then the current milliseconds, then the extension. For
        // example, a clock reading of 1234 gives the app name followed by "1234.mp4".
        if(isVideo)
            return folder.getAbsolutePath() + "/" + context.getString(R.string.app_name)
                    + System.currentTimeMillis() +  ".mp4";
        else
            return folder.getAbsolutePath() + "/" + context.getString(R.string.app_name)
                    + System.currentTimeMillis() +  ".jpg";
    }
}
