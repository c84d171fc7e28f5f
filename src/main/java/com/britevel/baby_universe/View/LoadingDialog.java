package com.britevel.baby_universe.View;

import android.app.Dialog;
import android.content.Context;

import com.britevel.baby_universe.R;

/**
 * Spinner shown while a game screen opens; the caller dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.HomeDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
