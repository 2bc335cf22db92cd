/*
 * A dialog in the DialogStyle theme that shows a loading layout with a message text.
 */
package com.synolix.mgc.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synolix.mgc.R;

public class LoadingDialog extends Dialog {


    private String mMessage;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoadingDialog(Context context, String msg) {
        this(context,R.style.DialogStyle);
        this.mMessage=msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.loading_dialog, null);
        TextView tv = view.findViewById(R.id.tvLoadingText);
        // The message is applied when the dialog is first created, so it must be passed to the
        // constructor; the themeResId constructor leaves it null.
        tv.setText(mMessage);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }
}
