/*
 * Lets a puzzle piece image be dragged. On touch-down, a bitmap snapshot of the view is added as a
 * floating window through WindowManager, and move events reposition it under the finger. On
 * release, the drop point is matched against grid cells held by the MainEcpmListener callback. If
 * the nearest cell's position equals the piece's PicInfo index, the activity is told the piece is
 * placed, and once all four corner flags are set a puzzle answer request is sent. The drag view's
 * tag (0 or dragViewTag) records whether the overlay is attached, so removal is tried only when it
 * is.
 */
package com.example.jigsaw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.beltetec.app.MainActivity;

import app.jigsaw.model.PicInfo;
import app.view.puzzle.ViewEventListener;
import app.view.puzzle.ViewPosition;
import app.http.HttpUtil;
import app.ui.MainEcpmListener;
import app.ui.MainPuzzleCallback;

import java.util.Arrays;

/**
 * 可以拖动图片的View
 */
public class TouchImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Must be a MainEcpmListener, because onTouchEvent casts it to that type on release.
     */
    public ViewEventListener touchUpCallback;
    public String logTag = "TouchImageView==";
    public ImageView dragView = null;
    public WindowManager.LayoutParams dragLayoutParams = null;
    /**
     * A tag equal to this value marks the overlay as added to the window; 0 marks it as detached.
     */
    public int dragViewTag = 1;
    public WindowManager windowManager = null;
    public boolean isDragging = false;
    public PicInfo picInfo;
    public int position;

    public TouchImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        dragView = new ImageView(getContext());
        // Starts detached, so the first startDrag skips the removal step.
        dragView.setTag(0);
        dragLayoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Divisor in startDrag, so it must not be 0 or an ArithmeticException is thrown.
     */
    public int columnCount = 1;

    public final void startDrag(View dragThumbView, int index) {
        if (dragThumbView == null)
            return;
        // Clears any old cache first, so the snapshot shows the view's current content.
        dragThumbView.destroyDrawingCache();
        dragThumbView.setDrawingCacheEnabled(true);
        Bitmap dragBitmap = dragThumbView.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(dragBitmap);
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The overlay window is sized to the snapshot, so it covers exactly the view's pixels.
        dragLayoutParams.width = bitmap.getWidth();
        dragLayoutParams.height = bitmap.getHeight();
        int[] loc = new int[2];
        this.getLocationOnScreen(loc);
        int startX = loc[0];
        int startY = loc[1];
        int itemWidth;
        int currentRow = index / columnCount;
        int currentCol = index % columnCount;
        int gridSpace = 0;
        WindowManager windowManager = (WindowManager) dragThumbView.getContext().getSystemService(Context.WINDOW_SERVICE);
        itemWidth = (windowManager.getDefaultDisplay().getWidth() - gridSpace) / columnCount;
        // Starts at the view's screen position, so the overlay first appears exactly over the
        // view.
        dragLayoutParams.x = startX;
        dragLayoutParams.y = startY;
        // NOT_TOUCHABLE keeps touch events flowing to this view instead of the overlay, and
        // LAYOUT_IN_SCREEN makes x/y screen coordinates, matching getLocationOnScreen.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;
        // An overlay left from an earlier drag is detached before being added again; any exception
        // from removal is ignored.
        if ((int) (dragView.getTag()) == dragViewTag) {
            try {
                this.windowManager.removeView(dragView);
            }catch (Exception e){
            }
            dragView.setTag(0);
        }
        dragView.setImageBitmap(bitmap);
        this.windowManager.addView(dragView, dragLayoutParams);
        dragView.setTag(dragViewTag);
        isDragging = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(logTag, "action=" + event.getAction() + " isViewOnDrag=" + isDragging);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stops parent containers from taking over the gesture, and returning true below keeps
            // MOVE and UP events coming to this view.
            getParent().requestDisallowInterceptTouchEvent(true);
            Log.d(logTag, "x=" + (int) event.getX() + " y=" + (int) event.getY());
            int x = (int) event.getX();
            int y = (int) event.getY();
            startDrag(TouchImageView.this, 1);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
            // Hides the original so only the overlay is seen moving; after a correct drop nothing
            // makes it visible again.
            setVisibility(View.INVISIBLE);
            int[] loc = new int[2];
            this.getLocationOnScreen(loc);
            int startX = loc[0];
            int startY = loc[1];
            // Centres the overlay on the touch point, offset by the screen position of this view.
            dragLayoutParams.x =startX+ (int) (event.getX() - this.dragView.getWidth() / 2);
            // Example: view at screen (100,400), touch at (60,80), overlay 120x120 gives x =
            // 100+60-60 = 100 and y = 80-60+400 = 420.
            dragLayoutParams.y = (int) event.getY() - this.dragView.getHeight() / 2 +startY;
            this.windowManager.updateViewLayout(this.dragView, dragLayoutParams);
        } else if (event.getAction() == MotionEvent.ACTION_UP && isDragging) {
            if (touchUpCallback != null){
                MainEcpmListener listener = (MainEcpmListener) touchUpCallback;
                // picInfo must be set before release, because it is dereferenced here.
                int index = getPicInfo().index;
                Log.d("MainActivity", "onTouchStart viewposition=" + index);
                listener.activity.onPieceTouchStart(index);
            }
            if (touchUpCallback != null) {
                int[] loc = new int[2];
                this.getLocationOnScreen(loc);
                int startX = loc[0];
                int startY = loc[1];
                // Uses the same formula as the move step, so the drop point is the overlay's
                // top-left corner rather than the finger position.
                int x = startX+(int) (event.getX() - this.dragView.getWidth() / 2);
                int y =(int) event.getY() - this.dragView.getHeight() / 2 +startY;
                MainEcpmListener listener = (MainEcpmListener) touchUpCallback;
                // 每个格子中心到落点的距离，0 表示不在该格子范围内
                int[] distances = {0, 0, 0, 0};
                boolean isInline = false;
                // viewInfos may hold at most four entries, because distances has only four slots.
                for (int i = 0; i < listener.viewInfos.size(); i++) {
                    int centerX = ((ViewPosition) listener.viewInfos.get(i)).x;
                    int centerY = ((ViewPosition) listener.viewInfos.get(i)).y;
                    // Each cell is a square of side imageWidth centred on its point; strict
                    // comparisons leave points exactly on an edge outside.
                    int halfSize = listener.activity.imageWidth / 2;
                    if (centerX - halfSize < x && x < halfSize + centerX
                            && centerY - halfSize < y && y < halfSize + centerY) {
                        double dx2 = Math.pow(centerX - x, 2.0);
                        // Stored plus 1, so a drop exactly on a centre is not taken for outside.
                        distances[i] = (int) Math.sqrt(Math.pow(centerY - y, 2.0) + dx2) + 1;
                        isInline = true;
                    }
                }
                int nearestIndex = -1;
                // A cell whose stored distance is 2160 or more is never chosen.
                int minDistance = 2160;
                // The strict comparison keeps the lower index when two cells tie.
                for (int i = 0; i < 4; i++) {
                    if (distances[i] != 0 && distances[i] < minDistance) {
                        minDistance = distances[i];
                        nearestIndex = i;
                    }
                }
                Log.d("MainActivity", "x=" + x + "  y=" + y);
                Log.d("MainActivity", "viewInfos=" + listener.viewInfos);
                Log.d("MainActivity", "distances=" + Arrays.toString(distances));
                Log.d("MainActivity", "isInline=" + isInline);
                if (isInline && nearestIndex >= 0) {
                    int targetPosition = ((ViewPosition) listener.viewInfos.get(nearestIndex)).position;
                    Log.d("MainActivity", "\u5f53\u524dposition=" + targetPosition
                            + " \u5b9e\u9645index\uff1a" + getPicInfo().index);
                    // The position is updated to the target cell even when it is the wrong cell
                    // for this piece.
                    setPosition(targetPosition);
                    if (getPicInfo().index == targetPosition) {
                        // Only positions 0 to 3 are reported to the activity.
                        switch (targetPosition) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                listener.activity.onPiecePlaced(targetPosition, getPicInfo());
                                break;
                            default:
                                break;
                        }
                        Log.d("MainActivity", "iv1Success=" + listener.activity.bottomRightFilled
                                + "  iv2Success=" + listener.activity.bottomLeftFilled
                                + "  iv3Success=" + listener.activity.topRightFilled
                                + "  iv4Success=" + listener.activity.topLeftFilled);
                        MainActivity activity = listener.activity;
                        // Checked after each correct drop, so the answer request is sent on the
                        // drop that sets the last of the four flags.
                        if (activity.bottomRightFilled && activity.bottomLeftFilled && activity.topRightFilled && activity.topLeftFilled) {
                            Log.d("MainActivity", "win===");
                            activity.showLoading();
                            HttpUtil.instance.request(activity, "game/puzzle/answer", null, new MainPuzzleCallback(activity));
                        }
                    } else {
                        // Wrong cell: the view is shown again and the overlay is removed, but the
                        // tag stays set, so the block below tries removal again and ignores the
                        // failure.
                        stopDrag();
                    }
                } else {
                    stopDrag();
                }
            }
            // Resetting the tag first means a later startDrag will not try to remove the overlay
            // again.
            if ((int) (this.dragView.getTag()) == this.dragViewTag) {
                this.dragView.setTag(0);
                try {
                    this.windowManager.removeView(this.dragView);
                }catch (Exception e){

                }
            }
        }
        // DOWN returns true directly; every other action returns the superclass result.
        return super.onTouchEvent(event);
    }

    /**
     * 停止拖动 摧毁DragView
     */
    public void stopDrag(){
        // Restores visibility and detaches the overlay without resetting the tag, which the
        // caller's tag check handles.
        this.setVisibility(View.VISIBLE);
        if (this.windowManager != null) {
            if (this.dragView != null) {
                this.windowManager.removeView(this.dragView);
            }
        }
    }

    /**
     * Null until picInfo is assigned.
     */
    public PicInfo getPicInfo(){
        return picInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public void setTouchUpCallback(ViewEventListener touchUpCallback) {
        this.touchUpCallback = touchUpCallback;
    }
}
