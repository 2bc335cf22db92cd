/*
 * Adds only the XML constructor; every behaviour comes unchanged from CommendPictureGridView.
 */
package com.synolix.mgc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 餐厅详情标签网格：放在 ScrollView 中，按内容撑开高度，与 CommendPictureGridView 相同。
 */
public class SymbolGridView extends CommendPictureGridView {

    public SymbolGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
