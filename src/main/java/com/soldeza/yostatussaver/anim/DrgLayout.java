/*
 * Lets the second child (front) be dragged vertically over the first (behind), which fades in and
 * grows as the front rises. Each changed layout records the front's start position and a raised
 * rest position, and a ViewDragHelper moves, damps and settles the front between them.
 * Interception needs both the helper and a gesture detector reporting movement past the touch
 * slop, so taps reach the front's click listener. Releasing past the thresholds switches position,
 * while dragging above rest fires GotoDetailListener and snaps the front back after 500 ms.
 */
package com.soldeza.yostatussaver.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.soldeza.yostatussaver.R;

public class DrgLayout extends FrameLayout {
    View frontView;
    int startX;
    final ViewDragHelper dragHelper;
    private View behindView;
    private GotoDetailListener gotoDetailListener;
    private int startY;
    /**
     * Top of the raised front view, which stays 0 until the first changed layout computes it.
     */
    int restTop = 0;
    private int touchSlop = 5;
    private int peekHeight;
    private int topOffset;
    private final GestureDetectorCompat gestureDetector;
    /**
     * Captured on ACTION_DOWN, so release handling judges from where the gesture began.
     */
    private int lastState;

    public DrgLayout(Context context) {
        this(context, null);
    }

    /**
     * Returns 2 for raised, meaning the top is within touchSlop of restTop (restTop 200, slop 16
     * and top 210 qualify), and 1 for anything else.
     */
    final int getCurrentState() {
        return Math.abs(this.frontView.getTop() - this.restTop) <= this.touchSlop ? 2 : 1;
    }

