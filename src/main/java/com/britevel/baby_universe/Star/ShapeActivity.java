package com.britevel.baby_universe.Star;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Finish screen of a body, opened with the int extra "star": 3 from Venus, 10 from the Neptune
 * puzzle. It shows the finished body's picture, then the cheer, the flowers and the next-star
 * dialog of that star, and raises the star level from star to star + 1.
 */
public class ShapeActivity extends BaseActivity {
    private ImageView shapePic, starClose;
    private RelativeLayout starDialog, starFlowers;
    private ImageButton starNext;
    private SoundPlayer player;
    private int star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape);
        initView();

        star = getIntent().getIntExtra("star", 10);
        if (star == 3) {
            shapePic.setImageResource(R.drawable.know_venus_img);
        } else {
            shapePic.setImageResource(R.drawable.know_neptune_img);
        }
        player = new SoundPlayer(this);
        // Next opens the body after this star (3 -> Earth, 10 -> Home); close replays it (3 ->
        // Venus, 10 -> Neptune).
        ActivityUtils.starNext(player, this, star, starNext, starClose, starDialog);

        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.big);
        shapePic.startAnimation(scaleAnimation);

        // The picture shows alone for 1 s before the dialog.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);
            }
        }, 1000);
    }

    /**
     * Timer threads post here, so the views change on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                player.playYes();
                Common.flowers(ShapeActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                starDialog.bringToFront();
                // Raised only from the finished star, so a replay never lowers a higher level.
                if (DataInfo.getLevel(ShapeActivity.this, DataInfo.Star) == star) {
                    DataInfo.setLevel(ShapeActivity.this, DataInfo.Star, star + 1);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        shapePic = findViewById(R.id.shape_pic);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
    }

    //返回首页
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pauseAll();
    }
}
