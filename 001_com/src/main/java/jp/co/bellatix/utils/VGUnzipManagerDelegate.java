/*
 * Callbacks for one extraction: each entry extracted, then either completion or failure.
 */
package jp.co.bellatix.utils;

public interface VGUnzipManagerDelegate {
	public void unzipDidFinished(VGUnzipManager manager, String filePath);
	public void unzippedFileName(VGUnzipManager manager, String fileName, String filePath);
	public void failedUnzip(VGUnzipManager manager, Exception e);
}