    public DrgLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public void computeScroll() {
        // Advances a running slide by one frame and keeps requesting frames until it settles.
        if (this.dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs two children, with behind at index 0 and front at index 1.
        this.behindView = getChildAt(0);
        this.frontView = getChildAt(1);
        this.frontView.setOnClickListener(new ToggleClickListener(this));
    }

    public DrgLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.app, 0, 0);
        // peekHeight comes from attribute index 1 and topOffset from index 0 of
        // R.styleable.app.
        this.peekHeight = (int) attributes.getDimension(1, 0.0f);
        this.topOffset = (int) attributes.getDimension(0, 0.0f);
        attributes.recycle();
        this.dragHelper = ViewDragHelper.create(this, 10.0f, new DragCallback());
        this.dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
        this.gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
        // With long press on, a held finger would stop scroll reports and interception would never
        // start.
        this.gestureDetector.setIsLongpressEnabled(false);
        // Replaces the initial 5 with the system's scaled touch slop.
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean scrolled = this.gestureDetector.onTouchEvent(motionEvent);
        boolean shouldIntercept = false;
        try {
            shouldIntercept = this.dragHelper.shouldInterceptTouchEvent(motionEvent);
        } catch (Exception e) {
        }
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.lastState = getCurrentState();
            // The helper also sees the down event here, so a drag continued in onTouchEvent has
            // its start point.
            this.dragHelper.processTouchEvent(motionEvent);
        }
        // Taps and small moves fall through to children such as the front's click listener.
        return shouldIntercept && scrolled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out on every pass. When nothing changed, the front view goes back to
        // where it was dragged, and startY and restTop keep their old values.
        int frontTop = this.frontView.getTop();
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            this.frontView.offsetTopAndBottom(frontTop - this.frontView.getTop());
            return;
        }
        this.startX = (int) this.frontView.getX();
        this.startY = (int) this.frontView.getY();
        // With a behind bottom of 600, peekHeight 100 and front height 300, restTop is 200.
        this.restTop = (this.behindView.getBottom() - this.peekHeight) - this.frontView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ((FrameLayout.LayoutParams) this.behindView.getLayoutParams()).setMargins(0, ((this.peekHeight + (this.frontView.getMeasuredHeight() / 2)) - (this.behindView.getMeasuredHeight() / 2)) / 2 - this.topOffset, 0, 0);
        this.behindView.setLayoutParams(this.behindView.getLayoutParams());
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // Always consumes the event, so the rest of the gesture keeps arriving, and helper
            // exceptions are only printed.
            this.dragHelper.processTouchEvent(motionEvent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public void setGotoDetailListener(GotoDetailListener gotoDetailListener) {
        this.gotoDetailListener = gotoDetailListener;
    }

    final void notifyGotoDetail() {
        if (this.gotoDetailListener != null) {
            this.gotoDetailListener.onGotoDetail();
        }
    }

    private void scheduleOffset() {
        postDelayed(new OffsetRunnable(this), 500L);
    }

    // fades and scales the back view while the front view is dragged up
    private void updateBackView() {
        if (this.frontView.getTop() > this.startY) {
            this.behindView.setAlpha(0.0f);
            return;
        }
        // Each pixel above startY adds 0.01, so 100 px gives full opacity.
        float alpha = (this.startY - this.frontView.getTop()) * 0.01f;
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        this.behindView.setAlpha(alpha);
        float scale = 1.0f;
        int dragged = this.frontView.getTop() - this.restTop;
        // Fraction of the way from restTop toward startY: with startY 800, restTop 400 and top
        // 600, progress is 0.5 and scale 0.75. At or above restTop the scale stays 1.
        float progress = (float) dragged / (this.startY - this.restTop);
        if (dragged > 0) {
            scale = 0.5f + ((1.0f - progress) * 0.5f);
        }
        this.behindView.setScaleX(scale);
        this.behindView.setScaleY(scale);
    }

    public interface GotoDetailListener {
        void onGotoDetail();
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        ScrollGestureListener() {
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            return Math.abs(distanceY) + Math.abs(distanceX) > DrgLayout.this.touchSlop;
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private DragCallback() {
        }

        // vertical position: damped more strongly the higher the view is dragged
        @Override
        public int clampViewPositionVertical(View view, int targetTop, int dy) {
            // Downward moves follow half the finger, and upward steps shrink as the view rises, so
            // top 300 with target 260 gives 300 + (−40)/4 = 290.
            int top = view.getTop();
            if (targetTop > top) {
                return top + ((targetTop - top) / 2);
            }
            // Integer division truncates, so at top −50 a 10 px upward step divides by 16 and the
            // view does not move.
            return top + (top > 360 ? (targetTop - top) / 2 : top > 240 ? (targetTop - top) / 4 : top > 0 ? (targetTop - top) / 8 : top > -120 ? (targetTop - top) / 16 : top > -240 ? (targetTop - top) / 32 : top > -360 ? (targetTop - top) / 48 : (targetTop - top) / 64);
        }

        // horizontal position stays fixed
        @Override
        public int clampViewPositionHorizontal(View view, int left, int dx) {
            return view.getLeft();
        }

        // only the front view can be dragged
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            return view == DrgLayout.this.frontView;
        }

        // position changed
        @Override
        public void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
            if (view == DrgLayout.this.frontView) {
                DrgLayout.this.updateBackView();
            }
        }

        // view released: settle to the start or rest position, or open the detail
        @Override
        public void onViewReleased(View view, float xVelocity, float yVelocity) {
            // finalTop is the top the front view settles to. It stays startY unless one of the
            // cases below changes it.
            int finalTop = DrgLayout.this.startY;
            // Started lowered: rising over 100 px or flinging up faster than 800 px/s raises the
            // front to restTop, and otherwise it returns to startY.
            if (DrgLayout.this.lastState == 1) {
                if (DrgLayout.this.startY - view.getTop() > 100 || yVelocity < -800.0f) {
                    finalTop = DrgLayout.this.restTop;
                }
            } else {
                // Started raised: pulling down over 100 px or flinging down faster than 800 px/s
                // returns it to startY.
                boolean draggedDown = view.getTop() - DrgLayout.this.restTop > 100 || yVelocity > 800.0f;
                if (!draggedDown) {
                    finalTop = DrgLayout.this.restTop;
                    // Pulled above restTop by more than touchSlop, the detail listener fires and
                    // no slide runs, and the delayed offset restores restTop.
                    if (DrgLayout.this.restTop - view.getTop() > DrgLayout.this.touchSlop) {
                        DrgLayout.this.notifyGotoDetail();
                        DrgLayout.this.scheduleOffset();
                        return;
                    }
                }
            }
            if (DrgLayout.this.dragHelper.smoothSlideViewTo(view, DrgLayout.this.startX, finalTop)) {
                ViewCompat.postInvalidateOnAnimation(DrgLayout.this);
            }
        }

        // drag range
        @Override
        public int getViewHorizontalDragRange(View view) {
            // Nonzero ranges let the helper's slop checks start a drag on the front view.
            return 600;
        }

        // drag range
        @Override
        public int getViewVerticalDragRange(View view) {
            return 600;
        }
    }
}
