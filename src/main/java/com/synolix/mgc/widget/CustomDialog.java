/*
 * Static helper that shows an AlertDialog list and reports the tapped index to a listener; no
 * state is kept between calls.
 */
package com.synolix.mgc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 列表选择对话框
 */
public class CustomDialog {

    /**
     * 显示一个带标题的列表对话框，点击某一项后关闭并回调其位置
     *
     * @param title    标题
     * @param items    列表项，如 R.array.select_picture_arrays（0 = 相机，1 = 相册）
     * @param listener 点击回调
     */
    public static void showListDialog(Context context, String title, String[] items,
                                      final DialogItemClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index into items; the dialog is dismissed
                        // before the listener runs, and with a null listener the tap only
                        // dismisses.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.confirm(which);
                        }
                    }
                })
                .show();
    }

    public interface DialogItemClickListener {
        void confirm(int position);
    }
}
