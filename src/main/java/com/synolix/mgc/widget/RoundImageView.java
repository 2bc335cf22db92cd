/*
 * Only forwards the XML constructor, so all clipping and drawing come from RoundRectImageView.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片（餐厅详情推荐图片），与 RoundRectImageView 相同。
 */
public class RoundImageView extends RoundRectImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
