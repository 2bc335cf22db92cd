/*
 * Timer task that plays out a fling on a WheelView one step per run. The first run clamps the
 * fling velocity to ±2000. Each later run shifts the wheel's totalScrollY by a hundredth of the
 * current velocity, asks the view's handler to redraw, then moves the velocity 20 closer to zero.
 * Once the velocity is within 20 of zero, the task cancels the view's scheduled future and posts
 * the smooth-scroll message.
 */
package com.synolix.mgc.widget.dateAndTimePickerWheelView.widget.lib;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {

    final float velocityY;
    final WheelView loopView;
    float currentVelocity;

    InertiaTimerTask(WheelView loopView, float velocityY) {
        super();
        this.loopView = loopView;
        this.velocityY = velocityY;
        // MAX_VALUE marks that the first run has not yet clamped velocityY.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;

            }
        }

        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            // smooth scroll message
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // For example, a velocity of 2000 gives dy 20, which lowers totalScrollY by 20.
        int dy = (int) ((currentVelocity * 10F) / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - dy;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // Within 0.3 of an item from an end, that bound moves to the position before this
            // step, so the clamp below stops the wheel where it was.
            if (loopView.totalScrollY - itemHeight * 0.3 < top) {
                top = loopView.totalScrollY + dy;
            } else if (loopView.totalScrollY + itemHeight * 0.3 > bottom) {
                bottom = loopView.totalScrollY + dy;
            }

            if (loopView.totalScrollY <= top) {
                // Velocity 40 drops to 20 below, so the next run stops and settles the wheel.
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        // invalidate message
        loopView.handler.sendEmptyMessage(1000);
    }

}
