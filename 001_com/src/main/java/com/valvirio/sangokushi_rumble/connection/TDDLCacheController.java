/*
 * Brings the game's resources into the app cache directory before play and reports progress to a
 * delegate. updateDlCacheData asks TDAppData to compare app info. Its appDataCheckFinished
 * callback stores the list of differing items and the network type, then calls dlStart. dlStart
 * picks one path by GlobalConfig.RESOURCE_PACKAGING_TYPE: copy asset files, unpack a bundled zip,
 * or download each listed item in turn through TDDownLoader. Unzip, copy and download callbacks
 * feed progress and completion back through the delegate, and getDelegateJni supplies a delegate
 * that forwards these events to native code on the GL thread.
 */
package com.valvirio.sangokushi_rumble.connection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.WindowManager;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;
import com.tencent.sgzlw.GlobalConfig;
import com.tencent.sgzlw.VersionConfig;
import com.tencent.sgzlw.util.AssetUtilDelegate;
import com.tencent.sgzlw.util.AssetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import jp.co.bellatix.VGApplicationManager;
import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUnzipManager;
import jp.co.bellatix.utils.VGUnzipManagerDelegate;
import jp.co.bellatix.utils.VGUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressWarnings("unchecked")
public class TDDLCacheController implements TDAppDataDelegate, TDNetConnectionDelegate, AssetUtilDelegate, VGUnzipManagerDelegate
{
    /**
     * Loads the native library that implements the three Jni methods below; running in a static
     * block, it is done when the class loads, before any of them can be called.
     */
    static
    {
        System.loadLibrary("cocos2dcpp");
    }
    /**
     * Implemented natively and called only from the runnables queued by getDelegateJni, so they
     * run on the GL surface's thread.
     */
    private native void dlCacheFinishedJni ();
    private native void dlCacheDownLoadStartJni (int dlListNum);
    private native void dlCacheJni (int persent);


    /**
     * Receives start, progress and finish events; set by updateDlCacheData and cleared by dealloc,
     * and every call site checks it for null, so after dealloc nothing is reported.
     */
    private TDDLCacheControllerDelegate delegate;
    private final Context context;
    /**
     * Items still to download, each a map read by its "id", "url" and "version" keys; it is the
     * list handed to appDataCheckFinished, kept by reference.
     */
    private ArrayList<Object> dlList;
    /**
     * Index of the next item in dlList to download and also the number finished in this run; reset
     * to 0 before each run starts.
     */
    private int loadedCount;
    private final String TAG = "TDDLCacheController";
    /**
     * Stays false until appDataCheckFinished finds an active Wi-Fi network; with no active network
     * or a failed lookup it keeps its previous value, so a first run then asks before downloading.
     */
    private boolean isWIFI = false;
    public TDDLCacheController (Context _context)
    {
        VGLog.d(TAG,"コンストラクタ");
        context = _context;
    }

    /**
     * Keeps the screen on for the whole update, then starts the app info check whose callback is
     * appDataCheckFinished; only the download-server paths clear the flag again here.
     */
    public void updateDlCacheData (TDDLCacheControllerDelegate _delegate)
    {
        VGLog.d(TAG,"updateDlCacheData");
        delegate = _delegate;
        VGApplicationManager.sharedInstance().getOnTopActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TDAppData.sharedInstance().checkAppInfo(context, this, true);
    }

    /**
     * Runs updateDlCacheData on the UI thread, since it touches the window, and blocks the calling
     * thread on the latch until that call has returned, so on return the check has been started.
     */
    public void updateDlCacheDataJni (TDDLCacheControllerDelegate _delegate)
    {
        VGLog.d(TAG,"updateDlCacheDataJni");
        final TDDLCacheControllerDelegate _delegate2 = _delegate;
        CountDownLatch Signal = new CountDownLatch(1);
        VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(
                new Runnable(){
                    public void run(){
                        updateDlCacheData (_delegate2);
                        Signal.countDown();
                    }
                });
        try
        {
            Signal.await();
        }
        catch (InterruptedException e)
        {

        }
    }

