/*
 * Reads bundled assets and copies them into the file system. A single asset can be opened as a
 * stream or decoded to a Bitmap, and a folder can be listed by name. copyAssetFolderToSDCard walks
 * an asset folder recursively and sends each file through copyAssetFileToSDCard to saveFile, which
 * streams it to disk after createFile makes the directories. I/O errors are caught and logged or
 * ignored, so callers get null, an empty array, false or nothing at all, but no exception.
 */
package com.tencent.sgzlw.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.bellatix.utils.VGLog;

public class AssetUtils {

    private final static String TAG="AssetUtils";

    /**
     * Returns null when the asset cannot be opened or BitmapFactory cannot decode it; the stream
     * is closed either way.
     */
    public static Bitmap getAssetBitmap(Context context, String fullpath){

        InputStream inputStream = getAssetResource(context, fullpath);

        if( inputStream == null ) return null;

        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }

    public static String[] listFilePath(Context context, String path){

        AssetManager manager = context.getAssets();
        // Stays an empty array when list throws, so that failure path still yields something a
        // caller can loop over.
        String[] filepaths = new String[0];
        try {
            filepaths = manager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filepaths;
    }

    /**
     * Returns null when the asset is missing or cannot be opened; a returned stream belongs to the
     * caller, who must close it.
     */
    public static InputStream getAssetResource(Context context, String fullpath){

        AssetManager manager = context.getAssets();
        InputStream inputStream=null;
        try {
            inputStream = manager.open(fullpath);
        } catch (IOException e) {
        }

        return inputStream;
    }

    /**
     * Example: if sourcePath "img" holds "a.png" and a folder "ui", img/a.png is copied to
     * targetPath/a.png and the method recurses into img/ui with targetPath/ui. The delegate
     * receives each file name after the copy attempt whether or not it succeeded, because
     * copyAssetFileToSDCard returns no result.
     */
    public static void copyAssetFolderToSDCard(Context context, AssetUtilDelegate delegate, String sourcePath, String targetPath) {

        createFile(targetPath);

        AssetManager manager = context.getAssets();
        try {
            String[] names = manager.list(sourcePath);

            if (!isArrayEmpty(names)) {                  //if there are files
                for (String filename : names) {
                    String sourceFilename = sourcePath + "/" + filename;
                    // A name counts as a folder only if it lists children, so an empty asset
                    // folder takes the file branch.
                    if (isFolder(context, sourceFilename)) {    //if resource object is a folder, copy resource as folder
                        copyAssetFolderToSDCard(context, delegate, sourceFilename, targetPath + "/" + filename);
                    } else {
                        copyAssetFileToSDCard(context, sourceFilename, targetPath, filename);
                        if( delegate != null ){
                            delegate.oneFileCopied(filename);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isArrayEmpty(String[] arr) {
        return (arr == null || arr.length == 0);                 //if there are no files in this folder
    }

    /**
     * AssetManager has no direct folder test, so this returns true only when listing the name
     * yields entries; files, empty folders and list errors all give false.
     */
    private static boolean isFolder(Context context, String name) {

        boolean isFolder = false;

        AssetManager manager = context.getAssets();
        try {
            String[] files = manager.list(name);
            isFolder = !isArrayEmpty(files);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isFolder;
    }

    /**
     * Opens the asset and hands the stream to saveFile, which closes it.
     */
    public static void copyAssetFileToSDCard(Context context, String fullpath, String destdir, String filename){

        createFile(destdir);

        AssetManager manager = context.getAssets();

        try {
            InputStream myInput = manager.open(fullpath);

            saveFile(destdir, filename, myInput);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only after every byte has been copied and flushed. The given input stream is
     * closed here, so callers must not reuse it. An existing destination file is truncated and
     * overwritten by FileOutputStream.
     */
    public static boolean saveFile(String destDir, String filename, InputStream inputStream) {

        boolean ret = false;
        OutputStream fileOutput = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        createFile(destDir);

        try {
            //Open the destination file as the output stream
            File dest = new File(destDir, "/" + filename);
            if (!dest.exists()) {
                dest.createNewFile();
            }

            fileOutput = new FileOutputStream(dest);

            bufferedInputStream = new BufferedInputStream(inputStream);
            bufferedOutputStream = new BufferedOutputStream(fileOutput);

            //transfer bytes from the inputfile to the outputfile
            //Transfering bytes from input file to output file
            int BUFFER=65536;
            byte[] buffer = new byte[BUFFER];
            int length;
            // read returns -1 at the end of the stream, which ends the loop; each pass moves up to
            // 64 KiB.
            while ((length = bufferedInputStream.read(buffer ))>0){
                bufferedOutputStream.write(buffer, 0, length);
            }

            bufferedOutputStream.flush();

            ret = true;
        } catch (Exception e) {
            VGLog.e("AssetUtils", e);
        }
        finally{
            try {
                // The buffered wrappers are closed before the streams beneath them.
                if (bufferedInputStream != null) bufferedInputStream.close();
                if (bufferedOutputStream != null) bufferedOutputStream.close();
                if (inputStream != null) inputStream.close();
                if (fileOutput != null) fileOutput.close();
            } catch (IOException e) {
                VGLog.e("AssetUtils",e);
            }
        }

        return ret;
    }

    /**
     * Creates destDir as a directory, along with any missing parents, and does nothing if it
     * already exists.
     */
    private static void createFile(String destDir) {
        // create folder
        File folder = new File(destDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }
}
