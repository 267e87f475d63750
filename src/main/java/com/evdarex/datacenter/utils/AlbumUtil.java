/*
 * Saves images and videos into the device album, either by downloading them from a URL or by
 * copying a local file. Each public method first asks for storage permission, then moves to an IO
 * thread, picks a file name from the current time plus the source extension, and hands an
 * InputStream to the image or video writer. Below Android Q the writer puts a file directly under
 * the public DCIM folder; from Q on it inserts a MediaStore row under DCIM/<album name> and
 * streams the bytes into it. A null result from the writers becomes an ApiException with code 1.
 */
package com.evdarex.datacenter.utils;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.modules.Api;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtil
{
    /**
     * Fallback extensions for a source path with none, so the generated name still ends in a dot
     * and an extension.
     */
    private static final String sDefaultImageExtension = "jpg";
    private static final String sDefaultVideoExtension = "mp4";

    /**
     * Emits the saved File, or an error if permission is refused, the download fails or the write
     * fails.
     */
    public static Single<File> downloadImage2Album(String url, DownloadResponseBody.Listener listener)
    {
        // The download starts only after permission is granted; a refusal ends the chain with the
        // permission error and no request is made.
        return requestStoragePermission()
                .flatMap(granted -> Api.download(url, listener))
                .observeOn(Schedulers.io())
                .map(responseBody ->
                {
                    InputStream inputStream = responseBody.byteStream();
                    String extension = FileUtils.getFileExtension(Uri.parse(url).getPath());
                    if (extension.length() == 0)
                        extension = sDefaultImageExtension;
                    // The name is the current time in milliseconds, a dot and the extension, for
                    // example the millisecond count followed by ".png".
                    File file = saveImage2Album(inputStream, System.currentTimeMillis() + "." + extension);
                    // Null means the writer could not store the bytes; the error carries code 1
                    // and a localized message.
                    if (file == null)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });
    }

    /**
     * Same flow as downloadImage2Album, but with the video fallback extension and the video
     * MediaStore collection.
     */
    public static Single<File> downloadVideo2Album(String url, DownloadResponseBody.Listener listener)
    {
        return requestStoragePermission()
                .flatMap(granted -> Api.download(url, listener))
                .observeOn(Schedulers.io())
                .map(responseBody ->
                {
                    InputStream inputStream = responseBody.byteStream();
                    String extension = FileUtils.getFileExtension(Uri.parse(url).getPath());
                    if (extension.length() == 0)
                        extension = sDefaultVideoExtension;
                    File file = saveVideo2Album(inputStream, System.currentTimeMillis() + "." + extension);
                    if (file == null)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });
    }

    /**
     * Copies an existing local file into the album, keeping its extension or falling back to
     * "jpg".
     */
    public static Single<File> saveImage2Album(String path)
    {
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map(granted ->
                {
                    String extension = FileUtils.getFileExtension(path);
                    if (extension.length() == 0)
                        extension = sDefaultImageExtension;
                    // A missing file makes FileInputStream throw FileNotFoundException, which the
                    // map delivers as the Single's error.
                    File file = saveImage2Album(new FileInputStream(new File(path)), System.currentTimeMillis() + "." + extension);
                    if (file == null)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });
    }

    /**
     * Video counterpart of saveImage2Album(String), with "mp4" as the fallback extension.
     */
    public static Single<File> saveVideo2Album(String path)
    {
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map(granted ->
                {
                    String extension = FileUtils.getFileExtension(path);
                    if (extension.length() == 0)
                        extension = sDefaultVideoExtension;
                    File file = saveVideo2Album(new FileInputStream(new File(path)), System.currentTimeMillis() + "." + extension);
                    if (file == null)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });
    }

    /**
     * Wraps the callback-based permission request in a Single that succeeds with true only when
     * every storage permission is granted, and otherwise fails with an ApiException carrying code
     * 1.
     */
    private static Single<Boolean> requestStoragePermission()
    {
        return Single
                .<Boolean>create(emitter -> PermissionUtils.permission(PermissionConstants.STORAGE)
                        .callback((isAllGranted, granted, deniedForever, denied) ->
                        {
                            if (isAllGranted)
                            {
                                emitter.onSuccess(true);
                            } else
                            {
                                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_permission_error_storage)));
                            }
                        })
                        .request())
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Picks the storage route by platform level; from Q on, the image is registered in the images
     * collection with a wildcard image MIME type.
     */
    private static File saveImage2Album(InputStream file, String fileName)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            return saveMedia2AlbumBelowQ(file, fileName);
        } else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            Uri contentUri;
            // The external images collection is used when external storage is mounted, otherwise
            // the internal one.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else
            {
                contentUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            // Places the item in a subfolder of DCIM named after the app's configured album name,
            // matching the folder used below Q.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + DataCenter.getInstance().getAppInfo().getAlbumName());
            return saveMedia2AlbumQ(values, contentUri, file);
        }
    }

    /**
     * Same routing as saveImage2Album, but registers the item in the video collection with a
     * wildcard video MIME type.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static File saveVideo2Album(InputStream file, String fileName)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            return saveMedia2AlbumBelowQ(file, fileName);
        } else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            Uri contentUri;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else
            {
                contentUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            }
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + DataCenter.getInstance().getAppInfo().getAlbumName());
            return saveMedia2AlbumQ(values, contentUri, file);
        }
    }

    /**
     * Writes the stream to DCIM/<album name>/<fileName> and returns that File, or null if the
     * write fails.
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "deprecation"})
    private static File saveMedia2AlbumBelowQ(InputStream inputStream, String fileName)
    {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dcim, DataCenter.getInstance().getAppInfo().getAlbumName() + "/" + fileName);
        if (FileIOUtils.writeFileFromIS(file, inputStream))
        {
            // Asks the system to scan the new file so that it shows up in the gallery.
            FileUtils.notifySystemToScan(file);
            return file;
        }
        return null;
    }

    /**
     * Inserts the MediaStore row first, then writes into its output stream; returns the File
     * resolved from the content URI, or null on failure.
     */
    private static File saveMedia2AlbumQ(ContentValues values, Uri contentUri, InputStream inputStream)
    {
        Uri uri = Utils.getApp().getContentResolver().insert(contentUri, values);
        // A null URI means the row could not be created; the input is closed here because the
        // finally block below is not reached on this path.
        if (uri == null)
        {
            try
            {
                inputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        OutputStream os = null;
        try
        {
            os = Utils.getApp().getContentResolver().openOutputStream(uri);
            // If no output stream is available or the copy fails, the inserted row is deleted so
            // that no empty album entry remains.
            if (os != null && FileIOUtil.writeOSFromIS(os, inputStream))
            {
                return UriUtils.uri2File(uri);
            } else
            {
                Utils.getApp().getContentResolver().delete(uri, null, null);
                return null;
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            Utils.getApp().getContentResolver().delete(uri, null, null);
            return null;
        } finally
        {
            try
            {
                if (os != null)
                {
                    os.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                inputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