    public class TDDLCacheFatalException extends Exception {
    }

    /**
     * Completion for the copied-assets path; unlike the server paths it does not clear the
     * keep-screen-on flag.
     */
    private void resourcesReady ()
    {
        if (delegate != null)
        {
            delegate.dlCacheFinished (TDDLCacheController.this);
        }
    }

    /**
     * Reports the item count first, with 5 reported when the list is empty, then follows one
     * packaging path. Any exception thrown here, including a NumberFormatException from a
     * non-numeric stored version, is caught by appDataCheckFinished and shown as the storage error
     * dialog.
     */
    private void dlStart() throws TDDLCacheFatalException
    {
        VGLog.d(TAG,"dlStart");

        if (delegate != null)
        {
            if(dlList.size()<=0){
                delegate.dlCacheDownLoadStart (TDDLCacheController.this, 5);
            }
            else{
                delegate.dlCacheDownLoadStart (TDDLCacheController.this, dlList.size());
            }
        }

        if (GlobalConfig.RESOURCE_PACKAGING_TYPE == GlobalConfig.RESOURCE_PACKAGING_TYPE_FILES)
        {
            copyAppDataFromAssetsToCacheDir();
            resourcesReady();
        }
        else if (GlobalConfig.RESOURCE_PACKAGING_TYPE == GlobalConfig.RESOURCE_PACKAGING_TYPE_ZIP)
        {
            // login.json in the cache directory records which resource version was last unpacked.
            String filePath = FilePath.cacheDirectory(context);
            String versionConfFilePath = filePath + "/login.json";
            File versionfile = new File (versionConfFilePath);
            if(versionfile.exists()){
                Context contextOne = VGApplicationManager.sharedInstance().getApplicationContext();
                // The file's JSON is read as a map, and its "version" value may be of any type
                // because it goes through toString before parsing.
                HashMap<String,Object> versionJson = (HashMap<String,Object>) VGUtils.jsonDecodeWithContentsOfFile(contextOne,versionConfFilePath);
                Object versionID = versionJson.get("version");
                if(versionID !=null){
                    String versionString = versionID.toString();
                    int versionNum = 0;
                    versionNum = Integer.parseInt(versionString);
                    // resources of this version are already unpacked
                    if(versionNum >= VersionConfig.VERSION_INT){
                        // Setting the state and calling unzipDidFinished directly skips the copy
                        // and unzip but still runs the same finish-or-download decision; a stored
                        // 12 with VERSION_INT 12 takes this path. The null manager is never read
                        // there.
                        zipState = "resources.zip";
                        unzipDidFinished(null,null);
                        return;
                    }
                }
            }

            // The bundled zip is first saved into the cache directory because the unzipper is
            // given a file path, and a failed save is fatal.
            InputStream inStream = AssetUtils.getAssetResource(context, GlobalConfig.RESOURCE_PACKAGING_ZIP_FILE_NAME);
            boolean saveSucc = AssetUtils.saveFile(FilePath.cacheDirectory(context), GlobalConfig.RESOURCE_PACKAGING_ZIP_FILE_NAME, inStream);
            if (saveSucc == false)
            {
                Log.wtf(GlobalConfig.FATAL_ERROR_TAG, "copying resource zip to cache failed");
                throw new TDDLCacheFatalException();
            }

            VGUnzipManager unzipManager = new VGUnzipManager(context);
            String zipPath = combinePathComponents(FilePath.cacheDirectory(context), GlobalConfig.RESOURCE_PACKAGING_ZIP_FILE_NAME);
            // Set before unzipping so unzipDidFinished treats this as the bundled archive and
            // records the version in login.json.
            zipState = "resources.zip";
            unzipManager.unzip(zipPath, FilePath.cacheDirectory(context), true, this);
        }
        else if (GlobalConfig.RESOURCE_PACKAGING_TYPE == GlobalConfig.RESOURCE_PACKAGING_TYPE_SERVER)
        {
            // An empty list means nothing is out of date, so the run finishes at once and drops
            // the keep-screen-on flag.
            if (dlList.size() == 0)
            {
                VGApplicationManager.sharedInstance().getOnTopActivity().getWindow().clearFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (delegate != null)
                    delegate.dlCacheFinished (TDDLCacheController.this);
            }
            else
            {
                // Reset so the downloads begin with the first item of the new list.
                loadedCount = 0;
                // Off Wi-Fi the user must confirm first; the confirming button then starts the
                // same first download.
                if(isWIFI){
                    nextDownLoad();
                }else{
                    alertForDownload();
                }
            }
        }
        else
        {
            Log.wtf(GlobalConfig.FATAL_ERROR_TAG, "unknown resource packaging type");
            throw new TDDLCacheFatalException();
        }
    }

