/*
 * TextView that animates its text with scrollTo on a 100 ms tick, using itself as the posted
 * Runnable. Start resets the offsets, stores the finish callback and posts the first tick. Text of
 * at most 18 characters rests 5 s and then scrolls up; longer text scrolls left and starts
 * scrolling up once a 5 s timer fires. Each upward pass ends by resetting the offsets and calling
 * onFinish, and touches pause and resume the loop through PaushY and Continue.
 */
package com.iqiyi.sdk.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selnorio.plugin.utils.GameLog;

public class MarqueeTextView extends TextView implements
        Runnable,View.OnTouchListener {

    private String mText;

    public int mCoordinateX;

    public int mCoordinateY;

    /**
     * Checked at the top of run; while it is true, run reposts nothing, so the loop stops until
     * Continue posts a tick.
     */
    private boolean mStopMarquee;
    private int mTextWidth;
    /**
     * Created in Start and used unconditionally by onTouch, so Start must run before any touch
     * reaches this view.
     */
    GestureDetector gestureDetector;
    int xOffset;
    /**
     * This flag (long text) and mStartScrollToYY (short text) are set by 5 s main-looper timers in
     * run to begin the upward scroll. PaushY does not cancel those timers, so a flag can flip
     * while paused.
     */
    private boolean mStartScrollToY = false;
    private boolean mStartScrollToYY=false;
    private boolean isFirstY=true;
    private boolean isFirst=true;
    private OnScollFinishCallBack mCallBack;

    public interface OnScollFinishCallBack{
        public void onFinish();
    }
    public MarqueeTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, int textViewWidth) {
        super(context);
        // Only this constructor sets textViewWidth; with the others it stays 0, so long text wraps
        // back to offset 0.
        this.textViewWidth=textViewWidth;
    }

    public void Start(OnScollFinishCallBack callBack) {
        this.mCallBack=callBack;
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                GameLog.log_e("onSingleTapUp");
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                GameLog.log_e("onShowPress");
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                GameLog.log_e("onScroll");
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                GameLog.log_e("onLongPress");
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        xOffset = 0;
        mStopMarquee = false;
        mText = this.getText().toString();
        mCoordinateY = 0;
        mCoordinateX = 0;

        MarqueeTextView.this.post(this);
    }

    int textViewWidth=0;
    @Override
    public void run() {
        mText = this.getText().toString();
        mTextWidth = (int) Math.abs(this.getPaint().measureText(mText));
        if (!mStopMarquee) {

            // The threshold counts characters, not pixels. Trace: after the timer, mCoordinateY
            // goes 8, 16, ... 64, and at 64 (>60) the view jumps to 80, the offset becomes -80 and
            // onFinish fires. The next ten ticks climb -72 ... 0, bringing the text up from below,
            // and at 0 a new 5 s wait starts.
            if(mText.length()<=18){
                if(mCoordinateY==0&&!mStartScrollToYY){
                    if(isFirstY){
                        isFirstY=false;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                mStartScrollToYY=true;
                            }
                        }, 5000);
                    }

                }else{
                    mCoordinateY += 8;
                    scrollTo(0,mCoordinateY);
                }
                if(mCoordinateY>60){
                    scrollTo(0,80);
                    mCoordinateY=-80;
                    isFirstY=true;
                    mStartScrollToYY=false;
                    mCallBack.onFinish();
                }
                postDelayed(this, 100);
            }
            if(mText.length()>18){

                if(mCoordinateY!=0||mStartScrollToY){
                    mCoordinateY +=8;
                    // isFirst is true only right after a reset, so text rising back into view
                    // stays at x 0; during a live pass the horizontal offset is kept.
                    if(isFirst){
                        scrollTo(0,mCoordinateY);
                    }else {
                        scrollTo(mCoordinateX,mCoordinateY);
                    }
                }else{
                    if((this.mCoordinateX == 0)){
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        handler1.postDelayed(new Runnable() {
                            public void run() {
                                mStartScrollToY=true;
                            }
                        }, 5000);
                    }
                    isFirst=false;
                    // Scrolls 4 px per tick; once mCoordinateX passes the measured text width, it
                    // wraps to -textViewWidth so the text re-enters from the right. A 5 s timer is
                    // scheduled whenever the offset here is exactly 0.
                    mCoordinateX += 4;
                    scrollTo(mCoordinateX,0);
                    if( mCoordinateX> mTextWidth){
                        scrollTo(-textViewWidth,0);
                        mCoordinateX=-textViewWidth;
                    }
                }
                // Resets both offsets and both flags before onFinish, so the next cycle is the
                // upward return followed by the horizontal scroll.
                if(mCoordinateY>60){
                    scrollTo(0,80);
                    mCoordinateY=-80;
                    mCoordinateX=0;
                    isFirst=true;
                    mStartScrollToY=false;
                    mCallBack.onFinish();
                }
                postDelayed(this, 100);

            }
        }
    }

    public void Continue() {
        if (mStopMarquee) {
            mStopMarquee = false;
            removeCallbacks(this); // a tick may still be queued: keep a single loop
            this.post(this);
        }
    }

    public void PaushY() {
        mStopMarquee = true;
    }


    /**
     * Runs only if a caller registers this view as an OnTouchListener. Down and move pause the
     * loop, and every other action, such as up or cancel, resumes it; returning true consumes
     * every event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_SCROLL:
                // 触摸时暂停滚动
                PaushY();
                break;
            default:
                Continue();
                break;
        }

        gestureDetector.onTouchEvent(event);
        return true;
    }


    /**
     * Measures with a new default Paint rather than this view's paint, so the result can differ
     * from the measureText width used in run.
     */
    public int getTextWidth(String mText){
        Paint mPaint = new Paint();
        Rect mRect = new Rect();
        mPaint.getTextBounds(mText, 0, mText.length(), mRect);
        return mRect.width();
    }

}
