/*
 * Extracts a zip archive on an AsyncTask, reading it from the app's assets when the path contains
 * "/android_asset/" and from a plain file otherwise, and reports each extracted entry, then
 * completion or failure, to a delegate on the UI thread. unzip cancels any earlier task before
 * starting a new one, so a manager drives one task at a time. unzipJni posts unzip onto the top
 * activity's UI thread. getDelegateJni returns a delegate that moves each callback onto the
 * Cocos2dx GL thread and into native methods. Cancellation is polled between entries and buffer
 * reads, and every entry path is checked against the target directory before anything is written.
 */
package jp.co.bellatix.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.valvirio.sangokushi_rumble.applicationdata.FilePath;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.bellatix.VGApplicationManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class VGUnzipManager {
	private final String TAG = "VGUnzipTask";
	private final Context mContext;
	/**
	 * The task owned by this manager, or null; replaced on every unzip call and cleared by
	 * dealloc.
	 */
	private UnzipTask mTask;
	
	public VGUnzipManager(Context context) {
		this.mContext = context;
		this.mTask = null;
	}
	
	public void unzip(String zipPath, String filePath, boolean isAlreadyDelete, VGUnzipManagerDelegate delegate) {
		VGLog.d(TAG, "zip path=" + zipPath + " file path=" + filePath + " isAlreadyDelete=" + isAlreadyDelete);
		// Cancelling the previous task makes its onCancelled report a failure to that task's own
		// delegate, not to the new one.
		this.dealloc();
		this.mTask = new UnzipTask(this.mContext, isAlreadyDelete, delegate);
		this.mTask.execute(zipPath, filePath);
	}
	
	/**
	 * Posts unzip to the UI thread, where AsyncTask callbacks run, and returns at once without
	 * waiting for extraction to start.
	 */
	public void unzipJni(final String zipPath, final String filePath, final boolean isAlreadyDelete, final VGUnzipManagerDelegate delegate) {
		VGLog.d(TAG, "zip path=" + zipPath + " file path=" + filePath + " isAlreadyDelete=" + isAlreadyDelete);
		final CountDownLatch latch = new CountDownLatch(1);
		
		VGApplicationManager.sharedInstance().getOnTopActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VGUnzipManager.this.unzip(zipPath, filePath, isAlreadyDelete, delegate);
			}
		});
	}
	
	public void cancel() {
		// mIsUsing is true only from onPreExecute until onPostExecute or onCancelled, so a
		// finished task is not cancelled again; cancel(true) also interrupts the worker thread.
		if(this.mTask != null && this.mTask.isUsing()) {
			this.mTask.cancel(true);
		}
	}
	
	public void dealloc() {
		if(this.mTask != null) {
			this.cancel();
			this.mTask = null;
		}
	}
	
	public boolean isUnzipping() {
		if(this.mTask != null) {
			return this.mTask.isUsing();
		}
		return false;
	}
	
	/**
	 * Each callback is queued onto the GL thread so the native side is always entered from the
	 * render thread, never from the UI thread where AsyncTask delivers it.
	 */
	public VGUnzipManagerDelegate getDelegateJni() {
		return new VGUnzipManagerDelegate() {
			@Override
			public void unzipDidFinished(VGUnzipManager manager, final String filePath) {
				VGLog.d(TAG, "file path=" + filePath);
				
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						VGUnzipManager.this.unzipDidFinishedJni(filePath);
					}
				});
			}
			
			@Override
			public void unzippedFileName(VGUnzipManager manager, final String fileName, final String filePath) {
				VGLog.d(TAG, "file name=" + fileName + " path=" + filePath);

				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						VGUnzipManager.this.unzippedFileNameJni(fileName, filePath);
					}
				});
			}
			
			@Override
			public void failedUnzip(VGUnzipManager manager, Exception e) {
				VGLog.w(TAG, e.getMessage());
				// The message is read here, on the UI thread, and may be null; only the string
				// crosses to the GL thread.
				final String errorMessage = e.getMessage();
				
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
					@Override
					public void run() {
						VGUnzipManager.this.failedUnzipJni(errorMessage);
					}
				});
			}
		};
	}
	
	private native void failedUnzipJni(String errorMessage);
	private native void unzipDidFinishedJni(String filePath);
	private native void unzippedFileNameJni(String fileName, String filePath);
	
	/**
	 * Takes the zip path and an optional target directory as parameters, publishes entry name,
	 * parent directory and an optional percent as progress, and returns the target directory or
	 * null.
	 */
	private class UnzipTask extends AsyncTask<String, String, String> {
		private final Context mContext;
		private final VGUnzipManagerDelegate mDelegate;
		private final boolean mIsAlreadyDelete;
		private boolean mIsUsing;
		/**
		 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		private Exception mFailedExeception;
		
		public UnzipTask(Context context, boolean isAlreadyDelete, VGUnzipManagerDelegate delegate) {
			this.mContext = context;
			this.mIsAlreadyDelete = isAlreadyDelete;
			this.mDelegate = delegate;
			this.mIsUsing = false;
			this.mFailedExeception = null;
		}
		
		@Override
		protected void onPreExecute() {
			this.mIsUsing = true;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Stays null when the file is missing, an exception is thrown or the task is
			// cancelled; onPostExecute treats null as failure.
			String result = null;
			try {
				String zipPath = params[0];
				String unzipPath = null;
				if(params.length >= 2) {
					unzipPath = params[1];
				}
				
				if(!FilePath.existsFile(mContext, zipPath)) {
					this.mFailedExeception = new Exception("file does not exist");
				} else if(this.isCancelled() == false) {
					if(zipPath.indexOf("/android_asset/") >= 0) {
						this.unzipFromAssets(zipPath, unzipPath);
					} else {
						// Only storage zips fall back to the zip's own directory, e.g.
						// /sdcard/a/b.zip extracts into /sdcard/a; asset zips with no target throw
						// instead.
						if(unzipPath == null || unzipPath.length() <= 0) {
							unzipPath = new File(zipPath).getParent();
						}
						this.unzipFromStorage(zipPath, unzipPath);
					}
					
					// After cancel() AsyncTask calls onCancelled rather than onPostExecute, so
					// this result is only delivered for a run that was not cancelled.
					if(this.isCancelled() == false) {
						result = unzipPath;
					}
				}
				
			} catch(Exception e) {
				VGLog.e(TAG, e);
				this.mFailedExeception = e;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			this.mIsUsing = false;
			if(result != null) {
				if(this.mDelegate != null) {
					this.mDelegate.unzipDidFinished(VGUnzipManager.this, result);
				}
			} else {
				// A null result without a recorded exception still reaches the delegate as a
				// failure, so the caller always hears back.
				if(this.mFailedExeception == null) {
					this.mFailedExeception = new Exception("a unzip failure unknown error");
				}
				if(this.mDelegate != null) {
					this.mDelegate.failedUnzip(VGUnzipManager.this, this.mFailedExeception);
				}
			}
		}
		
		@Override
		protected void onCancelled(String result) {
			this.mIsUsing = false;
			this.mFailedExeception = new Exception("unzip has been canceled");
			if(this.mDelegate != null) {
				this.mDelegate.failedUnzip(VGUnzipManager.this, this.mFailedExeception);
			}
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			String fileName = values[0];
			String filePath = values[1];
			// Storage extraction sends a third value, the percent, which replaces the directory:
			// ("a.png", "/d/x", "42") reaches the delegate as filePath "_sh42"; asset extraction
			// sends two values, so the parent directory is passed through.
			if(values.length >= 3) {
				filePath = "_sh" + values[2];
			}
			
			if(this.mDelegate != null) {
				this.mDelegate.unzippedFileName(VGUnzipManager.this, fileName, filePath);
			}
		}
		
		private void unzipFromStorage(String zipPath, String unzipPath) throws Exception {
			VGLog.d(TAG, "zip path=" + zipPath + " unzip path=" + unzipPath);
			ZipInputStream zis = null;
			BufferedOutputStream bos = null;
			Exception failedResult = null;
			try {
				File file = new File(zipPath);
				if(this.isCancelled()) {
					throw new Exception("unzip has been canceled");
				}
				
				if(unzipPath == null || unzipPath.length() <= 0) {
					unzipPath = file.getParent();
				}
				// The folder named after the archive inside the target, e.g. target /d and
				// data.zip give /d/data; it is wiped first only when isAlreadyDelete is set.
				File unzipFile = new File(unzipPath + "/" + file.getName().replace(".zip", ""));
				if(unzipFile.exists() && this.mIsAlreadyDelete) {
					VGUtils.deleteDir(unzipFile.getAbsolutePath());
				}
				if(this.isCancelled()) {
					throw new Exception("unzip has been canceled");
				}
				
				try {
					FileInputStream fis = new FileInputStream(zipPath);
					zis = new ZipInputStream(fis);
					// available() on the freshly opened file stream serves as the archive size,
					// and the bytes it drops by give the compressed amount consumed.
					long totalByte = fis.available();
					ZipEntry ze = null;
					while((ze = zis.getNextEntry()) != null && this.isCancelled() == false) {
						long loadByte = totalByte - fis.available();
						// With 1000 bytes in total and 250 consumed, progress is 100*250/1000+1 =
						// 26, so values run from 1 upward.
						long progress = 100 * loadByte / totalByte + 1;
						// Runs before any file or directory is created, so an entry escaping the
						// target aborts the whole extraction.
						this.checkEntryPath(unzipPath, ze.getName());
						File newFile = new File(unzipPath + "/" + ze.getName());
						if(ze.isDirectory() == false) {
							if(this.isCancelled()) {
								break;
							}
							
							if(newFile.exists() == false) {
								if(newFile.getParentFile().exists() == false) {
									newFile.getParentFile().mkdirs();
								}
								newFile.createNewFile();
							}
							
							if(this.isCancelled()) {
								break;
							}
							// Opening a FileOutputStream truncates an existing file, so entries
							// overwrite earlier content.
							bos = new BufferedOutputStream(new FileOutputStream(newFile.getAbsolutePath()));
							byte[] buffer = new byte[1024];
							// read returns only the current entry's bytes and -1 at its end; a
							// cancel here leaves a partially written file.
							for(int len; (len = zis.read(buffer)) != -1 && this.isCancelled() == false;) {
								bos.write(buffer, 0, len);
							}
							bos.flush();
							this.publishProgress(newFile.getName(), newFile.getParentFile().getAbsolutePath(), progress + "");
							
						} else {
							if(this.isCancelled()) {
								break;
							}
							if(newFile.exists() == false) {
								newFile.mkdirs();
							}
							
							if(this.isCancelled()) {
								break;
							}
							this.publishProgress(newFile.getName(), newFile.getParentFile().getAbsolutePath(), progress + "");
						}
						
						// The entry and the output stream are closed per entry so the next
						// iteration starts fresh and the finally block only sees an unclosed
						// stream after a break or exception.
						if(zis != null) {
							zis.closeEntry();
						}
						if(bos != null) {
							bos.close();
							bos = null;
						}
					}
				} catch(Exception e) {
					VGLog.e(TAG, e);
					failedResult = e;
				}
				
				if(failedResult != null) {
					throw failedResult;
				}
				
				// A cancel that broke out of the loop becomes an exception here, so doInBackground
				// leaves result null.
				if(this.isCancelled()) {
					throw new Exception("unzip has been canceled");
				}
			} catch(Exception e) {
				throw e;
				
			} finally {
				if(zis != null) {
					try {
						zis.closeEntry();
					} catch (IOException e) {
					}
					try {
						zis.close();
					} catch (IOException e) {
					}
				}
				if(bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		/**
		 * The text after "/android_asset/" is used as the asset name for AssetManager.open.
		 */
		private void unzipFromAssets(String zipPath, String unzipPath) throws Exception {
			VGLog.d(TAG, "zip path=" + zipPath + " unzip path=" + unzipPath);
			ZipInputStream zis = null;
			BufferedOutputStream bos = null;
			Exception failedResult = null;
			try {
				String tmpPath = VGUtils.substringNextString(zipPath, "/android_asset/");
				if(unzipPath == null || unzipPath.length() <= 0) {
					throw new Exception("there is no unzipfile path");
				}
				if(this.isCancelled()) {
					throw new Exception("unzip has been canceled");
				}
				
				File tmpFile = new File("file:///" + tmpPath);
				File unzipFile = new File(unzipPath + "/" + tmpFile.getName().replace(".zip", ""));
				VGLog.d(TAG, "tmp file=" + tmpFile + " unzip file=" + unzipFile);
				
				if(unzipFile.exists() && this.mIsAlreadyDelete) {
					VGUtils.deleteDir(unzipFile.getAbsolutePath());
				}
				if(this.isCancelled()) {
					throw new Exception("unzip has been canceled");
				}
				
				try {
					AssetManager am = this.mContext.getAssets();
					zis = new ZipInputStream(am.open(tmpPath));
					ZipEntry ze = null;
					// Unlike the storage loop, this condition does not poll cancellation; the
					// checks inside the body break out instead.
					while((ze = zis.getNextEntry()) != null) {
						this.checkEntryPath(unzipPath, ze.getName());
						if(this.isCancelled()) {
							
						}
						File newFile = new File(unzipPath + "/" + ze.getName());
						if(ze.isDirectory() == false) {
							if(this.isCancelled()) {
								break;
							}
							
							if(newFile.exists() == false) {
								if(newFile.getParentFile().exists() == false) {
									newFile.getParentFile().mkdirs();
								}
								newFile.createNewFile();
							}
							
							if(this.isCancelled()) {
								break;
							}
							bos = new BufferedOutputStream(new FileOutputStream(newFile.getAbsolutePath()));
							byte[] buffer = new byte[1024];
							for(int len; (len = zis.read(buffer)) != -1 && this.isCancelled() == false;) {
								bos.write(buffer, 0, len);
							}
							bos.flush();
							// Publishes no percent, so the delegate receives the parent directory
							// as filePath.
							this.publishProgress(newFile.getName(), newFile.getParentFile().getAbsolutePath());
							
						} else {
							if(this.isCancelled()) {
								break;
							}
							if(newFile.exists() == false) {
								newFile.mkdirs();
							}
							
							if(this.isCancelled()) {
								break;
							}
							this.publishProgress(newFile.getName(), newFile.getParentFile().getAbsolutePath());
						}
						
						if(zis != null) {
							zis.closeEntry();
						}
						if(bos != null) {
							bos.close();
							bos = null;
						}
					}
				} catch(Exception e) {
					VGLog.e(TAG, e);
					failedResult = e;
				}
				
				if(failedResult != null) {
					throw failedResult;
				}
				
				if(this.isCancelled()) {
					throw new Exception("unzip has been canceled");
				}
			} catch(Exception e) {
				throw e;
				
			} finally {
				if(zis != null) {
					try {
						zis.closeEntry();
						zis.close();
					} catch (IOException e) {
					}
				}
				if(bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		/**
		 * Canonical paths resolve ".." and symlinks: with target /d, entry "../x" resolves to /x
		 * and throws. Comparing against "/d/" rather than "/d" keeps a sibling such as /dx from
		 * passing.
		 */
		private void checkEntryPath(String unzipPath, String entryName) throws IOException {
			String basePath = new File(unzipPath).getCanonicalPath();
			String targetPath = new File(unzipPath + "/" + entryName).getCanonicalPath();
			String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if(!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
				throw new IOException("zip entry is outside of the target directory: " + entryName);
			}
		}
		
		public boolean isUsing() {
			return this.mIsUsing;
		}
	}
}
