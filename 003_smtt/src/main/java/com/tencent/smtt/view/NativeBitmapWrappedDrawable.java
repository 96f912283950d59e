/*
 * Renders a source drawable once into a bitmap of its intrinsic size, then draws that bitmap
 * scaled to the current bounds, and forwards size, opacity, alpha and color filter to the source.
 * The bitmap is made on the first draw or on doCacheNow. destroy hands it to a static cache shared
 * by all instances, and later instances search that cache before creating a new bitmap through
 * WebViewClassic. A delayed message on a static handler recycles whatever is still cached.
 */
package com.tencent.smtt.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.tencent.smtt.export.internal.interfaces.CachableDrawable;
import com.tencent.smtt.export.internal.interfaces.DestroyableDrawable;
import com.tencent.smtt.webkit.WebViewClassic;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 把源Drawable绘制到native创建的Bitmap上，销毁后的Bitmap会被缓存以便复用
 */
public class NativeBitmapWrappedDrawable extends Drawable implements DestroyableDrawable, CachableDrawable {
    private static final int MAX_CACHE_BITMAPS = 5;//缓存的Bitmap最多5个，超出则回收
    private static final long CLEANUP_DELAY_MS = 3000L;//缓存的Bitmap在3秒后被全部回收
    
    protected static final int MSG_CLEANUP_CACHES = 0;
    
    private Region mTransRegion;
    private int mBgColor;
    private Bitmap mNativeBitmap;
    private Bitmap.Config mPreferConfig;
    /**
     * Being volatile makes the flag written by destroy visible to finalize, which runs on the
     * finalizer thread.
     */
    private volatile boolean mDestroyed = false;

    private Drawable mSource;
    private static Bitmap smallBitmap = null;
    /**
     * Bitmaps returned by destroy, oldest at the head; poll takes from the head, so trimming
     * recycles the oldest first.
     */
    private static final ConcurrentLinkedQueue<Bitmap> cacheBitmaps = new ConcurrentLinkedQueue<Bitmap>();
    
