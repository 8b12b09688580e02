/*
 * A View that scrolls its content on both axes, either as a drawing canvas tied to a native object
 * (a nonzero objPtr) or as a bare scroll bar standing in for a list-like widget. Touch drags go
 * through a GestureDetector into doScrollBy, which clamps the offset to the virtual size minus the
 * visible size and moves the View's own scroll position. The compute* overrides give those same
 * sizes to the platform scroll bars. In canvas mode, onDraw paints an optional back bitmap and
 * reports each new position to native code, in dp when auto-scale is on. In scroll-bar mode,
 * position changes raise a RapaGUI event unless the caller suppresses it.
 */
package com.minenia.hollywood;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// This custom version of the ScrollView allows both scroll directions
// independently of each other.
class MyScrollCanvas extends View {

    /**
     * True when a native object pointer was given; otherwise the view acts as a single scroll bar
     * along the mHoriz axis.
     */
    private boolean mCanvasMode;
    private boolean mAutoScale;
    private boolean mHoriz;
    /**
     * Handle passed to nativeScrollcanvas; zero selects scroll-bar mode.
     */
    private long mObjPtr;
    private int mScrollBarSize;
    private Bitmap mBackBM;
    private GestureDetector mDetector;
    /**
     * Position at which the back bitmap is drawn, set by setBackBitmap.
     */
    private int mDrawX;
    private int mDrawY;
    /**
     * Clamped scroll position kept by this class and mirrored into the View offset through
     * scrollBy and scrollTo.
     */
    private int mScrollX;
    private int mScrollY;
    /**
     * Virtual content size in pixels; in scroll-bar mode the scrolled axis holds the entry count
     * and the other axis a fixed 10 dp.
     */
    public int mVirtWidth;
    public int mVirtHeight;
    /**
     * Visible size; here only onSizeChanged sets it, and only in canvas mode.
     */
    public int mVisibleWidth;
    public int mVisibleHeight;

