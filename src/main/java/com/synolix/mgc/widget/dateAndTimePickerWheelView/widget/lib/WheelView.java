/*
 * Draws a vertical picker of adapter items and turns drags, flings and direct positioning into a
 * selected index. Finger moves change totalScrollY directly. Releasing without a fling starts
 * smoothScroll, which snaps to the nearest row in steps on the main-thread handler. A fling
 * instead runs on a single background executor. Only when a snap finishes is selectedItem
 * recomputed from initPosition and the scroll, and the change listener called.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.synolix.mgc.widget.dateAndTimePickerWheelView.DateAndTimeBean;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.adapter.WheelAdapter;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.listener.OnWheelChangedListener;
import com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.model.IPickerViewData;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择器：拖动或快速滑动后停在某一项上，中间一行为选中项。
 *
 * 位置模型：totalScrollY 为相对 initPosition 的滚动距离（像素），选中项为
 * initPosition + round(totalScrollY / itemHeight)，循环模式下对项数取模。
 * 快速滑动由 LoopViewGestureListener 调用 scrollBy，InertiaTimerTask 在后台线程逐步减速，
 * 通过 handler 的 1000（重绘）和 2000（对齐到某一项）消息回到主线程。
 */
public class WheelView extends View {

    /**
     * handler 消息：重绘
     */
    static final int MSG_INVALIDATE = 1000;
    /**
     * handler 消息：对齐到最近的一项
     */
    static final int MSG_SMOOTH_SCROLL = 2000;

    private static final int VISIBLE_ITEMS = 5;
    private static final float LINE_SPACING_MULTIPLIER = 2.2F;
    private static final int SMOOTH_SCROLL_DELAY = 10;
    private static final int TEXT_COLOR_CENTER = 0xff313131;
    private static final int TEXT_COLOR_OUTER = 0xffafafaf;
    private static final int DIVIDER_COLOR = 0xffd5d5d5;

    /**
     * Bound to the main looper, so messages sent from the executor thread still invalidate and
     * snap on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INVALIDATE:
                    invalidate();
                    break;
                case MSG_SMOOTH_SCROLL:
                    smoothScroll();
                    break;
            }
        }
    };

    /**
     * Pixels scrolled since initPosition was set; positive values move toward later items.
     */
    float totalScrollY;
    boolean isLoop;
    float itemHeight;
    int initPosition;

    private WheelAdapter adapter;
    private OnWheelChangedListener changingListener;
    private GestureDetector gestureDetector;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;

    private Paint paintCenterText;
    private Paint paintOuterText;
    private Paint paintDivider;
    private float textSize;
    private int selectedItem;
    private float previousY;
    private boolean flinging;
    private Runnable smoothScrollStep;
    private final Rect textBounds = new Rect();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenterText.setColor(TEXT_COLOR_CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintOuterText.setColor(TEXT_COLOR_OUTER);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintDivider.setColor(DIVIDER_COLOR);
        paintDivider.setStrokeWidth(1F);
        setTextSize(16F);
    }

    /**
     * 字号，单位 sp；行高随之改变
     */
    public void setTextSize(float size) {
        // Converts sp to pixels and derives the row height from it; at a scaled density of 2, 16
        // sp gives 32 px text and 70.4 px rows.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        paintCenterText.setTextSize(textSize);
        paintOuterText.setTextSize(textSize);
        itemHeight = textSize * LINE_SPACING_MULTIPLIER;
        // Row height sets the measured height, so a relayout is needed and not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    /**
     * 直接定位到某一项，不通知监听器
     */
    public void setCurrentItem(int currentItem) {
        cancelFuture();
        // Makes the given item the new origin of totalScrollY, which is why the scroll resets to
        // zero instead of taking an offset.
        initPosition = currentItem;
        selectedItem = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    /**
     * 滚动停在新的一项时回调 (wheel, 原选中项, 新选中项)
     */
    public void setChangingListener(OnWheelChangedListener listener) {
        changingListener = listener;
    }

    int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * 停止惯性滚动和对齐动画
     */
    void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // Cancelling with interruption stops the inertia task between runs; the next scrollBy
            // makes a fresh future.
            future.cancel(true);
            future = null;
        }
        if (smoothScrollStep != null) {
            // A snap in progress reposts itself, so its pending step is removed here; otherwise it
            // would keep moving the wheel after a new touch.
            handler.removeCallbacks(smoothScrollStep);
            smoothScrollStep = null;
        }
    }