    /**
     * Handler() with no looper binds to the thread that first initializes this class; the cleanup
     * recycles every cached bitmap, then requests GC and finalization.
     */
    private static final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_CLEANUP_CACHES:
                trimCacheBitmaps(0);
                //触发Runtime GC
                System.gc();
                System.runFinalization();
                break;
            }
        }
    };
    
    public NativeBitmapWrappedDrawable(Drawable drawable) {
        mSource = drawable;
        mPreferConfig = Bitmap.Config.ARGB_8888;
        mBgColor = 0;
    }
    
    public NativeBitmapWrappedDrawable(Drawable drawable, int bgColor, Bitmap.Config preferConfig) {
        mSource = drawable;
        mPreferConfig = preferConfig;
        mBgColor = bgColor;
    }
    
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        mSource.setBounds(bounds);
    }
    
    @Override
    public int getIntrinsicWidth() {
        return mSource.getIntrinsicWidth();
    }
    
    @Override
    public int getIntrinsicHeight() {
        return mSource.getIntrinsicHeight();
    }
    
    public void generateBitmapNowWithIntrinisicSize(){
        
        final int width = getIntrinsicWidth();
        final int height = getIntrinsicHeight();
        // A source that reports -1 or 0 leaves no bitmap, so draw then draws nothing.
        if(width <= 0 || height <= 0){
            return;
        }
        
        Bitmap bm = null;
        ArrayList<Bitmap> unsuitableBitmaps = new ArrayList<Bitmap>();
        // Takes the first cached bitmap that is at least width x height and has the preferred
        // config; the bitmaps polled before it are added back at the tail.
        while((bm = cacheBitmaps.poll()) != null){
            if(bm.getWidth() >= width && bm.getHeight() >= height  
                    && bm.getConfig() == mPreferConfig){
                break;
            }else{
                unsuitableBitmaps.add(bm);
            }
        }
        cacheBitmaps.addAll(unsuitableBitmaps);
        
        // Each search of the cache moves the cleanup a full three seconds later.
        uiHandler.removeMessages(MSG_CLEANUP_CACHES);
        uiHandler.sendEmptyMessageDelayed(MSG_CLEANUP_CACHES, CLEANUP_DELAY_MS);
        
        try{
            if(bm != null){
                if(bm.getWidth() == width && bm.getHeight() == height){
                    mNativeBitmap = bm;
                }else{
                    // A larger match is cut to its top-left corner, e.g. a 200x100 hit for 150x80
                    // keeps columns 0-149 and rows 0-79; it is then copied into a mutable bitmap,
                    // and both the hit and the crop are recycled.
                    Bitmap cropped = Bitmap.createBitmap(bm, 0, 0, width, height);
                    bm.recycle();
                    mNativeBitmap = cropped.copy(mPreferConfig, true);
                    cropped.recycle();
                }
            }else{
                //缓存中没有合适的Bitmap，创建新的Bitmap
                mNativeBitmap = WebViewClassic.nativeCreateBitmap(
                        getIntrinsicWidth(), getIntrinsicHeight(), mPreferConfig);
            }
        }catch(OutOfMemoryError e){
            // On allocation failure nothing is drawn, and draw skips while the field stays null.
            e.printStackTrace();
            return;
        }
        
        //绘制像素
        mNativeBitmap.eraseColor(mBgColor);
        Canvas canvas = new Canvas(mNativeBitmap);
        // The source's bounds are not restored after rendering; onBoundsChange sets them again
        // only when this drawable's bounds change.
        mSource.setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        mSource.draw(canvas);
        try{
            //让canvas指向一个1x1的Bitmap，不再引用mNativeBitmap
            if(smallBitmap == null){
                smallBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            canvas.setBitmap(smallBitmap);
        }catch(Throwable th){}
    }
    
    public static final boolean configIsTransparent(Bitmap.Config config) {
        return config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.ARGB_4444;
    }
    
    @Override
    public Region getTransparentRegion() {
        //如果已生成Bitmap且其格式带透明通道，region为当前bounds的范围
        //否则region范围为空值
        if(mTransRegion == null){
            mTransRegion = new Region();
        }
        // Uses the preferred config, not the bitmap's own config, and returns the same Region
        // object on every call.
        if(mNativeBitmap != null && configIsTransparent(mPreferConfig)){
            mTransRegion.set(getBounds());
        }else{
            mTransRegion.setEmpty();
        }
        
        return mTransRegion;
    }
    
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The null source rect takes the whole bitmap, so it is stretched to fill bounds.
        if (bounds.width() <= 0 || bounds.height() <= 0)
            throw new IllegalArgumentException(
                    "WebViewDrawable's size can't be negative or zero");

        if (mNativeBitmap == null) {
            generateBitmapNowWithIntrinisicSize();
        }
        if (mNativeBitmap == null) {
            return;
        }
        canvas.drawBitmap(mNativeBitmap, null, bounds, null);
    }
    
    public Bitmap getBitmap() {
        return mNativeBitmap;
    }
    
    @Override
    public int getOpacity() {
        return mSource.getOpacity();
    }
    
    @Override
    public void setAlpha(int alpha) {
        mSource.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mSource.setColorFilter(cf);
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!mDestroyed) {
            destroy();
        }
    }
    
    @Override
    public void destroy() {
        if (mDestroyed) {
            throw new IllegalStateException("Instance " + this
                    + " has already been destroyed before");
        }
        if (mNativeBitmap != null) {
            // A cleanup is scheduled only when this bitmap lands in an empty cache. A sixth bitmap
            // added to a cache of five makes the trim recycle the oldest one.
            boolean notifyHandler = cacheBitmaps.isEmpty();
            cacheBitmaps.add(mNativeBitmap);
            trimCacheBitmaps(MAX_CACHE_BITMAPS);
            if (notifyHandler) {
                uiHandler.sendEmptyMessageDelayed(MSG_CLEANUP_CACHES, CLEANUP_DELAY_MS);
            }
            mNativeBitmap = null;
        }
        // Once the source is released, the methods that forward to it cannot be used after
        // destroy.
        mSource = null;
        mDestroyed = true;
    }
    
    private static void trimCacheBitmaps(int targetSize) {
        while (cacheBitmaps.size() > targetSize) {
            Bitmap bm = cacheBitmaps.poll();
            if (bm == null) {
                break;
            }
            bm.recycle();
        }
    }
    
    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }
    
    @Override
    public void doCacheNow() {
        if (mNativeBitmap == null) {
            generateBitmapNowWithIntrinisicSize();
        }
    }
    
}
