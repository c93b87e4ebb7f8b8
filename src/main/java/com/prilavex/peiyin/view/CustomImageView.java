/*
 * Displays a bitmap that can be zoomed around a point and dragged, keeping it centred when it is
 * smaller than the view and pinned to an edge when a gap would open. Touch code calls
 * preScaleCenter and postTranslateCenter during a gesture and onActionUp on release. Each of these
 * edits one Matrix, recentres it through center, and installs it with ScaleType.MATRIX. center
 * also records which edges the image touches. One static background thread reads those flags to
 * slow a fling down, posting small moves back to the view's thread every 40 ms.
 */
package com.prilavex.peiyin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    /**
     * Cumulative zoom, reset to 1 by resetMatrixAndBitmap and onActionUp; preScale keeps the value
     * before the latest step so a rejected step can be rolled back.
     */
    private float scale = 1;
    private float preScale;
    /**
     * Zoom limits stay zero until setImageBitmap gets a non-null bitmap; while maxScale is zero,
     * preScaleCenter rejects every zoom step.
     */
    private float minScale;
    private float maxScale;
    /**
     * Taken lazily from getImageMatrix by the first zoom, drag or release; center relies on it
     * having been set first.
     */
    private Matrix matrix;
    private Context context;
    private Bitmap bitmap;
    /**
     * One runnable and one thread serve every instance, and startFling retargets them to whichever
     * view flung last.
     */
    private static FlingRunnable runnable = new FlingRunnable();
    public static Thread thread;

    static {
        // Started once when the class loads, and runs until stopFlingThread clears the loop flag.
        thread = new Thread(runnable);
        thread.start();
    }

    public CustomImageView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        if (bitmap != null) {

            // Twice the screen width is allowed: a 2160-pixel-wide bitmap on a 1080-pixel screen
            // gets 2160 * 2 / 1080 = 4, and any bitmap no wider than the screen gets 2.
            if (bm.getWidth() <= context.getResources().getDisplayMetrics().widthPixels) {
                maxScale = 2;
            } else {
                maxScale = bm.getWidth() * 2.0f / context.getResources().getDisplayMetrics().widthPixels;
            }

            minScale = 0.5f;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Carries one fling step from FlingRunnable's thread onto the view's thread, where the matrix
     * is changed.
     */
    private class PostFling implements Runnable {
        private float dx;
        private float dy;

        public PostFling(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
        }

        @Override
        public void run() {
            postTranslateCenter(dx, dy);
        }
    }

    /**
     * Maps the bitmap bounds through the matrix, then applies one translation that fixes each
     * requested axis. On each axis, an image smaller than the view is centred; otherwise a gap at
     * the start or end edge is closed. The reach flags record which edges now touch.
     */
    private void center(boolean horizontal, boolean vertival) {
        if (getBitmap() == null) {
            return;
        }
        RectF rect = new RectF(0, 0, getBitmap().getWidth(), getBitmap().getHeight());
        matrix.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        if (vertival) {
            // get current display height
            int viewHeight = getHeight();
            if (height < viewHeight) {
                reachTop = true;
                reachBottom = true;
                // Example: a view height of 1000 and an image height of 600 with its top at 100
                // give deltaY = (1000 - 600) / 2 - 100 = 100, which puts the top at 200.
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
                reachTop = true;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
                reachBottom = true;
            } else {
                // The image overhangs both ends, so a vertical fling may move it again.
                reachTop = false;
                reachBottom = false;
            }
        }

        if (horizontal) {
            // get current display width
            int viewWidth = getWidth();
            if (width < viewWidth) {
                reachLeft = true;
                reachRight = true;
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
                reachLeft = true;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
                reachRight = true;
            } else {
                reachLeft = false;
                reachRight = false;
            }
        }

        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Restores the view's fit-centre layout and the zoom counter; the matrix field is kept, so the
     * next zoom or drag goes on from it.
     */
    public void resetMatrixAndBitmap() {
        setScaleType(ScaleType.FIT_CENTER);
        scale = 1.0f;
    }

    /**
     * Scales only when the new cumulative zoom stays within minScale and maxScale. At scale 1.5
     * with maxScale 2, a factor of 1.5 would give 2.25, so the step is dropped and scale stays
     * 1.5. The pivot is in the bitmap's own coordinates, because preScale applies before the
     * existing transform.
     */
    public void preScaleCenter(float scale, float centerX, float centerY) {
        if (matrix == null) {
            matrix = getImageMatrix();
        }

        preScale = this.scale;
        this.scale *= scale;
        if (this.scale > maxScale ) {
            this.scale = preScale;
            return;
        } else if (this.scale < minScale) {
            this.scale = preScale;
            return;
        }

        matrix.preScale(scale, scale, centerX, centerY);
        center(true, true);

        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        invalidate();
    }

    /**
     * Written by center and read by the fling thread; they start true, so a fling does nothing
     * before the first centring.
     */
    private boolean reachLeft = true;
    private boolean reachRight = true;
    private boolean reachTop = true;
    private boolean reachBottom = true;

    /**
     * Moves the image by a drag or fling step, then center pulls it back so no gap stays open at
     * an edge.
     */
    public void postTranslateCenter(float dx, float dy) {
        if (matrix == null) {
            // init matrix and scale
            matrix = getImageMatrix();
        }
        matrix.postTranslate(dx, dy);
        center(true, true);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        invalidate();
    }

    public boolean reachLeftEdge() {
        return reachLeft;
    }

    public boolean reachRightEdge() {
        return reachRight;
    }
    
    /**
     * Snaps the zoom back on release: above maxScale / 1.25 it is cut to exactly that, and below 1
     * it returns to 1. With maxScale 2 and scale 1.9, the matrix is scaled by 1.6 / 1.9 about the
     * origin, and center then re-places the image.
     */
    public void onActionUp()
    {
        if(matrix == null)
        {
            matrix = getImageMatrix();
        }
        if(matrix!= null)
        {
            if(scale > (maxScale/1.25f))
            {
                matrix.postScale(maxScale/1.25f/ scale, maxScale/1.25f/ scale);
                center(true, true);
    
    
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                invalidate();
                scale = maxScale/1.25f;                
            }
            else if(scale < 1f){

                matrix.postScale(1/scale, 1/ scale);
                center(true, true);
    
    
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                invalidate();
                scale = 1;
            }
        }
        
    }

    /**
     * Only stores the parameters; the fling thread picks them up on its next pass.
     */
    public static void startFling(CustomImageView v, float x, float y,
            float velocityX, float velocityY) {
        runnable.setFlingParams(v, x, y, velocityX, velocityY);
    }

    /**
     * Each pass zeroes the speed on any axis whose image already touches an edge, subtracts 100
     * from both speeds, posts a step of speed * 40 / 1000 pixels, then sleeps 40 ms. A 2000 px/s
     * fling moves 1900 * 0.04 = 76 pixels on its first step and stops after 19 steps.
     */
    private static class FlingRunnable implements Runnable {
        private final static float VELOCITY_DECREASE = 100.0f;
        private final static int TIME = 40;
        private final static int MAX_V = 2000;
        private CustomImageView v;
        private float velocityX;
        private float velocityY;
        private int directX = 1;
        private int directY = 1;
        /**
         * Cleared by stopFlingThread; it is volatile so the fling thread sees the change.
         */
        public volatile boolean runningFlag = true;

        public void setFlingParams(CustomImageView v, float x, float y,
                float velocityX, float velocityY) {

            this.v = v;
            // Direction and speed are kept apart so the speed can fall towards zero; speeds above
            // 2000 are clamped.
            this.directX = velocityX > 0 ? 1 : -1;
            this.directY = velocityY > 0 ? 1 : -1;
            this.velocityX = Math.abs(velocityX) > MAX_V ? MAX_V : Math
                    .abs(velocityX);
            this.velocityY = Math.abs(velocityY) > MAX_V ? MAX_V : Math
                    .abs(velocityY);
        }

        @Override
        public void run() {

            float dx;
            float dy;
            while (runningFlag) {
                if (v != null) {
                    // A fling on an axis stops once center reports either edge on that axis
                    // touching, which includes an image that fits on that axis.
                    if (v.reachLeft) {
                        velocityX = 0;
                    } else if (v.reachRight) {
                        velocityX = 0;
                    }
                    
                    if(v.reachTop){
                        velocityY = 0;
                    } else if(v.reachBottom){
                        velocityY = 0;
                    }
                    
                    
                    velocityX = Math.max(0, velocityX - VELOCITY_DECREASE);
                    velocityY = Math.max(0, velocityY - VELOCITY_DECREASE);
                    
                    // Nothing is left to move on either axis, so no step is posted.
                    if(velocityX <= 0 && velocityY <= 0){
                        continue;
                    }
                    

                    // calculate distance
                    dx = (float) (velocityX * TIME / 1000.0);
                    dy = (float) (velocityY * TIME / 1000.0);

                    v.post(v.new PostFling(directX * dx, directY * dy));

                    try {
                        Thread.sleep(TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void stopFlingThread() {
        runnable.runningFlag = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
         // The listener runs on every draw that has a bitmap, before the image itself is drawn.
         if(getBitmap() != null && onDrawBitmapListener != null){
             onDrawBitmapListener.OnDrawBitmap(this);
         }
        super.onDraw(canvas);
    }

    private OnDrawBitmapListener onDrawBitmapListener;

    public interface OnDrawBitmapListener {
        void OnDrawBitmap(CustomImageView v);
    }

    public void setOnDrawBitmapListener(OnDrawBitmapListener onDrawBitmapListener) {
        this.onDrawBitmapListener = onDrawBitmapListener;
    }

}