    /**
     * Assumes the top activity is a Cocos2dxActivity, since the cast fails otherwise. Touches
     * outside do not dismiss it, so one of its two buttons must be chosen; volume keys adjust
     * music volume while it shows.
     */
    private  void alertForDownload(){
        Cocos2dxActivity mainView = (Cocos2dxActivity)VGApplicationManager.sharedInstance().getOnTopActivity();
        AlertDialog.Builder alert = new AlertDialog.Builder(mainView);
        alert.setTitle("友情提示");
        alert.setMessage("您现在使用的不是Wi-Fi网络，仍然要继续下载吗？");
        alert.setNegativeButton("退出游戏",dialogClickListener);
        alert.setPositiveButton("仍然继续",dialogClickListener);
        AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dialog.show();
    }

    /**
     * Codes -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE: positive starts the
     * download at loadedCount, negative ends the process at once.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog,int whichButton){
            switch(whichButton){
                case -1://继续
                    nextDownLoad();
                    break;
                case -2://退出
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
            }
        }
    };

    /**
     * Called by the unzipper and directly by dlStart. It finishes when the state is "allFiles.zip"
     * or empty, or when the bundled zip is done and nothing needs downloading. In the bundled case
     * it first deletes the zip and records VERSION_INT in login.json so the next dlStart skips
     * unpacking.
     */
    @Override
    public void unzipDidFinished (VGUnzipManager manager, String filePath) {
        if(zipState.equals("allFiles.zip") || zipState.equals("") || (zipState.equals("resources.zip") && dlList.size() ==0))
        {
            if(zipState.equals("resources.zip")){
                String allFilesZipFath = FilePath.cacheDirectory(context) + "/" + GlobalConfig.RESOURCE_PACKAGING_ZIP_FILE_NAME;
                File file = new File(allFilesZipFath);
                if(file.exists()){
                    file.delete();
                }
                String filePathOne = FilePath.cacheDirectory(context);
                String versionConfFilePath = filePathOne + "/login.json";
                HashMap<String,String> versionJson = new HashMap<String, String>();
                int versionNum = VersionConfig.VERSION_INT;
                versionJson.put("version","" + versionNum);
                VGUtils.JsonWriteToFile(versionConfFilePath,versionJson,true);
            }
            if (delegate != null)
            {
                delegate.dlCacheFinished (TDDLCacheController.this);
            }
        }
        else
        {
            // Bundled resources are in place but items remain, so the version is recorded now, the
            // delegate gets the real item count, and the state moves to "allFiles.zip" before the
            // downloads begin.
            if(zipState.equals("resources.zip")) {
                String filePath2 = FilePath.cacheDirectory(context);
                String versionConfFilePath2 = filePath2 + "/login.json";
                HashMap<String, String> versionJson2 = new HashMap<String, String>();
                int versionNum2 = VersionConfig.VERSION_INT;
                versionJson2.put("version", "" + versionNum2);
                VGUtils.JsonWriteToFile(versionConfFilePath2, versionJson2, true);
            }
            if (delegate != null){
                delegate.dlCacheDownLoadStart(TDDLCacheController.this, dlList.size());
            }


            zipState = "allFiles.zip";
            loadedCount = 0;
            if(isWIFI){
                nextDownLoad();
            }else{
                alertForDownload();
            }

        }
    }
    /**
     * Static, so the unzip stage is shared by every instance of this class for the life of the
     * process.
     */
    public static String zipState = "";

