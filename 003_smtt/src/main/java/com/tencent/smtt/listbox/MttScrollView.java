/*
 * Scrolls a stack of child views by a content offset (mOffsetY), which is 0 at the top and
 * negative as content moves up. The view's own scroll position is kept at -mOffsetY by moving both
 * together. Touch events first pass through onInterceptTouchEvent, which claims vertical drags.
 * onTouchEvent then scrolls with rubber-band resistance past an edge, and on release upAction
 * either springs back or starts a fling on MttScroller. computeScroll feeds each scroller step
 * back through scrollby, and onScrollEnd springs back or notifies listeners once motion settles. A
 * thin scrollbar is drawn over the children and fades out through a main-looper Handler.
 */
package com.tencent.smtt.listbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.webkit.SmttResource;

import java.util.ArrayList;

public class MttScrollView extends ViewGroup
{
    private static final int TOUCH_INIT_MODE = 0;
    private static final int TOUCH_DRAG_MODE = 1;
    private static final int TOUCH_STATE_SCROLLING = 10;
    private static final String TAG = MttScrollView.class.getSimpleName();

    private float mLastTouchX, mLastTouchY;
    /**
     * Holds TOUCH_INIT_MODE until a move passes the vertical slop, then TOUCH_DRAG_MODE until
     * ACTION_UP or ACTION_CANCEL resets it.
     */
    private byte mTouchMode;
    /**
     * Fling threshold in pixels per second, compared in upAction against a velocity computed over
     * a 1000 ms unit.
     */
    private int mMinimumVelocity;

    public static final byte HORIZONTAL = 0;
    public static final byte VERTICAL = 1;

    // 上下偏移
    private int mOffsetY;
    private VelocityTracker mVelocityTracker;
    private MttScroller mScroller;

    // 上次滚动器的纵坐标
    private int mLastCurScrollY;

    /**
     * Created lazily by addScrollViewListener; it stays null until the first listener is added, so
     * every notify loop checks for null first.
     */
    protected ArrayList<MttScrollViewListener> mScrollViewListeners;

    /**
     * Used as the animation length in ms for spring-back scrolls and also as the delay before the
     * scrollbar starts fading.
     */
    public static final int SMOOTH_SCROLL_DURING = 500;

    private boolean mNightMode = false;

    // 内容总高度
    private int mTotalHeight = 0;

    /**
     * Starts as VERTICAL and is not changed anywhere in this class, so layout and measure take
     * their vertical branches.
     */
    private int mOritation = VERTICAL;

    /**
     * True while an animated scrollTo is running; it makes scrollby use the clamping branch for
     * scroller steps. A fling clears it so its steps stop hard at the edges instead.
     */
    private boolean mResetPos = false;

    /**
     * Marks a scroller animation whose end must run onScrollEnd. computeScroll clears it so
     * onScrollEnd runs once per animation.
     */
    private boolean mHasStartFling = false;

    // 滚动条
    private static final int SCROLLBAR_ALPHA_HIDE = 0;
    /**
     * Alpha values use the Drawable 0–255 scale, so the daytime bar is drawn at about 40% opacity
     * and the night bar fainter.
     */
    private static final int SCROLLBAR_ALPHA_SHOW = 100;
    private static final int SCROLLBAR_ALPHA_NIGHT = 76;
    private static final int MSG_SCROLLBAR_HIDE = 1;
    /**
     * Fade decrement per Handler message; from 100 it takes five messages (80, 60, 40, 20, 0) to
     * reach hidden.
     */
    private static final int SCROLLBAR_ALPHA_STEP = 20;
    private Drawable mScrollBarDrawable;
    /**
     * Created in initHideScrollBarHandler; it is bound to the main looper, so the fade steps and
     * their postInvalidate calls run on the UI thread.
     */
    private Handler mHideScrollBarAction;
    // 用来记住滚动条当前的alpha值，因为要实现渐变动画
    private int mScrollBarAlpha;
    /**
     * Both margins shrink the track the thumb moves along in drawScrollBar; they are 0 unless
     * changed.
     */
    private int mScrollBarTopMargin = 0;
    private int mScrollBarBottomMargin = 0;
    /**
     * Read once when the class is loaded; drawScrollBar never draws a thumb shorter than this.
     */
    private static final int SCROLL_BAR_MIN_HEIGHT = SmttResource.getDimensionPixelSize(SmttResource.loadIdentifierResource("x5_control_scrollbar_min_height", "dimen"));

