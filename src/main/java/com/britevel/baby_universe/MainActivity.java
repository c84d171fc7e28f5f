/*
 * Launch screen. It spins the black-hole image and reads a "isFirstUse" flag from
 * SharedPreferences. On first use it shows an agreement dialog whose text has two tappable titles,
 * each opening an image dialog. Agreeing clears the flag and starts a thread that waits 2 s and
 * then opens HomeActivity. Declining finishes the activity. On later launches it starts
 * OpenAdActivity at once.
 */
package com.britevel.baby_universe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.View.AgreementDialog;
import com.britevel.baby_universe.View.ImgDialog;
import com.britevel.baby_universe.ad.OpenAdActivity;

public class MainActivity extends BaseActivity {
    private ImageView blackHole;
    /**
     * Defaults to true when the key has never been written, so a fresh install sees the dialog.
     */
    private boolean isFirstUse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        blackHole = findViewById(R.id.black_hole);
        final SharedPreferences preferences = getSharedPreferences("isFirstUse", MODE_PRIVATE);
        isFirstUse = preferences.getBoolean("isFirstUse", true);
        // Only prepared here; it starts only from the agree button. It sleeps 2000 ms, then opens
        // HomeActivity and finishes this screen.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);
        blackHole.startAnimation(anim);
        if (isFirstUse) {
            //点击事件的定义
            AgreementDialog agreementDialog = new AgreementDialog(this, generateSp("感谢您信任并使用诗来诗往软件，本软件尊重并保护所有使用服务用户的个人隐私权。请阅读《幻想宇宙用户协议》和《幻想宇宙隐私政策》点击同意即视为已阅读和同意用户协议和隐私政策"), null, "温馨提示");
            agreementDialog.setBtName("同意", "不同意");
            agreementDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_dialog_ok:
                            // Storing false makes later launches take the OpenAdActivity branch;
                            // apply writes in the background.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isFirstUse", false);
                            editor.apply();
                            thread.start();
                            break;
                        case R.id.tv_dialog_no:
                            finish();
                            break;
                    }
                }
            });
            agreementDialog.show();
        } else {
            Intent intent = new Intent(getApplicationContext(), OpenAdActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Turns every occurrence of the two bracketed titles into a touchable span with the same blue
     * and white colour set. Tapping the user-terms title opens an ImgDialog of deal_user, and
     * tapping the privacy title opens deal_privacy.
     */
    private SpannableString generateSp(String string) {
        SpannableString spannableString = new SpannableString(string);
        int start = 0;
        while (true) {
            int index = string.indexOf("《幻想宇宙用户协议》", start);
            if (index > -1) {
                // The searched literal is 10 characters long, brackets included, so index + 10
                // ends the span right after the closing bracket.
                int end = index + 10;
                spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue), getResources().getColor(R.color.white), getResources().getColor(R.color.white)) {
                    @Override
                    public void onSpanClick(View view) {
                        ImgDialog dialog = new ImgDialog(MainActivity.this, R.drawable.deal_user, 1);
                        dialog.show();
                    }
                }, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The next search starts after this match, so matches are never counted twice; the
                // loop ends when indexOf returns -1.
                start = end;
            } else break;
        }
        // Second pass works the same way for the privacy title, with its own start offset.
        int startPrivacy = 0;
        while (true) {
            int indexPrivacy = string.indexOf("《幻想宇宙隐私政策》", startPrivacy);
            if (indexPrivacy > -1) {
                int end = indexPrivacy + 10;
                spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.blue), getResources().getColor(R.color.blue), getResources().getColor(R.color.white), getResources().getColor(R.color.white)) {
                    @Override
                    public void onSpanClick(View view) {
                        ImgDialog dialog = new ImgDialog(MainActivity.this, R.drawable.deal_privacy, 1);
                        dialog.show();
                    }
                }, indexPrivacy, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                startPrivacy = end;
            } else {
                break;
            }
        }
        return spannableString;
    }
}
