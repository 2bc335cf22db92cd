/*
 * Shows a bitmap fitted and centred in the view through an image matrix, and lets the user move or
 * resize a crop rectangle held in bitmap pixels. mDisplayMatrix maps bitmap to view coordinates
 * for drawing and hit testing. mInverse maps finger movement back to bitmap units, so the
 * rectangle does not depend on the view size. Each gesture is classified once, on touch-down, as
 * move, grow or none. Each move event then applies the scaled delta through moveBy or growBy,
 * which keep the box inside the bitmap and at least a minimum size. Until setImage is called,
 * drawing adds nothing and touches are ignored.
 */
package com.synolix.mgc.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * CropImage 的图片与裁剪框：图片居中完整显示，裁剪框（图片坐标）外的部分变暗。
 * 拖动框内移动裁剪框，拖动四角按固定比例缩放（没有比例时拖动四边自由缩放）。
 */
public class CropImageView extends ImageView {

    /**
     * Gesture state chosen on touch-down and kept until the finger lifts or the gesture is
     * cancelled.
     */
    private static final int NONE = 0, MOVE = 1, GROW = 2;
    /**
     * Minimum crop side and the touch band around each edge, both in dp; they are multiplied by
     * mDensity when used.
     */
    private static final float MIN_CROP_SIZE_DP = 48F;
    private static final float HYSTERESIS_DP = 24F;

    private Bitmap mBitmap;
    /**
     * The bitmap-to-view matrix and its inverse, always rebuilt together in updateMatrix.
     */
    private final Matrix mDisplayMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    /**
     * 裁剪框，图片坐标
     */
    private final RectF mCropRect = new RectF();
    private int mAspectX, mAspectY;

