/*
 * Builds the directory paths and URLs the app loads resources from, and checks whether files exist
 * on disk or in the bundled assets. Nearly every resource path starts from getResourceRoot, which
 * with RESOURCE_MODE set to the cache-directory mode resolves through cacheDirectory to the
 * "cache" folder under the app's external files directory. The per-category getters then add fixed
 * subfolders, so moving the root moves all of them. A few locations point to the packaged assets
 * or to a remote base URL instead. The small file helpers at the end write or append debug text
 * files under that same cache directory.
 */
package com.valvirio.sangokushi_rumble.applicationdata;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.valvirio.sangokushi_rumble.connection.TDAppData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.co.bellatix.utils.VGLog;
import jp.co.bellatix.utils.VGUtils;

public class FilePath {
	
	public static final boolean DEBUG_CACHE_DATA_ALL_UPDATE = false;
	
	public static final String BUNDLE_RESOURCE_PATH = "";
	
	public static final int RESOURCE_MODE_LOCAL = 1;
	public static final int RESOURCE_MODE_CACHEDIRECTORY = 2;
	
	/**
	 * The switches below pick their branch from this compile-time value, so changing it changes
	 * every derived path at once.
	 */
	public static final int RESOURCE_MODE = RESOURCE_MODE_CACHEDIRECTORY;
	
