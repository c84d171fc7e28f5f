package com.britevel.baby_universe.View;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.britevel.baby_universe.R;
import com.qmuiteam.qmui.link.QMUILinkTouchMovementMethod;

/**
 * Agreement dialog: a title, a text whose touchable spans react to taps, and two buttons. Either
 * button closes the dialog and passes its click on to the listener.
 */
public class AgreementDialog extends Dialog {
    private TextView tvTitle, tvContent, tvOk, tvNo;
    private View.OnClickListener listener;

    /**
     * The spannable text is shown when given, the plain content otherwise.
     */
    public AgreementDialog(Context context, SpannableString spannableString, String content, String title) {
        super(context, R.style.HomeDialog);
        setContentView(R.layout.dialog_agreement);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_dialog_title);
        tvContent = findViewById(R.id.tv_dialog_content);
        tvOk = findViewById(R.id.tv_dialog_ok);
        tvNo = findViewById(R.id.tv_dialog_no);
        tvTitle.setText(title);
        if (spannableString != null) {
            tvContent.setText(spannableString);
        } else {
            tvContent.setText(content);
        }
        // Lets the QMUITouchableSpans of the text take taps and show their pressed colours.
        tvContent.setMovementMethod(QMUILinkTouchMovementMethod.getInstance());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        tvOk.setOnClickListener(click);
        tvNo.setOnClickListener(click);
    }

    public void setBtName(String ok, String no) {
        tvOk.setText(ok);
        tvNo.setText(no);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