    /**
     * Running counter reported for copied or unzipped files that carry no percentage; it is only
     * ever incremented, so it counts files rather than percent.
     */
    private int progress = 0;
    @Override
    public void unzippedFileName (VGUnzipManager manager, String fileName, String filePath){
        if (delegate != null){
            // "_sh<number>" carries the real progress percentage
            if(filePath.indexOf("_sh")==0){
                String percentStr = filePath.substring(3);
                int realProgress = Integer.parseInt(percentStr);
                if(realProgress>100){
                    realProgress=100;
                }
                if(realProgress<0){
                    realProgress=0;
                }
                delegate.dlCache (TDDLCacheController.this, realProgress);
            }
            else{
                delegate.dlCache (TDDLCacheController.this, progress);
                progress++;
            }
        }
    }

    /**
     * Shows the same storage error dialog used when dlStart throws.
     */
    @Override
    public void failedUnzip (VGUnzipManager manager, Exception e)
    {
        Log.wtf (GlobalConfig.FATAL_ERROR_TAG, "unzipping resource file failed");
        showUnzipError();
    }

    // --- Copying asset files to the cache directory ---

    private AssetManager assetManager = null;
    /**
     * Lazily fetches and caches the context's AssetManager for the recursive copy.
     */
    private AssetManager getAssets ()
    {
        if (assetManager == null)
        {
            assetManager = context.getAssets();
        }
        return assetManager;
    }

    /**
     * Reports the shared running counter and advances it, as the other copy and unzip paths do.
     */
    @Override
    public void oneFileCopied (String fileName)
    {
        if (delegate != null)
        {
            delegate.dlCache (TDDLCacheController.this, progress);
            progress++;
        }
    }