    private final Paint mOutsidePaint = new Paint();
    private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = NONE;
    /**
     * Which edges a grow gesture moves; set in startGesture.
     */
    private boolean mGrowLeft, mGrowRight, mGrowTop, mGrowBottom;
    /**
     * Previous touch point in view pixels, so each move applies only the change since the last
     * event.
     */
    private float mLastX, mLastY;
    private final float mDensity;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        // The MATRIX scale type is needed for setImageMatrix to position the image.
        setScaleType(ScaleType.MATRIX);
        // Semi-transparent grey drawn over everything outside the crop box.
        mOutsidePaint.setARGB(125, 50, 50, 50);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2 * mDensity);
        mOutlinePaint.setColor(0xffff8a00);
        // clipRect 的 DIFFERENCE 需要软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置图片和裁剪比例（aspectX 或 aspectY 为 0 表示不限比例）。初始裁剪框居中，
     * 为图片较短边的 4/5（有比例时按比例取最大能放下的框）。
     */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        mBitmap = bitmap;
        mAspectX = aspectX;
        mAspectY = aspectY;
        setImageBitmap(bitmap);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 1000x600 bitmap with ratio 4:3 gives a width of 600*4/5 = 480 and a height of
        // 480*3/4 = 360, placed at left 260 and top 120. With 3:4, the height stays 480 and the
        // width becomes 360.
        float cropWidth = Math.min(width, height) * 4 / 5F;
        float cropHeight = cropWidth;
        if (hasAspect()) {
            if (mAspectX > mAspectY) {
                cropHeight = cropWidth * mAspectY / mAspectX;
            } else {
                cropWidth = cropHeight * mAspectX / mAspectY;
            }
        }
        float left = (width - cropWidth) / 2;
        float top = (height - cropHeight) / 2;
        mCropRect.set(left, top, left + cropWidth, top + cropHeight);
        // Does nothing if the view has not been laid out yet; onSizeChanged builds the matrix
        // later.
        updateMatrix();
        invalidate();
    }

    /**
     * 当前裁剪框（图片坐标，取整后不超出图片）
     */
    public Rect getCropRect() {
        Rect rect = new Rect(Math.round(mCropRect.left), Math.round(mCropRect.top),
                Math.round(mCropRect.right), Math.round(mCropRect.bottom));
        if (hasAspect() && mAspectX == mAspectY) {
            // 正方形：取整后宽高可能差 1，按较短的一边对齐
            int side = Math.min(rect.width(), rect.height());
            rect.right = rect.left + side;
            rect.bottom = rect.top + side;
        }
        // Clamps the box to the bitmap so that Bitmap.createBitmap in CropImage gets a region
        // inside it.
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return rect;
    }

    private boolean hasAspect() {
        return mAspectX > 0 && mAspectY > 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so the matrix is rebuilt whenever that size changes.
        updateMatrix();
    }

    private void updateMatrix() {
        // Skipped before setImage or before layout, when there is no bitmap or no view size to
        // fit.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the bitmap's ratio, shows the whole bitmap and centres it, which leaves
        // empty bands along one axis.
        mDisplayMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mDisplayMatrix.invert(mInverse);
        setImageMatrix(mDisplayMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF screenRect = new RectF();
        // The crop box is stored in bitmap pixels, so it is mapped to view pixels before drawing.
        mDisplayMatrix.mapRect(screenRect, mCropRect);
        canvas.save();
        // Clipping out the box makes drawPaint darken only the area around it. restore then lifts
        // the clip so the outline is drawn in full.
        canvas.clipRect(screenRect, Region.Op.DIFFERENCE);
        canvas.drawPaint(mOutsidePaint);
        canvas.restore();
        canvas.drawRect(screenRect, mOutlinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Without a bitmap, touches are not consumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that started outside the box and its edge bands is ignored until the
                // next touch-down.
                if (mMode != NONE) {
                    // Delta since the previous event. mapVectors applies only the scale, not the
                    // translation, which is what a displacement needs.
                    float[] delta = {event.getX() - mLastX, event.getY() - mLastY};
                    // 屏幕位移换算为图片坐标位移
                    mInverse.mapVectors(delta);
                    if (mMode == MOVE) {
                        moveBy(delta[0], delta[1]);
                    } else {
                        growBy(delta[0], delta[1]);
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                break;
        }
        // Returns true for every action so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void startGesture(float x, float y) {
        RectF screenRect = new RectF();
        mDisplayMatrix.mapRect(screenRect, mCropRect);
        float hysteresis = HYSTERESIS_DP * mDensity;
        // An edge counts only when the touch also lies within the box's span on the other axis,
        // widened by the band. A touch far above the box therefore does not grab its left edge.
        boolean verticalCheck = y >= screenRect.top - hysteresis && y < screenRect.bottom + hysteresis;
        boolean horizontalCheck = x >= screenRect.left - hysteresis && x < screenRect.right + hysteresis;
        // Example at density 2: the band is 48 view pixels, so a touch 30 pixels left of the box's
        // left edge and within its height sets mGrowLeft.
        mGrowLeft = Math.abs(screenRect.left - x) < hysteresis && verticalCheck;
        mGrowRight = Math.abs(screenRect.right - x) < hysteresis && verticalCheck;
        mGrowTop = Math.abs(screenRect.top - y) < hysteresis && horizontalCheck;
        mGrowBottom = Math.abs(screenRect.bottom - y) < hysteresis && horizontalCheck;
        boolean corner = (mGrowLeft || mGrowRight) && (mGrowTop || mGrowBottom);
        // With a fixed ratio only corners resize, and a touch on a plain edge inside the box moves
        // it instead. Without a ratio any edge resizes. Touches outside the box and its bands
        // start no gesture.
        if (hasAspect() ? corner : (mGrowLeft || mGrowRight || mGrowTop || mGrowBottom)) {
            mMode = GROW;
        } else if (screenRect.contains(x, y)) {
            mMode = MOVE;
        } else {
            mMode = NONE;
        }
        mLastX = x;
        mLastY = y;
    }

    private void moveBy(float dx, float dy) {
        // Clamps the shift so the box stays inside the bitmap. Example: with the left edge at 10
        // and a dx of -30, dx becomes -10 and the box stops at the left border.
        dx = Math.max(-mCropRect.left, Math.min(mBitmap.getWidth() - mCropRect.right, dx));
        dy = Math.max(-mCropRect.top, Math.min(mBitmap.getHeight() - mCropRect.bottom, dy));
        mCropRect.offset(dx, dy);
    }

    private void growBy(float dx, float dy) {
        float minSize = MIN_CROP_SIZE_DP * mDensity;
        // Converts the 48 dp minimum from view pixels to bitmap pixels, capped at the bitmap's
        // shorter side so a small image can still meet it.
        float[] min = {minSize, 0};
        mInverse.mapVectors(min);
        // Example: density 2 gives 96 view pixels. If a 2000-pixel-wide bitmap is shown 1000
        // pixels wide, mInverse scales by 2 and the minimum becomes 192 bitmap pixels.
        minSize = Math.min(Math.abs(min[0]), Math.min(mBitmap.getWidth(), mBitmap.getHeight()));

        // Works on a copy and writes it back at the end, so the box is never left half updated.
        RectF r = new RectF(mCropRect);
        if (hasAspect()) {
            // 以水平位移为准，按比例求出垂直方向的变化，锚定对角
            float dw = mGrowLeft ? -dx : dx;
            // Dragging the left corner leftwards gives a negative dx, and the sign flip turns that
            // into growth. The floor keeps the shorter side at least minSize: for 16:9 the width
            // floor is minSize*16/9, while for 9:16 it is minSize and the height follows larger.
            float newWidth = Math.max(r.width() + dw, minSize * Math.max(1F, (float) mAspectX / mAspectY));
            float newHeight = newWidth * mAspectY / mAspectX;
            // These are the largest sizes that fit between the anchored opposite edges and the
            // bitmap border. Width is clamped first and then height, and each clamp recomputes the
            // other side to keep the ratio.
            float maxWidth = mGrowLeft ? r.right : mBitmap.getWidth() - r.left;
            float maxHeight = mGrowTop ? r.bottom : mBitmap.getHeight() - r.top;
            if (newWidth > maxWidth) {
                newWidth = maxWidth;
                newHeight = newWidth * mAspectY / mAspectX;
            }
            if (newHeight > maxHeight) {
                newHeight = maxHeight;
                newWidth = newHeight * mAspectX / mAspectY;
            }
            if (mGrowLeft) {
                r.left = r.right - newWidth;
            } else {
                r.right = r.left + newWidth;
            }
            // In ratio mode a grow gesture always starts on a corner, so a false mGrowTop means
            // the bottom edge moves.
            if (mGrowTop) {
                r.top = r.bottom - newHeight;
            } else {
                r.bottom = r.top + newHeight;
            }
        } else {
            // Each dragged edge stays inside the bitmap and at least minSize away from the
            // opposite edge. An edge that is not dragged keeps its position.
            if (mGrowLeft) {
                r.left = Math.max(0, Math.min(r.right - minSize, r.left + dx));
            }
            if (mGrowRight) {
                r.right = Math.min(mBitmap.getWidth(), Math.max(r.left + minSize, r.right + dx));
            }
            if (mGrowTop) {
                r.top = Math.max(0, Math.min(r.bottom - minSize, r.top + dy));
            }
            if (mGrowBottom) {
                r.bottom = Math.min(mBitmap.getHeight(), Math.max(r.top + minSize, r.bottom + dy));
            }
        }
        mCropRect.set(r);
    }
}
