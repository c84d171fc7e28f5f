package com.britevel.baby_universe.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.britevel.baby_universe.R;

/**
 * Shows one image. Type 1 is a long page (agreements, about) in a scrolling view, type 2 a small
 * card (feedback). A tap on the image closes it.
 */
public class ImgDialog extends Dialog {

    public ImgDialog(Context context, int drawable, int type) {
        super(context, R.style.HomeDialog);
        setContentView(type == 1 ? R.layout.dialog_img_long : R.layout.dialog_img_small);
        setCanceledOnTouchOutside(true);
        ImageView img = findViewById(R.id.dialog_img);
        img.setImageResource(drawable);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