    /**
     * 按快速滑动的速度开始惯性滚动
     */
    void scrollBy(float velocityY) {
        cancelFuture();
        flinging = true;
        // The executor is created lazily and dropped on detach, so a reattached wheel gets a new
        // one here.
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // The inertia task starts at once and runs again 10 ms after each run finishes.
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, 10,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 对齐到最近的一项：每 10ms 移动剩余距离的 1/4，到位后更新选中项
     */
    private void smoothScroll() {
        cancelFuture();
        flinging = false;
        if (itemHeight <= 0) {
            return;
        }
        // Rounds to the nearest whole row and clamps to the list's ends: with itemHeight 40, a
        // scroll of 57 targets 40 and a scroll of 61 targets 80.
        final float target = clampScroll(Math.round(totalScrollY / itemHeight) * itemHeight);
        smoothScrollStep = new Runnable() {
            @Override
            public void run() {
                float rest = target - totalScrollY;
                if (Math.abs(rest) <= 1F) {
                    totalScrollY = target;
                    smoothScrollStep = null;
                    invalidate();
                    onItemSelected();
                    return;
                }
                // Each step covers a quarter of what is left, so 40 px moves 10, then 7.5, then
                // about 5.6. The 1 px minimum keeps the last pixels from shrinking forever, so the
                // loop always ends.
                float step = rest / 4F;
                if (Math.abs(step) < 1F) {
                    step = rest > 0 ? 1F : -1F;
                }
                totalScrollY += step;
                invalidate();
                handler.postDelayed(this, SMOOTH_SCROLL_DELAY);
            }
        };
        handler.post(smoothScrollStep);
    }

    private float clampScroll(float scrollY) {
        // A cyclic wheel has no ends, and an empty one has nothing to clamp against.
        if (isLoop || getItemsCount() == 0) {
            return scrollY;
        }
        // With 5 items, initPosition 1 and itemHeight 40, the scroll may range from -40 (item 0)
        // to 120 (item 4).
        float top = -initPosition * itemHeight;
        float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
        return Math.max(top, Math.min(bottom, scrollY));
    }

    /**
     * 当前滚动位置对应的项（未对齐时取最近的一项）
     */
    private int positionAt(float scrollY) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Converts the scroll to whole rows and adds the origin: initPosition 3, itemHeight 40 and
        // scrollY -130 give 3 + round(-3.25) = 0.
        int position = initPosition + Math.round(scrollY / itemHeight);
        if (isLoop) {
            // The double modulo keeps negative results in range: with 5 items, -2 becomes 3.
            position = ((position % count) + count) % count;
        } else {
            position = Math.max(0, Math.min(count - 1, position));
        }
        return position;
    }

    private void onItemSelected() {
        int oldItem = selectedItem;
        selectedItem = positionAt(totalScrollY);
        // The listener hears only real changes, so snapping back to the same row stays silent.
        if (oldItem != selectedItem && changingListener != null) {
            changingListener.onChanged(this, oldItem, selectedItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event first, so on ACTION_UP a fling has already started through
        // scrollBy and set flinging before the switch below decides whether to snap.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any inertia or snap, so the finger takes over from the current
                // position.
                cancelFuture();
                flinging = false;
                previousY = event.getRawY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy and moves toward later items.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY = totalScrollY + dy;
                if (!isLoop) {
                    // 非循环时最多拖过两端半行
                    float top = -initPosition * itemHeight - itemHeight / 2;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight + itemHeight / 2;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling leaves snapping to its inertia run, which finishes through
                // MSG_SMOOTH_SCROLL.
                if (!flinging) {
                    smoothScroll();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows tall: 18 sp at a scaled density of 2 gives 36 px text, 79.2 px rows and a 396
        // px height.
        int height = (int) (itemHeight * VISIBLE_ITEMS);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Without a width bound, the wheel asks for room of six times the text size.
            width = (int) (textSize * 6);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getHeight() / 2F;
        float firstLine = centerY - itemHeight / 2;
        float secondLine = centerY + itemHeight / 2;
        canvas.drawLine(0, firstLine, getWidth(), firstLine, paintDivider);
        canvas.drawLine(0, secondLine, getWidth(), secondLine, paintDivider);
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        // change is the number of whole rows scrolled and offset is the remainder, always in [0,
        // itemHeight). With itemHeight 40 and a scroll of -50, change is -2 and offset is 30.
        int change = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - change * itemHeight;
        // Three rows are drawn on each side of the center, one more than the five visible rows
        // need, so partly shown rows at the edges are filled during a scroll.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + change + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = getContentText(adapter.getItem(index));
            if (text == null) {
                continue;
            }
            // With offset 30 and itemHeight 40, row i = 0 sits 30 px above the center and row i =
            // 1 sits 10 px below it. Row 1 is therefore the one drawn with the center paint.
            float itemCenter = centerY + i * itemHeight - offset;
            float distance = Math.abs(itemCenter - centerY);
            Paint paint = distance < itemHeight / 2 ? paintCenterText : paintOuterText;
            // 离中心越远越淡
            int alpha = (int) (255 * Math.max(0.2F, 1F - distance / (itemHeight * half)));
            paint.setAlpha(alpha);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Adding half the text bounds height lowers the baseline so the glyphs sit roughly
            // centered on the row.
            canvas.drawText(text, getWidth() / 2F, itemCenter + textBounds.height() / 2F, paint);
        }
    }

    /**
     * 显示文字：IPickerViewData 取 getPickerViewText，DateAndTimeBean 取 getListItem，其余取 toString
     */
    private String getContentText(Object item) {
        // A null item, which the adapter returns for an index out of range, makes onDraw skip the
        // row.
        if (item == null) {
            return null;
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        if (item instanceof DateAndTimeBean) {
            return ((DateAndTimeBean) item).getListItem();
        }
        return item.toString();
    }
}