    private GestureDetector.OnGestureListener mListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The detector's distances already point the way the content should move, so they are
            // passed on unchanged and the event is not suppressed.
            doScrollBy(distanceX,distanceY,false,false);
            return true;
        }
    };

    /**
     * Last position reported to native code; -1 forces the next onDraw to report.
     */
    private int mLastPosX = -1;
    private int mLastPosY = -1;

    MyScrollCanvas(Context context, int contentWidth, int contentHeight, int scrollbarPosition, boolean fadeout, boolean autoScale, long objPtr, boolean horiz, int size, int muiEntries, int muiVisibles, View muiActual) {
        super(context);

        mCanvasMode = objPtr != 0;
        mVirtWidth = contentWidth;
        mVirtHeight = contentHeight;
        mAutoScale = autoScale;
        mObjPtr = objPtr;
        mHoriz = horiz;

        // The entry count becomes the scrolled length, so with 100 entries and 10 visible the
        // scroll range is 90.
        if (!mCanvasMode) {
            if (horiz) {
                mVirtWidth = muiEntries;
                mVirtHeight = RapaGUI.dpToPx(10);
            } else {
                mVirtWidth = RapaGUI.dpToPx(10);
                mVirtHeight = muiEntries;
            }
        }

        // Canvas mode gets both bars; scroll-bar mode gets only the bar for its own axis.
        if (mCanvasMode || !mHoriz) {
            setVerticalScrollBarEnabled(true);
        }

        if (mCanvasMode || mHoriz) {
            setHorizontalScrollBarEnabled(true);
        }

        // initializeScrollbars is called by reflection with the styled attributes so the bars
        // enabled above are set up; a failure is only printed.
        TypedArray a = context.obtainStyledAttributes(R.styleable.MyScrollView);

        try {
            Method method = View.class.getDeclaredMethod("initializeScrollbars", new Class[]{TypedArray.class});
            method.invoke(this, a);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // The TypedArray must be recycled once it has been used.
        a.recycle();

        mDetector = new GestureDetector(context, mListener);

        if (!fadeout) {
            setScrollbarFadingEnabled(false);
        }

        // Only one bar size is kept: the horizontal bar height when mHoriz is set, otherwise the
        // vertical bar width, in either mode.
        mScrollBarSize = mHoriz ? getHorizontalScrollbarHeight() : getVerticalScrollbarWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is fed to the detector and consumed, so parent views never receive it.
        mDetector.onTouchEvent(event);
        return true;
    }

    public int getScrollbarSize() {
        return mScrollBarSize;
    }

    public boolean isAutoScale() {
        return mAutoScale;
    }

    public boolean isHoriz() {
        return mHoriz;
    }

    public int getMUIEntries() {
        return mHoriz ? mVirtWidth : mVirtHeight;
    }

    public int getMUIVisible() {
        return mHoriz ? mVisibleWidth : mVisibleHeight;
    }

    // Will scroll the contents (but not update the Java control)
    public void doScrollBy(float dx, float dy, boolean muistop, boolean awaken) {
        // The old position is saved so that only the delta left after clamping goes to scrollBy;
        // e.g. range 90, at 85, dx 20 gives mScrollX 90 and scrollBy(5).
        int oldx = mScrollX;
        int oldy = mScrollY;
        int scrollRangeY = getScrollRangeY();
        int scrollRangeX = getScrollRangeX();

        // A scroll bar moves only along its own axis; the other distance is for the other bar
        if (!mCanvasMode) {
            if (mHoriz) {
                dy = 0;
            } else {
                dx = 0;
            }
        }

        // The compound assignment narrows the float sum to int, e.g. 10 + 2.7 gives 12.
        mScrollX += dx;
        mScrollY += dy;

        // Don't allow empty space to appear at top/left
        if (mScrollX < 0) {
            mScrollX = 0;
        }
        if (mScrollY < 0) {
            mScrollY = 0;
        }

        // Don't allow empty space to appear at right/bottom
        if (mScrollX > scrollRangeX) {
            mScrollX = scrollRangeX;
        }
        if (mScrollY > scrollRangeY) {
            mScrollY = scrollRangeY;
        }

        int actualX = mScrollX - oldx;
        int actualY = mScrollY - oldy;

        // When clamping leaves nothing to move, the bars are still awakened so they show;
        // invalidate is the fallback when awakening started nothing.
        if (actualX != 0 || actualY != 0) {
            scrollBy(actualX, actualY);
            // The event fires only in scroll-bar mode and only when muistop is false, so moves
            // made from code can stay silent.
            if (!mCanvasMode && !muistop) {
                RapaGUI.doRapaGUIEvent(this, -2143103822, 0);
            }
        } else {
            if (!awaken) {
                awaken = awakenScrollBars();
            }

            if (!awaken) {
                invalidate();
            }
        }
    }

    // Will scroll the contents (but not update the Java control)
    public void doScrollTo(int x, int y, boolean muistop) {
        // Uses the same clamping as doScrollBy but with an absolute target; scrollTo and the event
        // run even when the position does not change.
        int scrollRangeY = getScrollRangeY();
        int scrollRangeX = getScrollRangeX();

        mScrollX = x;
        mScrollY = y;

        // Don't allow empty space to appear at top/left
        if (mScrollX < 0) {
            mScrollX = 0;
        }
        if (mScrollY < 0) {
            mScrollY = 0;
        }

        // Don't allow empty space to appear at right/bottom
        if (mScrollX > scrollRangeX) {
            mScrollX = scrollRangeX;
        }
        if (mScrollY > scrollRangeY) {
            mScrollY = scrollRangeY;
        }

        scrollTo(mScrollX, mScrollY);
        if (!mCanvasMode) {
            if (!muistop) {
                RapaGUI.doRapaGUIEvent(this, -2143103822, 0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only canvas mode paints; scroll-bar mode has no content of its own.
        if (mCanvasMode) {
            int virtWidth = mVirtWidth;
            int virtHeight = mVirtHeight;
            int visibleWidth = mVisibleWidth;
            int visibleHeight = mVisibleHeight;
            int scrollX = getScrollX();
            int scrollY = getScrollY();

            int dvirtwidth, dvirtheight, dvisiblewidth, dvisibleheight, dscrollx, dscrolly;
            // With auto-scale, native code gets dp sizes and offsets but still receives the raw
            // pixel scroll position.
            if (mAutoScale) {
                dvisiblewidth = RapaGUI.pxToDp(visibleWidth);
                dvisibleheight = RapaGUI.pxToDp(visibleHeight);
                dvirtwidth = RapaGUI.pxToDp(virtWidth);
                dvirtheight = RapaGUI.pxToDp(virtHeight);
                dscrollx = RapaGUI.pxToDp(scrollX);
                dscrolly = RapaGUI.pxToDp(scrollY);
            } else {
                dscrollx = scrollX;
                dscrolly = scrollY;
                dvirtwidth = virtWidth;
                dvirtheight = virtHeight;
                dvisiblewidth = visibleWidth;
                dvisibleheight = visibleHeight;
            }
            // The canvas given to onDraw is already shifted by the View scroll, so the bitmap is
            // stretched to the visible size at content coordinates (mDrawX, mDrawY).
            if (mBackBM != null) {
                Rect to_rect = new Rect(mDrawX, mDrawY, visibleWidth + mDrawX, visibleHeight + mDrawY);
                canvas.drawBitmap(mBackBM, null, to_rect, null);
            }
            // Native code is called only when the position differs from the last report, so
            // redraws with other causes do not repeat the call.
            if (scrollX != mLastPosX || scrollY != mLastPosY) {
                RapaGUI.nativeScrollcanvas(mObjPtr, scrollX, scrollY, dscrollx, dscrolly, dvirtwidth, dvirtheight, dvisiblewidth, dvisibleheight, 0, 0, dvisiblewidth, dvisibleheight);
                mLastPosX = scrollX;
                mLastPosY = scrollY;
            }
        }
    }

    /**
     * Takes over bm and recycles the previous bitmap, so callers must not draw the old one again;
     * marking bm opaque avoids alpha blending.
     */
    public void setBackBitmap(int x, int y, Bitmap bm) {
        if (mBackBM != null) {
            mBackBM.recycle();
        }
        bm.setHasAlpha(false);
        mBackBM = bm;
        mDrawX = x;
        mDrawY = y;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The visible size excludes padding; doScrollBy(0,0) re-clamps the offset to the new
        // range, and the reset makes onDraw send the new sizes to native code.
        if (mCanvasMode) {
            mVisibleWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            mVisibleHeight = getHeight() - getPaddingBottom() - getPaddingTop();
            doScrollBy(0, 0, false, false);
            mLastPosX = -1;
            mLastPosY = -1;
            invalidate();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mVirtWidth;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return mVisibleWidth;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        // Clamped at 0 so the thumb never sits before the start.
        return Math.max(0, getScrollX());
    }

    private int getScrollRangeX() {
        // Largest allowed X offset, for example virtual 500 and visible 300 give 200; the result
        // is 0 when the content fits.
        return Math.max(0, computeHorizontalScrollRange() - computeHorizontalScrollExtent());
    }

    @Override
    protected int computeVerticalScrollRange() {
        return mVirtHeight;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return mVisibleHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return Math.max(0, getScrollY());
    }

    private int getScrollRangeY() {
        return Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
    }
}
