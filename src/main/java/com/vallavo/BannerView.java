/*
 * Horizontal RecyclerView banner that pages one item at a time and advances on its own every five
 * seconds. When scrolling settles, the scroll listener reads the fully visible page and reports it
 * to the page listener. It then stores the page in currCp, restarts the timer and updates the
 * bound DotIndicator. Attach and detach push "att" and "det" into a BehaviorSubject, and each
 * timer is bound until "det", so it stops once the view leaves the window. The listener, the timer
 * and the attach restore all share currCp.
 */
package com.vallavo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.vallavo.indicator.DotIndicator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

public class BannerView extends RecyclerView {
    private DotIndicator dotIndicator;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout and snapping are set up only when the view is inflated, since onFinishInflate
        // runs only then.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(linearLayoutManager);
        final SnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(this);
        this.addOnScrollListener(onScrollListener);
    }

    public void bindIndicator(DotIndicator dotIndicator) {
        this.dotIndicator = dotIndicator;
    }

    OnPageSelectListener onPageSelectListener;

    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        this.onPageSelectListener = onPageSelectListener;
    }

    /**
     * 滚动监听
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Only the settled state counts, so one swipe reports once rather than on every
            // scrolled pixel.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    // This can be NO_POSITION; the page listener and the indicator still receive
                    // it, but currCp keeps its last valid value.
                    int cp = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (onPageSelectListener != null) onPageSelectListener.onSelected(BannerView.this, cp);
                    if (cp != RecyclerView.NO_POSITION) currCp = cp;
                    // Restarting the timer gives a fresh five-second wait after each manual or
                    // automatic page change.
                    setTimer();
                    setIndicatorNum(cp);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    };


    @Override
    @SuppressLint("CheckResult")
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleSubject.onNext(ATT);
        // Restores the page last reached, by the timer or a swipe, when the view is re-attached.
        scrollToPosition(currCp);
        setIndicatorNum(currCp);
        setTimer();
    }

    String ATT = "att";
    String DET = "det";
    private final BehaviorSubject<String> lifecycleSubject = BehaviorSubject.create();

    Disposable subscribe;
    /**
     * The first attach scrolls to index 1, not 0.
     */
    int currCp = 1;

    private void setTimer() {
        // The previous interval is disposed, so only one timer ticks at a time.
        if (subscribe != null) {
            if (!subscribe.isDisposed()) subscribe.dispose();
            subscribe = null;
        }
        // The first tick comes after five seconds and then one every five; interval emits off the
        // main thread, so ticks are moved to the main thread before scrolling.
        subscribe = Observable.interval(5, 5, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(DET))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Adapter adapter = getAdapter();
                        if (adapter == null) return;
                        currCp++;
                        // Wraps around: with 3 items, currCp goes 1, 2, then 0.
                        if (currCp > adapter.getItemCount() - 1) currCp = 0;
                        smoothScrollToPosition(currCp);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * @param num 第几个
     */
    public void setIndicatorNum(int num) {
        // Does nothing until an indicator is bound.
        if (dotIndicator != null) dotIndicator.setCurrentSelection(num);
    }

    @CheckResult
    @NonNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull String event) {
        // The returned transformer completes the stream when lifecycleSubject emits the given
        // event.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Emitting DET ends the timer stream bound in setTimer.
        lifecycleSubject.onNext(DET);
    }

    public interface OnPageSelectListener {
        void onSelected(BannerView bannerView, int cp);
    }
}