    private boolean mNeedScrollbar = true;
    private boolean mHasCheckGalleryParent = false;

    /**
     * Set when the window loses focus. While set, onTouchEvent falls back to View handling and no
     * drag is started; the next ACTION_DOWN clears it.
     */
    private boolean mStopScroll = false;

    // 用来控制滚动条的基本情况，因为滚动条设计上是嵌入式的
    private int mSrolllBarWidth;
    private int mSrolllBarLeftOffset;

    public void addScrollViewListener(MttScrollViewListener listener)
    {
        // The list accepts duplicates, so a listener added twice gets every callback twice.
        if (mScrollViewListeners == null)
        {
            mScrollViewListeners = new ArrayList<MttScrollViewListener>();
        }
        mScrollViewListeners.add(listener);
    }
    
    public void setNightMode(boolean nightMode)
    {
        // Takes effect only the next time showScrollBar or switchSkin sets the alpha; the bar
        // currently drawn is not changed.
        mNightMode = nightMode;
    }

    /**
     * 显示滚动条
     */
    private void showScrollBar()
    {
        // Cancels a pending or running fade first; otherwise a queued hide message would keep
        // lowering the alpha just set during a drag.
        mHideScrollBarAction.removeMessages(MSG_SCROLLBAR_HIDE);
        if (!mNightMode)
            mScrollBarAlpha = SCROLLBAR_ALPHA_SHOW;
        else
            mScrollBarAlpha = SCROLLBAR_ALPHA_NIGHT;
    }

    /**
     * 隐藏滚动条
     */
    private void hideScrollBar()
    {
        // The fade starts only after SMOOTH_SCROLL_DURING ms; a showScrollBar call in that window
        // cancels it.
        mHideScrollBarAction.sendEmptyMessageDelayed(MSG_SCROLLBAR_HIDE, SMOOTH_SCROLL_DURING);
    }

    /**
     * 判断滚动条当前是否显示
     * 
     * @return 滚动条是否显示
     */
    public boolean isScrollBarShowing()
    {
        // Any alpha above 0 counts as showing, including a bar part-way through its fade.
        return mScrollBarAlpha != SCROLLBAR_ALPHA_HIDE;
    }

    /**
     * 立即隐藏滚动条
     *
     */
    public void hideScrollBarImmediately()
    {
        // Removing the queued message stops the step-by-step fade from running on after the alpha
        // is already 0.
        mHideScrollBarAction.removeMessages(MSG_SCROLLBAR_HIDE);
        mScrollBarAlpha = SCROLLBAR_ALPHA_HIDE;
        postInvalidate();
    }

