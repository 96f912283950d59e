/*
 * Plain holder for share content: an image or its URL, a title, a description, a link and a
 * summary.
 */
package com.tencent.sgzlw.msdk;

import android.graphics.Bitmap;

public class ShareData {
    public String imageURL;
    public Bitmap image;
    public String title;
    public String description;
    public String url;
    public String summary;
}
