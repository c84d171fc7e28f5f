/*
 * Builds the settings screen, which enters with an explode transition. Tapping set_about,
 * set_secret or set_giveback loads that item's picture into the one shared dialog view and shows
 * the isout overlay, and set_back hides the overlay again. set_close stops the music through
 * MainActivity.m and finishes every activity through ActivityCollector. set_share opens the system
 * chooser to send a text, and back_set finishes only this screen.
 */
package com.britevel.universe;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britevel.universe.baseall.ActivityCollector;
import com.britevel.universe.baseall.BaseActivity;

public class SetActivity extends BaseActivity
{
    /**
     * dialog sits inside the isout overlay, and every item reuses this single overlay.
     */
    private ImageView back_set,dialog;
    private RelativeLayout isout;
    private ImageButton set_back;
    private ImageView set_about,set_close,set_giveback,set_share,set_secret;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        // The explode transition runs on entry because MainActivity starts this screen with
        // scene-transition options.
        getWindow().setEnterTransition(new Explode());
        back_set.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        set_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // This depends on MainActivity having set m. That is the case here, because this
                // screen is opened only from MainActivity's set button. The music is stopped
                // before the activities finish.
                MainActivity.m.stopBackgroundMusic();//关闭音乐
                ActivityCollector.finishAll();
            }
        });
        set_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setImageResource(R.drawable.set_about_words);
                isout.setVisibility(View.VISIBLE);
            }
        });
        set_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setImageResource(R.drawable.set_secret_words);
                isout.setVisibility(View.VISIBLE);
            }
        });
        set_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only hides the overlay. The dialog keeps its last picture until another
                // item replaces it.
                isout.setVisibility(View.GONE);
            }
        });
        set_giveback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.setImageResource(R.drawable.set_tel);
                isout.setVisibility(View.VISIBLE);
            }
        });
        set_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is a plain-text send intent. createChooser shows the app picker every time,
                // with the given title.
                Intent shareIntent=new Intent(Intent.ACTION_SEND);
               shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,"www.share-host.example/hxyz/share.jpg");
                startActivity(Intent.createChooser(shareIntent, "幻想宇宙"));
            }
        });
    }
    private void initView()
    {
        back_set=findViewById(R.id.back_set);
        set_about=findViewById(R.id.set_about);
        set_giveback=findViewById(R.id.set_giveback);
        set_close=findViewById(R.id.set_close);
        set_share=findViewById(R.id.set_share);
        set_secret=findViewById(R.id.set_secret);
        isout=findViewById(R.id.isout);
        dialog=findViewById(R.id.dialog);
        set_back=findViewById(R.id.set_back);
    }
}