    /**
     * 滚动条渐变隐藏动画
     */
    private void initHideScrollBarHandler()
    {
        if (mHideScrollBarAction == null)
        {
            mHideScrollBarAction = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MSG_SCROLLBAR_HIDE:
                        {

                            // Each message lowers alpha by one step, repaints and queues the next
                            // message with no delay, so the fade continues until alpha reaches 0.
                            // From the night value 76 it goes 56, 36, 16, then -4 clamped to 0,
                            // and the guard stops further messages.
                            if (mScrollBarAlpha > SCROLLBAR_ALPHA_HIDE)
                            {
                                mScrollBarAlpha -= SCROLLBAR_ALPHA_STEP;
                                if (mScrollBarAlpha < SCROLLBAR_ALPHA_HIDE)
                                {
                                    mScrollBarAlpha = SCROLLBAR_ALPHA_HIDE;
                                }

                                postInvalidate();
                                mHideScrollBarAction.sendEmptyMessage(MSG_SCROLLBAR_HIDE);

                            }
                        }
                            break;
                        default:
                            break;
                    }
                }

            };

        }
    }

    public MttScrollView(Context context)
    {
        super(context);
        // Only the minimum fling velocity is taken from the platform; the drag slop used in the
        // touch handlers is a fixed 10 pixels.
        ViewConfiguration configuration = ViewConfiguration.get(context);

        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();

        mScroller = new MttScroller(context);

        // 初始化滚动条
        mScrollBarDrawable = NinePatchUtils.getDrawableFromDefaultSkin("theme_scrollbar_vertical_fg_normal.9.png");

        // mNightMode still holds its initial false here, so the scrollbar starts hidden and only
        // appears once a drag calls showScrollBar.
        if (!mNightMode)
            mScrollBarAlpha = SCROLLBAR_ALPHA_HIDE;
        else
            mScrollBarAlpha = SCROLLBAR_ALPHA_NIGHT;
        // Width of the thumb and its shift from the right edge; drawScrollBar places the thumb's
        // left at getWidth() - width + offset.
        mSrolllBarWidth = SmttResource.getDimensionPixelSize(SmttResource.loadIdentifierResource("x5_control_scrollbar_width", "dimen"));

        mSrolllBarLeftOffset = SmttResource.getDimensionPixelSize(SmttResource.loadIdentifierResource("x5_control_scrollbar_left_offset", "dimen"));
        initHideScrollBarHandler();
        enableSpringback(true);
    }

    public void enableSpringback(boolean enableSpringback)
    {
    }

    /**
     * 弹起处理，需要fling
     * 
     */
    private void upAction()
    {
        // Used instead of SMOOTH_SCROLL_DURING only when isBrowserWindowGPUEnable() and
        // MttScroller.mUseIphoneAlgorithm are both true. Here isBrowserWindowGPUEnable() returns
        // false, so the 500 ms duration is used unless a subclass overrides it.
        final int duration = Integer.MAX_VALUE;
        // 如果超过边界则弹回
        if (mOffsetY > 0 || this.getHeight() > mTotalHeight)
        {
            // 弹簧跑出范围外
            scrollTo(0, (isBrowserWindowGPUEnable() && MttScroller.mUseIphoneAlgorithm) ? duration : SMOOTH_SCROLL_DURING);
        }
        else if ((mOffsetY < (this.getHeight() - mTotalHeight)))
        {
            // Content overscrolled past the bottom is animated back to the lowest allowed offset.
            // For example, a 1000 px view over 3000 px of content has a limit of -2000.
            scrollTo((this.getHeight() - mTotalHeight), (isBrowserWindowGPUEnable() && MttScroller.mUseIphoneAlgorithm) ? duration : SMOOTH_SCROLL_DURING);
        }
        else
        {
            final VelocityTracker velocityTracker = mVelocityTracker;
            final int ONE_SECOND = 1000;
            // The tracker was filled by onTouchEvent, which recycles it only after upAction
            // returns, so it is still valid here.
            velocityTracker.computeCurrentVelocity(ONE_SECOND);

            int velocityY = (int) velocityTracker.getYVelocity();

            // A slower release starts no fling; the content stays where it is and only the
            // scrollbar fade is scheduled.
            if (Math.abs(velocityY) > mMinimumVelocity)
            {
                if (!mScroller.isFinished())
                {
                    mScroller.abortAnimation();
                }
                mResetPos = false;
                // The fling runs in its own coordinate space bounded by 0 and Integer.MAX_VALUE.
                // It starts at the end that leaves room in the direction of travel: at MAX_VALUE
                // for an upward fling (negative velocity), at 0 for a downward one. computeScroll
                // only uses the change between steps, so the start value itself never reaches
                // mOffsetY.
                mLastCurScrollY = velocityY < 0 ? Integer.MAX_VALUE : 0;
                mHasStartFling = true;
                // Only the y axis is animated; mResetPos was cleared above so each step goes
                // through the hard-stop branch of scrollby.
                mScroller
                        .fling(0, mLastCurScrollY, 0, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
                invalidate();

            }
            else
            {
                hideScrollBar();
            }

        }
    }

    /**
     * Returns false here; subclasses can override it to select the Integer.MAX_VALUE duration for
     * spring-back animations.
     */
    protected boolean isBrowserWindowGPUEnable()
    {
        return false;
    }

    /**
     * Filled in by onLayout as the summed child extents, margins and paddings; until the first
     * layout it is 0.
     */
    public int getTotalHeight()
    {
        return mTotalHeight;
    }

    /**
     * Content offset: 0 at the top and down to getHeight() - getTotalHeight() at the bottom when
     * in range. It is positive when pulled past the top.
     */
    public int getOffsetY()
    {
        return mOffsetY;
    }

    /**
     * Changes only the stored offset; the view's scroll position follows it at the next onLayout,
     * and no listener is notified.
     */
    public void setOffsetY(int offsetY)
    {
        mOffsetY = offsetY;
    }

    public void forceFinishedScroll()
    {
        // Stops the animation in place. mHasStartFling is left set, so onScrollEnd can still run
        // from computeScroll once the scroller reports no further offset.
        mScroller.forceFinished(true);
    }

    @Override
    public void computeScroll()
    {
        // The framework calls this while drawing; postInvalidate keeps the draw loop going until
        // the scroller reports it is done.
        if (mScroller.computeScrollOffset())
        {
            // mLastCurScrollY holds the previous scroller position, so only the per-frame change
            // is applied. For example, 1200 then 1150 gives +50, and scrollby lowers mOffsetY by
            // 50.
            int scrollByOffset = mLastCurScrollY - mScroller.getCurrY();
            mLastCurScrollY = mScroller.getCurrY();
            scrollby(scrollByOffset, false);
            postInvalidate();

        }
        else
        {
            // Runs once after each fling or animated scrollTo ends, whether or not any motion was
            // applied.
            if (mHasStartFling)
            {
                mHasStartFling = false;
                onScrollEnd();
            }
        }
    }

    protected boolean isDrag()
    {
        return mTouchMode == TOUCH_DRAG_MODE;
    }

    /**
     * The null check covers calls made before the constructor has created the scroller.
     */
    public boolean isScrolling()
    {
        return mScroller != null && !mScroller.isFinished();
    }

    /**
     * 滚动动画执行完毕
     */
    private void onScrollEnd()
    {
        // Same duration rule as upAction: Integer.MAX_VALUE only when both GPU and the alternate
        // scroller algorithm are enabled.
        final int duration = Integer.MAX_VALUE;
        // Clearing the flag means an animation started below runs with clamping turned back on by
        // scrollTo itself.
        mResetPos = false;

        // 滚动条隐藏
        hideScrollBar();

        // 如果超过边界则弹回
        if (mOffsetY > 0)
        {
            // 弹簧跑出范围外
            scrollTo(0, (isBrowserWindowGPUEnable() && MttScroller.mUseIphoneAlgorithm) ? duration : SMOOTH_SCROLL_DURING);

        }
        else if (mOffsetY != 0 && mOffsetY < (this.getHeight() - mTotalHeight))
        {
            // 滚动到底部
            scrollTo(Math.min(0, (this.getHeight() - mTotalHeight)), (isBrowserWindowGPUEnable() && MttScroller.mUseIphoneAlgorithm) ? duration
                    : SMOOTH_SCROLL_DURING);
        }
        else
        {
            // Listeners hear onScrollEnd only when no spring-back is needed. If one was started,
            // its own end calls onScrollEnd again, and the listeners are notified then.
            if (mScrollViewListeners != null && mScrollViewListeners.size() > 0)
            {
                for (MttScrollViewListener listener : mScrollViewListeners)
                {
                    listener.onScrollEnd();
                }
            }

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        mHasCheckGalleryParent = false;

        // The running position along the layout axis; after the loop it becomes the content extent
        // used for mTotalHeight.
        int currentPotision = getPaddingTop();
        int tmpCurrentPotision = 0;
        View child;
        final int count = getChildCount();

        // Children that are not GONE are stacked top to bottom at their measured size. Each is
        // shifted by its top and left margin, and its bottom margin is added before the next
        // child.
        if (mOritation == VERTICAL){
            tmpCurrentPotision = getPaddingLeft();
            for (int i = 0; i < count; i++)
            {
                child = getChildAt(i);
                if (child != null)
                {
                    if (child.getVisibility() != GONE)
                    {
                        ViewGroup.LayoutParams params = child.getLayoutParams();
                        int height = child.getMeasuredHeight();
                        MarginLayoutParams mlp = null;
                        int marginLeft = 0;
                        int marginTop = 0;
                        int marginBottom = 0;
                        if (params instanceof MarginLayoutParams)
                        {
                            mlp = (MarginLayoutParams) params;
                            marginLeft = mlp.leftMargin;
                            marginTop = mlp.topMargin;
                            marginBottom = mlp.bottomMargin;
                        }
                        // For example, with 10 px top padding and two 100 px children each with a
                        // 5 px top margin, the children are placed at 15 and 120.
                        currentPotision += marginTop;
                        child.layout(marginLeft + tmpCurrentPotision, currentPotision, marginLeft + tmpCurrentPotision + child.getMeasuredWidth(),
                            currentPotision + child.getMeasuredHeight());
                        currentPotision += (height + marginBottom);
                    }
                }
            }
            // Top padding is added once more here and bottom padding twice in total (here and
            // again below). With 10 px top padding, 5 px bottom padding and 200 px of children,
            // mTotalHeight becomes 10 + 200 + 10 + 5 + 5 = 230.
            currentPotision += getPaddingTop();
            currentPotision += getPaddingBottom();

        }
        else {
            tmpCurrentPotision = getPaddingTop();
            for (int i = 0; i < count; i++)
            {
                child = getChildAt(i);
                if (child != null)
                {
                    if (child.getVisibility() != GONE)
                    {
                        ViewGroup.LayoutParams params = child.getLayoutParams();
                        int width = child.getMeasuredWidth();
                        MarginLayoutParams mlp = null;
                        int marginLeft = 0;
                        int marginTop = 0;
                        int marginRight = 0;
                        if (params instanceof MarginLayoutParams)
                        {
                            mlp = (MarginLayoutParams) params;
                            marginLeft = mlp.leftMargin;
                            marginTop = mlp.topMargin;
                            marginRight = mlp.rightMargin;
                        }
                        currentPotision += marginLeft;
                        child.layout(currentPotision, marginTop + tmpCurrentPotision, currentPotision + child.getMeasuredWidth(),
                            tmpCurrentPotision + marginTop + child.getMeasuredHeight());
                        currentPotision += (width + marginRight);
                    }
                }
            }
            currentPotision += getPaddingLeft();
            currentPotision += getPaddingRight();

        }

        // In the horizontal branch this value is the summed widths plus paddings, so scroll limits
        // there follow content width.
        mTotalHeight = currentPotision + getPaddingBottom();
        // Brings the view's scroll position back in line with mOffsetY; it also applies offsets
        // changed by setOffsetY or correctOffsetY.
        super.scrollTo(0, -mOffsetY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The view takes the full sizes from both specs whatever their mode, so its own size never
        // depends on its children.
        int defaultWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int defaultHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(defaultWidth, defaultHeight);
        View child;
        ViewGroup.LayoutParams childLayoutParams;
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();

        final int count = getChildCount();

        if (mOritation == VERTICAL){
            for (int i = 0; i < count; i++)
            {
                child = getChildAt(i);
                if (child != null){
                    childLayoutParams = child.getLayoutParams();
                    // A positive fixed height becomes an AT_MOST bound. MATCH_PARENT, WRAP_CONTENT
                    // and 0 give an UNSPECIFIED spec, letting the child be as tall as its content,
                    // which is what makes the column scrollable.
                    if (childLayoutParams.height > 0){
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.height, MeasureSpec.AT_MOST);
                    }else{
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    }
    
                    // A MATCH_PARENT child gets the parent width minus both paddings and its own
                    // horizontal margins through getChildMeasureSpec.
                    if (child.getLayoutParams().width == LayoutParams.MATCH_PARENT){
                        int marginLeft = 0;
                        int marginRight = 0;
                        MarginLayoutParams marginLayoutParams = null;
                        if (childLayoutParams instanceof MarginLayoutParams){
                            marginLayoutParams = (MarginLayoutParams) childLayoutParams;
                            marginLeft = marginLayoutParams.leftMargin;
                            marginRight = marginLayoutParams.rightMargin;
                        }
                        int horizontalMargin = paddingLeft + paddingRight + marginLeft + marginRight;
                        childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, horizontalMargin, childLayoutParams.width);
                        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                    else{
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.width, MeasureSpec.AT_MOST);
                        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                }
            }
        }
        else {
            // Mirror of the vertical branch with the axes swapped: width may be unbounded and a
            // MATCH_PARENT height fills the parent minus vertical padding and margins.
            for (int i = 0; i < count; i++)
            {
                child = getChildAt(i);
                if (child != null){
                    childLayoutParams = child.getLayoutParams();
                    if (childLayoutParams.width > 0){
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.width, MeasureSpec.AT_MOST);
                    }else{
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    }
    
                    if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT){
                        int marginTop = 0;
                        int marginBottom = 0;
                        MarginLayoutParams marginLayoutParams = null;
                        if (childLayoutParams instanceof MarginLayoutParams){
                            marginLayoutParams = (MarginLayoutParams) childLayoutParams;
                            marginTop = marginLayoutParams.topMargin;
                            marginBottom = marginLayoutParams.bottomMargin;
                        }

                        int verticalMargin = this.getPaddingTop() + this.getPaddingBottom() + marginTop + marginBottom;
                        childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, verticalMargin, childLayoutParams.height);
                        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                    else{
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childLayoutParams.height, MeasureSpec.AT_MOST);
                        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = true;

        // After the window loses focus, touches are handled as a plain View until the next
        // ACTION_DOWN is intercepted and clears the flag.
        if (mStopScroll)
        {
            return super.onTouchEvent(event);
        }

        // Events reaching here were also partly fed in onInterceptTouchEvent; tracking only needs
        // the moves up to release, and the tracker is recycled on ACTION_UP or ACTION_CANCEL.
        if (mVelocityTracker == null)
        {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        // ACTION_DOWN keeps result true, so when no child takes the touch, this view still
        // receives the rest of the gesture.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // This repeats the slop test from onInterceptTouchEvent for gestures delivered
                // here directly. mLastTouchY is not reset on that path, so the first scroll step
                // covers the whole distance since the down event.
                if (mTouchMode == TOUCH_INIT_MODE)
                {
                    float x = Math.abs(event.getX() - mLastTouchX);
                    float y = Math.abs(event.getY() - mLastTouchY);
                    if (Math.abs(event.getY() - mLastTouchY) > 10 && y > x)
                    {
                        mTouchMode = TOUCH_DRAG_MODE;
                    }
                }

                result = false;
                if (mTouchMode == TOUCH_DRAG_MODE)
                {
                    // Finger moving up gives a positive distance, which scrollby subtracts from
                    // mOffsetY so the content follows the finger.
                    int scrollByOffset = (int) (mLastTouchY - event.getY());
                    if (Math.abs(scrollByOffset) > 0)
                    {

                        if (!mHasCheckGalleryParent){
                            mHasCheckGalleryParent = true;

                            ViewParent parent = getParent();
                            while (parent != null && parent.getParent() instanceof ViewParent){
                                parent = parent.getParent();
                            }
                        }
                        // During a drag the bar is kept fully shown, and any pending fade is
                        // cancelled, until release.
                        showScrollBar();
                        scrollby(scrollByOffset, true);
                        invalidate();
                        mLastTouchY = event.getY();
                        mTouchMode = TOUCH_DRAG_MODE;
                        result = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                // upAction must run before the tracker is recycled below, because it reads the
                // release velocity from it.
                if (mTouchMode == TOUCH_DRAG_MODE)
                {
                    upAction();
                }
                mTouchMode = TOUCH_INIT_MODE;
                if (mVelocityTracker != null)
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
                result = false;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercepted = false;
        int action = ev.getAction();
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
        {
            // A new touch clears the lost-focus block and takes the start point for the slop test.
            mStopScroll = false;
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
            mTouchMode = TOUCH_INIT_MODE;
            // A touch during a fling or spring-back stops it where it is. In that case this down
            // event is not added to the tracker.
            if (!mScroller.isFinished())
            {
                mScroller.forceFinished(true);
            }
            else
            {
                if (mVelocityTracker == null)
                {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                mVelocityTracker.addMovement(ev);
            }
            break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            // Once a drag has started, every later event is taken from the children and goes to
            // onTouchEvent.
            if (mTouchMode != TOUCH_INIT_MODE)
            {
                intercepted = true;
                break;
            }
            float x = Math.abs(ev.getX() - mLastTouchX);
            float y = Math.abs(ev.getY() - mLastTouchY);
            int slop = 10;
            // A drag begins only when vertical movement exceeds 10 px and is larger than the
            // horizontal movement. For example, dx 4 and dy 12 starts it, while dx 15 and dy 12
            // leaves the event with the child.
            if (Math.abs(ev.getY() - mLastTouchY) > slop && y > x)
            {
                if (!mStopScroll)
                {
                    // Moving the reference point to the current y means the first drag step in
                    // onTouchEvent starts from where the slop was crossed.
                    mLastTouchY = ev.getY();
                    mTouchMode = TOUCH_DRAG_MODE;
                    intercepted = true;
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        {
            mTouchMode = TOUCH_INIT_MODE;
            break;
        }

        }
        return intercepted;
    }

    // 用户拖拽和自动生成的滑动函数
    private void scrollby(int distance, boolean chechHalf)
    {
        // 没有reset position 暴力处理：每次判断是否超过第一条和最后一条el的范围，超过就滑动过去
        // 然后把结束位置暴露给外部
        if (chechHalf || mResetPos)
        {
            // 如果滑动超过了范围，则弹簧回弹
            if ((mOffsetY - distance) > 0)
            {
                // Used for drags and for animated resets. A step that would end above the top is
                // cut so the offset lands exactly at 0. For example, offset -5 with distance -20
                // becomes distance -5, ending at 0.
                distance = mOffsetY;
            }

            if ((mOffsetY - distance) < (this.getHeight() - mTotalHeight))
            {
                distance = mOffsetY - (this.getHeight() - mTotalHeight);
            }
        }
        else
        {
            int offsetTop = 0;
            int offsetBottom = 0;

            // Used for fling steps. Reaching either edge force-finishes the scroller and clamps
            // the step so the offset stops exactly on the edge; onScrollEnd then follows from
            // computeScroll.
            if ((mOffsetY - distance) > offsetTop)
            {
                if (!mScroller.isFinished())
                {
                    mScroller.forceFinished(true);
                }
                // 如果手指滑动超过第一条，则返回第一条
                distance = (mOffsetY - offsetTop);

            }
            else if ((mOffsetY - distance) < (this.getHeight() - mTotalHeight - offsetBottom))
            {
                if (!mScroller.isFinished())
                {
                    mScroller.forceFinished(true);
                }
                distance = mOffsetY - (this.getHeight() - mTotalHeight - offsetBottom);

            }
        }

        // 滑动，并且暴露结果
        if (Math.abs(distance) > 0)
        {
            // When a drag starts from an already overscrolled offset, only a third of the distance
            // is applied as resistance. Integer division means 30 px moves 10 px, and 2 px moves
            // nothing.
            if (chechHalf && (mOffsetY > 0 || mOffsetY < (this.getHeight() - mTotalHeight)))
            {
                updateStartControlIndex(distance / 3);
                mOffsetY -= (distance / 3);
            }
            else
            {
                updateStartControlIndex(distance);
                mOffsetY -= distance;
            }
        }

        // Listeners get onScroll with the current offset on every call, even when the step was
        // clamped to zero.
        invalidate();
        if (mScrollViewListeners != null && mScrollViewListeners.size() > 0)
        {
            for (MttScrollViewListener listener : mScrollViewListeners)
            {
                listener.onScroll(mOffsetY);
            }
        }
    }

    /*
     * 滚动到指定位置
     * 
     * @param offset 指定的位置
     */
    public void scrollTo(int offset)
    {
        // A negative duration makes the two-argument form jump immediately.
        scrollTo(offset, -1);
    }

    /**
     * This replaces View.scrollTo(x, y) with a (target offset, duration) meaning. For that reason
     * the class uses super.scrollTo wherever it needs to move the view's pixels directly.
     */
    @Override
    public void scrollTo(int offset, int duration)
    {
        // 如果duration小于等于0,则直接滚动否则动画滚动
        int diffOffset = mOffsetY - offset;
        // With no duration the offset is set straight to the target. For example, from -300 to
        // -500 the diff is 200, so the view scrolls 200 px further and mOffsetY becomes -500.
        if (duration <= 0)
        {
            // 滑动，并且暴露结果
            updateStartControlIndex(diffOffset);
            mOffsetY -= diffOffset;
            invalidate();
            if (mScrollViewListeners != null && mScrollViewListeners.size() > 0)
            {
                for (MttScrollViewListener listener : mScrollViewListeners)
                {
                    listener.onScroll(mOffsetY);
                }
            }
        }
        else
        {
            // The animation runs the scroller from the current offset to the target. computeScroll
            // then applies the per-frame changes through scrollby with mResetPos set, and
            // onScrollEnd follows when it ends.
            if (-offset != mOffsetY)
            {
                mResetPos = true;
                mHasStartFling = true;
                mLastCurScrollY = mOffsetY;
                mScroller.startScroll(0, mOffsetY, 0, -diffOffset, duration);
                invalidate();
            }
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        
        // The bar is drawn after the children so it appears on top of them.
        if (mNeedScrollbar)
            drawScrollBar(canvas);

    }

    /**
     * 绘制滚动条
     * 
     * @param canvas
     */
    private void drawScrollBar(Canvas canvas)
    {
        // Nothing is drawn when the content fits in the view. This also keeps the divisor in the
        // position formula below non-zero.
        if (mScrollBarDrawable != null && mTotalHeight > this.getHeight())
        {
            // This is the track length. The thumb length is the visible fraction of it: a 1000 px
            // view, no margins and 4000 px of content give a 250 px thumb, raised to
            // SCROLL_BAR_MIN_HEIGHT if smaller.
            int totalHeight = this.getHeight() - mScrollBarTopMargin - mScrollBarBottomMargin;

            // 计算滚动条显示高度（占总高度的比例）
            int offsetHeight = this.getHeight() * (totalHeight) / mTotalHeight;
            if (offsetHeight < SCROLL_BAR_MIN_HEIGHT)
            {
                offsetHeight = SCROLL_BAR_MIN_HEIGHT;
            }

            // 计算滚动条起始的纵坐标（占总高度的比例）
            int fixOffset = (mOffsetY) * (totalHeight - offsetHeight) / (this.getHeight() - mTotalHeight);
            // Position scales the offset onto the free track. With the numbers above and mOffsetY
            // -1500, it is -1500 × 750 / -3000 = 375. Adding getScrollY() cancels the scroll
            // translation of the canvas, so the thumb stays fixed on screen.
            fixOffset += this.getScrollY();

            int left = this.getWidth() - mSrolllBarWidth + mSrolllBarLeftOffset;
            int top = fixOffset + mScrollBarTopMargin;
            int right = left + mSrolllBarWidth;
            int bottom = top + offsetHeight;
            mScrollBarDrawable.setBounds(left, top, right, bottom);
            // 设置透明度
            mScrollBarDrawable.setAlpha(mScrollBarAlpha);

            // The alpha is restored to 255 after drawing; each draw sets it again from
            // mScrollBarAlpha.
            mScrollBarDrawable.draw(canvas);
            mScrollBarDrawable.setAlpha(255);
        }

    }

    /**
     * Moves the view's scroll position by the same amount that callers subtract from mOffsetY,
     * keeping getScrollY() equal to -mOffsetY.
     */
    protected void updateStartControlIndex(int scrollOffset)
    {
        // 滑动
        if (scrollOffset != 0)
        {
            super.scrollTo(0, this.getScrollY() + scrollOffset);
        }
    }

    /**
     * 换肤时刷新滚动条
     */
    public void switchSkin(int skinIndex)
    {
        // The drawable is reloaded only if one was already loaded.
        if (mScrollBarDrawable != null)
        {
            mScrollBarDrawable = NinePatchUtils.getDrawableFromDefaultSkin("theme_scrollbar_vertical_fg_normal.9.png");
        }
        // Resets the alpha: in day mode the bar becomes hidden, while in night mode it is set to
        // the night alpha with no fade scheduled.
        if (!mNightMode)
            mScrollBarAlpha = SCROLLBAR_ALPHA_HIDE;
        else
            mScrollBarAlpha = SCROLLBAR_ALPHA_NIGHT;
    }

    /**
     * onScroll gets the new offset after every step, whether from a drag, a fling or an immediate
     * scrollTo. onScrollEnd comes only when motion stops with the offset in range.
     */
    public interface MttScrollViewListener
    {
        public void onScrollEnd();
        public void onScroll(int offsetY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        if (!hasWindowFocus)
        {
            // Gaining focus does not clear the flag; only the next ACTION_DOWN in
            // onInterceptTouchEvent does.
            mStopScroll = true;
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    protected void correctOffsetY()
    {
        // Clamps the offset into [getHeight() - mTotalHeight, 0] without animating, moving the
        // view or notifying listeners. When content is shorter than the view, it forces 0.
        if (mOffsetY > 0 || this.getHeight() > mTotalHeight)
        {
            // 弹簧跑出范围外
            mOffsetY = 0;
        }
        else if ((mOffsetY < (this.getHeight() - mTotalHeight)))
        {
            mOffsetY = (this.getHeight() - mTotalHeight);
        }
    }
    
}