	public static final String getLocalStorageDirectory(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
	
	public static final String getLocalCacheStorageDirectory(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	public static final String getExternalStorageDirectory() {
		// Returns null when external storage is not mounted, and the two app-directory getters
		// below follow the same rule, so callers must be ready for null.
		return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	public static final String getExternalAppStorageDirectory(Context context) {
		return isExternalStorageMounted() ? context.getExternalFilesDir(null).getAbsolutePath() : null;
	}
	
	public static final String getExternalAppCacheStorageDirectory(Context context) {
		return isExternalStorageMounted() ? context.getExternalFilesDir("cache").getAbsolutePath() : null;
	}

	public static final boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}
	
	public static final String getAssetsDirectory() {
		return "file:///android_asset";
	}
	
	/**
	 * With RESOURCE_MODE at its current value this returns cacheDirectory, not the internal cache
	 * directory. For example, the graphics path becomes that root plus "/graphics/".
	 */
	public static final String getResourceRoot(Context context) {
		switch (RESOURCE_MODE) {
		case RESOURCE_MODE_CACHEDIRECTORY:
			return cacheDirectory(context);
		default:
			return getLocalCacheStorageDirectory(context);
		}
	}
	
	public static final String getViewsPath(Context context) {
		switch (RESOURCE_MODE) {
		case RESOURCE_MODE_CACHEDIRECTORY:
			// In cache-directory mode, views live under an extra "html" level, so the result is
			// root + "/views/html/", not root + "/views/".
			return getResourceRoot(context) + "/views/html/";
		default:
			return getResourceRoot(context) + "/views/";
		}
	}

	public static final String getDataPath(Context context) {
		switch(RESOURCE_MODE) {
		case RESOURCE_MODE_CACHEDIRECTORY:
			return getResourceRoot(context) + "/data/";
		default:
			return getResourceRoot(context) + "/";
		}
	}

	public static final String getGraphicsPath(Context context) {
		switch(RESOURCE_MODE) {
		case RESOURCE_MODE_CACHEDIRECTORY:
			return getResourceRoot(context) + "/graphics/";
		default:
			return getResourceRoot(context) + "/";
		}
	}

	public static final String getSoundsPath(Context context) {
		switch(RESOURCE_MODE) {
		case RESOURCE_MODE_CACHEDIRECTORY:
			return getResourceRoot(context) + "/sounds/";
		default:
			return getResourceRoot(context) + "/";
		}
	}
	
	/**
	 * Both branches give the same result, so image paths under views do not depend on
	 * RESOURCE_MODE.
	 */
	public static final String getViewsImgPath(Context context) {
		switch(RESOURCE_MODE) {
		case RESOURCE_MODE_CACHEDIRECTORY:
			return getResourceRoot(context) + "/views/img/";
		default:
			return getResourceRoot(context) + "/views/img/";
		}
	}
	
	public static final String getFilePathDirectoryNumberPNG(Context context) {
		return getGraphicsPath(context) + "number_png/";
	}
	
	public static final String getFilePathDirectoryTutorialPNG(Context context) {
		return getGraphicsPath(context) + "tutorial/";
	}

	public static final String getFilePathDirectoryFooterParts(Context context) {
		return getViewsImgPath(context) + "ui/common/";
	}
	
	public static final String getFilePathDirectoryHelperParts(Context context) {
		return getViewsImgPath(context) + "ui/tutorial/";
	}
	
	public static final String getFilePathDirectoryIconParts(Context context) {
		return getViewsImgPath(context) + "ui/icon/";
	}
	
	public static final String getFilePathDirectoryTitleParts(Context context) {
		return getAssetsDirectory() + "/";
	}
	
	public static final String getFilePathDirectoryMainVisual(Context context) {
		return getAssetsDirectory() + "/mainvisual/";
	}
	
	public static final String getFilePathDirectoryGuideParts(Context context) {
		return getViewsImgPath(context) + "ui/guide/";
	}
	
	public static final String getFilePathDirectoryBattleParts(Context context) {
		return getGraphicsPath(context) + "battleParts/";
	}
	
	public static final String getFilePathDirectoryBattleMap(Context context) {
		return getFilePathDirectoryBattleParts(context) + "battleMap/";
	}

	public static final String getFilePathDirectoryBattleEvent(Context context) {
		return getFilePathDirectoryBattleParts(context) + "battleEvent/";
	}

	/**
	 * Unlike its sibling battle getters, this path is built from TDAppData's imageBaseUrl rather
	 * than from the local graphics folder.
	 */
	public static final String getFilePathDirectoryBattleEventChara(Context context) {
		return TDAppData.sharedInstance().imageBaseUrl() + "c/adv/";
	}

	public static final String getFilePathDirectoryBattleUnit(Context context) {
		return getFilePathDirectoryBattleParts(context) + "battleUnit/";
	}

	public static final String getFilePathDirectoryUnitEffect(Context context) {
		return getFilePathDirectoryBattleParts(context) + "unitEffect/";
	}

	public static final String getFilePathDirectoryBattleLoading(Context context) {
		return getFilePathDirectoryBattleParts(context) + "loading/";
	}
	
	public static final String getFilePathDirectoryCommandFace(Context context) {
		return getViewsImgPath(context) + "c/s/";
	}

	public static final String getFilePathDirectoryCommandPlaneFace(Context context) {
		return getViewsImgPath(context) + "c/plane/";
	}

	public static final String getFilePathDirectoryCommandHpFace(Context context) {
		return getFilePathDirectoryBattleParts(context) + "unitparts/";
	}

	public static final String getFilePathDirectoryBattleResultTime(Context context) {
		return getViewsImgPath(context) + "item/";
	}
	
	public static final String getFilePathDirectoryBattleResultCardBackS(Context context) {
		return getViewsImgPath(context) + "c/s_back/";
	}
	
	public static final String getFilePathDirectoryBattleResultCardBackL(Context context) {
		return getViewsImgPath(context) + "c/l_back/";
	}

	public static final String getFilePathDirectoryBattleBanner(Context context) {
		return getViewsImgPath(context) + "update/banner/battle/";
	}
		
	public static final String getFilePathDirectoryUiIcon(Context context) {
		return getViewsImgPath(context) + "ui/icon/";
	}

	public static final String getFilePathDirectoryTouchScreen(Context context) {
		return getViewsImgPath(context) + "anim/gacha/assets/";
	}

	/**
	 * Movies in storage sit under the resource root, while getFilePathDirectoryMoveAssets gives
	 * the packaged "/title/" asset location.
	 */
	public static final String getFilePathDirectoryMoveStorage(Context context) {
		return getResourceRoot(context) + "/movie/";
	}

	public static final String getFilePathDirectoryMoveAssets() {
		return getAssetsDirectory() + "/title/";
	}

	public static boolean existsFile( String _filepath ) {
		File file = new File( _filepath );
		return file.exists();
	}
	
	/**
	 * Falls back to AssetManager only when no real file exists and the path contains an asset
	 * marker. Otherwise the answer is the plain file check.
	 */
	public static boolean existsFile( Context context, String _filepath ) {
		VGLog.d("existsFile", "file path=" + _filepath);
		boolean res = false;
		// Any path containing "/android_asset/" or "assets/" anywhere is treated as an asset, unless
		// it names an existing file on the file system.
		if( !new File( _filepath ).exists() && ( _filepath.indexOf("/android_asset/") >= 0 || _filepath.indexOf("assets/") >= 0 ) ) {
			String str = null;
			// "/android_asset/" is tested first, so a path holding both markers is split at that
			// one before "assets/" is tried.
			if( _filepath.indexOf("/android_asset/") >= 0 ) {
				str = VGUtils.substringNextString( _filepath, "/android_asset/");
			} else if( _filepath.indexOf("assets/") >= 0 ) {
				str = VGUtils.substringNextString( _filepath, "assets/");
			}
			AssetManager am = context.getAssets();
			try {
				// AssetManager.open throws IOException for a missing asset. The empty catch then
				// leaves res false, so a missing asset simply reads as absent.
				InputStream is = am.open( str );
				res = is != null;
				if( is != null ) {
					// The stream is opened only to prove the asset exists, so it is closed at
					// once.
					is.close();
				}
			} catch (IOException e) {
			}
		} else {
			File file = new File( _filepath );
			res = file.exists();
		}
		return res;
	}
	
	/**
	 * Returns -1 when the path does not exist. Otherwise it returns the product of block size and
	 * available blocks, for example 4096 × 1000 = 4,096,000 bytes.
	 */
	public static long usedCapacity( String _filepath ) {
		long res = -1;
		if( FilePath.existsFile(_filepath) ) {
			//実際は空き容量
			StatFs sf = new StatFs(_filepath);
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getAvailableBlocks();
			res = blockSize * blockCount;
		}
		return res;
	}
	
	/**
	 * Every cache path comes from here, so it is null whenever external storage is not mounted.
	 */
	public static final String cacheDirectory(Context context) {
		return getExternalAppCacheStorageDirectory(context);
	}

	public static void outputString( Context contex, String output, String _fileName ) {
		// Writes only when VGLog.VGD_DEBUG is set. In other builds this and appendString write
		// nothing.
		if( VGLog.VGD_DEBUG ) {
			VGUtils.stringWriteToFile(FilePath.cacheDirectory(contex) + "/" + _fileName, output, "UTF8", true);
		}
	}

	//既にデータが存在する場合は末尾に追記して書き出す
	public static void appendString( Context context, String output, String _fileName ) {
		// The existence check uses the Context overload, so a path that is not a real file but
		// contains an asset marker is looked up in the bundled assets.
		String path = FilePath.cacheDirectory(context) + "/" + _fileName;
		if( FilePath.existsFile(context, path) ) {
			String existsFileStr = VGUtils.stringWithContentsOfFile(context, path);
			// The whole file is read, joined and rewritten, not appended in place. For example,
			// existing "a" plus output "b" is written back as "a\nb".
			String outputStr = existsFileStr + "\n" + output;
			outputString( context, outputStr, _fileName );
		} else {
			outputString( context, output, _fileName );
		}
	}

}