    /**
     * Joins with File rules: "/cache" and "a/b.png" give "/cache/a/b.png".
     */
    private String combinePathComponents (String path1, String path2)
    {
        File file1 = new File(path1);
        File file2 = new File(file1, path2);
        return file2.getPath();
    }
    /**
     * Recurses through the asset tree. An entry with no children is copied as a file. A directory
     * is created before its children, so mkdir never needs missing parents. An IOException while
     * listing is only logged, and copying of the other entries goes on; a failed file copy stops it.
     */
    private void copyFileOrDir(String path) throws TDDLCacheFatalException {
        AssetManager assets = getAssets();
        String assetList[];
        try {
            assetList = assets.list(path);
            if (assetList.length == 0) {
                // 没有子项，作为文件复制
                if (delegate != null)
                {
                    delegate.dlCache (TDDLCacheController.this, progress);
                    progress++;
                }
                copyFile(path);
            } else {
                String cacheDir = FilePath.cacheDirectory (context);
                String fullPath = combinePathComponents (cacheDir, path);
                File dir = new File (fullPath);
                if (!dir.exists())
                    dir.mkdir();
                for (int i = 0; i < assetList.length; ++i) {
                    copyFileOrDir(path + "/" + assetList[i]);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }
    /**
     * Copies in 100 KB chunks to the same relative path under the cache directory. A failure throws
     * the fatal exception, which appDataCheckFinished turns into the storage error dialog.
     */
    private void copyFile(String filename) throws TDDLCacheFatalException {
        AssetManager assets = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(filename);
            String cacheDir = FilePath.cacheDirectory (context);
            String fullPath = combinePathComponents (cacheDir, filename);
            out = new FileOutputStream(fullPath);
            // Only the count returned by read is written, so a short final chunk copies no
            // leftover buffer bytes.
            byte[] buffer = new byte[1024 * 100];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The finally block closes both streams again so a failure midway still releases them;
            // errors from that second close are ignored.
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            VGLog.e("tag", e.getMessage());
            throw new TDDLCacheFatalException();
        } finally {
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
    }

    /**
     * Hands the folder to AssetUtils with this controller as its delegate, then walks it again
     * with copyFileOrDir, which writes to the same relative paths under the cache directory and
     * reports progress per file.
     */
    private void copyAppDataFromAssetsToCacheDir() throws TDDLCacheFatalException {
        final String appDataFolderName = "dataLoadedFromServer";
        final String destinationPath = FilePath.cacheDirectory (context);
        AssetUtils.copyAssetFolderToSDCard(context, this, appDataFolderName, destinationPath);
        copyFileOrDir(appDataFolderName);
    }

    /**
     * Downloads the item at loadedCount, its URL being the configured prefix plus the item's
     * "url". The "id" may be of any type since it passes through String.valueOf before parsing.
     * This controller is passed to the loader, whose completion arrives as netConnectionFinished.
     */
    private void nextDownLoad(){
        VGLog.d(TAG,"dlList=" + dlList);
        HashMap<String,Object> element = (HashMap<String,Object>)dlList.get (loadedCount);
        int loadId = Integer.valueOf (String.valueOf(element.get("id"))).intValue();
        String url = GlobalConfig.getInstance().QQ_ZIP_FILE + element.get("url");
        TDDownLoader loader = (new TDDownLoader ()).initWithId (loadId,context,this);
        loader.download (url);
    }

    /**
     * Clearing also empties the list object passed into appDataCheckFinished, since it is stored
     * by reference.
     */
    private void releaseDLList ()
    {
        if (dlList != null)
        {
            dlList.clear();
            dlList = null;
        }
    }

    /**
     * Drops the delegate and the list so later callbacks report nothing; dlList is then null until
     * appDataCheckFinished sets it again.
     */
    public void dealloc ()
    {
        VGLog.d(TAG,"dealloc");
        delegate = null;
        releaseDLList();
    }

    /**
     * Delegate for native callers: each event is queued to the GL surface's thread so the Jni
     * methods run there, and the finish event releases the controller before queueing the native
     * call.
     */
    public TDDLCacheControllerDelegate getDelegateJni ()
    {
        return new TDDLCacheControllerDelegate(){

            @Override
            public void dlCacheFinished (TDDLCacheController controller)
            {
                VGLog.d(TAG,"download finish");
                controller.dealloc();
                Cocos2dxGLSurfaceView.getInstance().queueEvent(
                        new Runnable(){
                            public void run(){
                                dlCacheFinishedJni();
                            }
                        });
            }

            @Override
            public void dlCacheDownLoadStart (TDDLCacheController controller, int dlListNum)
            {
                VGLog.d(TAG,"download start");
                final int dlListNum2 = dlListNum;
                Cocos2dxGLSurfaceView.getInstance().queueEvent(
                        new Runnable(){
                            public void run(){
                                dlCacheDownLoadStartJni(dlListNum2);
                            }
                        });
            }

            @Override
            public void dlCache (TDDLCacheController controller, int persent)
            {
                final int persent2 = persent;
                Cocos2dxGLSurfaceView.getInstance().queueEvent(
                        new Runnable(){
                            public void run(){
                                dlCacheJni(persent2);
                            }
                        });
            }

        };
    }

    /**
     * Entry point after the app info check: replaces the download list, samples the network type,
     * then runs dlStart and turns any exception from it into the storage error dialog.
     */
    @Override
    public void appDataCheckFinished (TDAppData appData, ArrayList<Object> _diffAppInfo)
    {
        VGLog.d(TAG,"appDataCheckFinished diffAppInfo=" + _diffAppInfo);
        releaseDLList();
        dlList = _diffAppInfo;
        try{
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if(info != null){
                if(info.getType() == ConnectivityManager.TYPE_WIFI){
                    isWIFI = true;
                }else{
                    isWIFI = false;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try
        {
            dlStart ();
        }
        catch (Exception e)
        {
            showUnzipError();
            VGLog.e(TAG,"showUnzipError" + e.getMessage());
        }
    }

    /**
     * Single-button dialog for unzip failures and dlStart exceptions; its button ends the process,
     * and touches outside do not dismiss it.
     */
    private void showUnzipError(){
        Cocos2dxActivity mainView = (Cocos2dxActivity)VGApplicationManager.sharedInstance().getOnTopActivity();
        AlertDialog.Builder alert = new AlertDialog.Builder(mainView);
        alert.setTitle("友情提示");
        alert.setMessage("存储空间不足，请删除没用的资源再试");
        alert.setNegativeButton("退出游戏",alertClickListener);
        AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        dialog.show();
    }


    /**
     * Ends the process whichever button was pressed.
     */
    private DialogInterface.OnClickListener alertClickListener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog,int whichButton){
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * One item is done: its listed version is saved locally by id, the count advances, progress is
     * reported, and either the run finishes or the next item starts. The search stops at the first
     * entry whose id matches.
     */
    @Override
    public void netConnectionFinished (TDNetConnection conn)
    {
        VGLog.d(TAG,"netConnectionFinished");

        TDDownLoader temp = (TDDownLoader)conn;
        int loadId = temp.getLoadId();
        conn.dealloc();
        // 更新版本号
        for(int i=0; i< dlList.size() ; i++){
            HashMap<String,Object> element = (HashMap<String,Object>)dlList.get (i);
            int id = Integer.valueOf (String.valueOf(element.get("id"))).intValue();
            if(loadId==id){
                String currentVersion = String.valueOf(element.get("version"));
                TDAppData.sharedInstance().updateLocalVersionInfo(currentVersion,loadId);
                break;
            }
        }

        loadedCount++;
        if (delegate != null){
            // The share of this run's list loaded so far: 3 of 6 gives 50.
            float needDownNumber = (float)dlList.size();
            float curLoadCountAlready = (float)loadedCount;
            int biliPersent = (int)((curLoadCountAlready/needDownNumber)*100);
            delegate.dlCache (TDDLCacheController.this, biliPersent);
        }

        // The whole list is loaded: the value from getAllZipFileSize is stored through
        // setRecordFileNumber and the keep-screen-on flag is dropped.
        if (loadedCount >= dlList.size())
        {
            int allFileNum = TDAppData.sharedInstance().getAllZipFileSize();
            TDAppData.sharedInstance().setRecordFileNumber(allFileNum);
            VGApplicationManager.sharedInstance().getOnTopActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (delegate != null)
                delegate.dlCacheFinished (TDDLCacheController.this);
        }
        else
        {
            nextDownLoad();
        }
    }

    /**
     * Adds the current item's share to the finished share: with 6 items, 2 done and progress 0.5,
     * 33.33 + 16.67 * 0.5 = 41.67, truncated to 41.
     */
    @Override
    public void netConnectionProgress (TDNetConnection conn, float progress)
    {
        if (delegate != null) {
            float needDownNumber = (float)dlList.size();
            float curLoadCountAlready = (float)loadedCount;
            int biliPersent = (int)((curLoadCountAlready/needDownNumber)*100 + (100/needDownNumber)*progress);
            delegate.dlCache (TDDLCacheController.this, biliPersent);
        }

    }

    /**
     * Only logs and releases the connection; loadedCount is unchanged and no further download is
     * started from here.
     */
    @Override
    public void netConnectionError (TDNetConnection conn, String errorMessage)
    {
        VGLog.e(TAG,"error message=" + errorMessage);
        conn.dealloc();
    }
}
