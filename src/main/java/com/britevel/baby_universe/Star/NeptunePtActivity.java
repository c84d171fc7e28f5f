/*
 * Runs a 3×3 sliding-tile puzzle of a picture. imageIndex maps each of the nine grid cells,
 * numbered row by row from 0, to the tile it shows, and blankSwap and blankImgId track the empty
 * cell. onCreate wires the views, starts the music on a first visit and shuffles imageIndex with
 * Random(). Each tap goes through onClick to move(), which slides a neighbouring tile into the
 * blank and then lets GameOver() compare imageIndex with 0 to 8. When every cell matches, the full
 * picture animates and a timer opens ShapeActivity; the reset button restarts this screen with the
 * "first" flag false, so the music is not created again.
 */
package com.britevel.baby_universe.Star;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.SoundPlayer;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NeptunePtActivity extends BaseActivity implements View.OnClickListener {
    private ImageView neptuneHome, neptuneKnow, originalPicture, btnReset, btnQ;
    private LinearLayout linearLayout2;
    private ImageButton ib0000, ib0001, ib0002;
    private ImageButton ib0100, ib0101, ib0102;
    private ImageButton ib0200, ib0201, ib0202;
    private boolean timeSwitch = true;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by onPause when it pauses music that is playing, so onResume restarts mediaPlayer
     * only in that case.
     */
    private boolean musicPaused;
    /**
     * Created only when the puzzle is solved and null until then, which onDestroy checks before
     * cancelling.
     */
    private Timer timer;
    private int imageX = 3;                // 游戏的行
    private int imageY = 3;                // 游戏的列
    private int imgCount = imageX * imageY;     // 图片的个数
    private int length = imgCount;
    /**
     * blankSwap starts at 8, the bottom-right cell, which Random() never moves, and blankImgId
     * names the button in that cell; move() updates both together.
     */
    private int blankSwap = length - 1;                 // 空图块的位置
    private int blankImgId = R.id.ib_02_02;            // 空图块的ID
    /**
     * imageIndex[cell] is the tile number shown at that cell, and the puzzle counts as solved when
     * imageIndex[i] equals i for every i.
     */
    private int imageIndex[] = {0, 1, 2, 3, 4, 5, 6, 7, 8}; // 图片索引

    /**
     * Drawable for each tile number, always looked up as imageId[imageIndex[cell]].
     */
    private int[] imageId = {R.drawable.neptune_img1, R.drawable.neptune_img2, R.drawable.neptune_img3, R.drawable.neptune_img4, R.drawable.neptune_img5,
            R.drawable.neptune_img6, R.drawable.neptune_img7, R.drawable.neptune_img8, R.drawable.neptune_img9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neptune_pt);
        initView();
        player = new SoundPlayer(this);
        // A missing extra defaults to true, so only the restart from the reset button, which sets
        // it false, skips creating mediaPlayer; it then stays null, which onPause and onDestroy
        // check for.
        if (getIntent().getBooleanExtra("first", true)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.neptune_game2);
            mediaPlayer.start(); // no need to call prepare(); create() does that for you
        }

        // btnQ is looked up at the end of initView, so this listener must be set after initView.
        // Holding it down shows the original picture and lifting shows the grid again; returning
        // true keeps the rest of the gesture coming to this listener.
        btnQ.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        originalPicture.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        originalPicture.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });
        // Shuffles only after initView, since Random() writes into the nine buttons.
        Random();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NeptuneActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in); //淡出淡入动画效果;
    }

    /*
     * 随机打乱图片
     * @return  void
     */
    private void Random() {
        int right;
        // Makes twenty swaps of two different positions. nextInt(length - 1) returns 0 to 7, so
        // cell 8, where blankSwap starts, keeps tile 8 through the shuffle.
        for (int i = 0; i < 20; i++) {
            int left = new Random().nextInt(length - 1);
            // Draws again until right differs from left, so each round really exchanges two tiles.
            while (true) {
                right = new Random().nextInt(length - 1);
                if (left != right)
                    break;
            }
            Swap(left, right);
        }
        // Shows the shuffled order: each button gets the drawable of the tile number now held for
        // its cell.
        ib0000.setImageDrawable(getResources().getDrawable(imageId[imageIndex[0]]));
        ib0001.setImageDrawable(getResources().getDrawable(imageId[imageIndex[1]]));
        ib0002.setImageDrawable(getResources().getDrawable(imageId[imageIndex[2]]));
        ib0100.setImageDrawable(getResources().getDrawable(imageId[imageIndex[3]]));
        ib0101.setImageDrawable(getResources().getDrawable(imageId[imageIndex[4]]));
        ib0102.setImageDrawable(getResources().getDrawable(imageId[imageIndex[5]]));
        ib0200.setImageDrawable(getResources().getDrawable(imageId[imageIndex[6]]));
        ib0201.setImageDrawable(getResources().getDrawable(imageId[imageIndex[7]]));
        ib0202.setImageDrawable(getResources().getDrawable(imageId[imageIndex[8]]));
    }

    /*
     * 将随机生成的两个数组交换位置
     * @param Left   生成的左值
     * @param Right  生成的右值
     * @return       void
     */
    private void Swap(int Left, int Right) {
        int temp;
        // Exchanges the tile numbers at two cell positions; the buttons are not redrawn here.
        temp = imageIndex[Left];
        imageIndex[Left] = imageIndex[Right];
        imageIndex[Right] = temp;
    }

    private void initView(){
        neptuneHome = findViewById(R.id.neptunept_back);
        neptuneKnow = findViewById(R.id.neptunept_know);
        linearLayout2 = findViewById(R.id.linearLayout2);
        ib0000 = findViewById(R.id.ib_00_00);
        ib0001 = findViewById(R.id.ib_00_01);
        ib0002 = findViewById(R.id.ib_00_02);
        ib0100 = findViewById(R.id.ib_01_00);
        ib0101 = findViewById(R.id.ib_01_01);
        ib0102 = findViewById(R.id.ib_01_02);
        ib0200 = findViewById(R.id.ib_02_00);
        ib0201 = findViewById(R.id.ib_02_01);
        ib0202 = findViewById(R.id.ib_02_02);
        originalPicture = findViewById(R.id.iv_yuantu);
        btnReset = findViewById(R.id.btn_reset);

        // All nine cells, the reset button and the two navigation images report to onClick in this
        // activity.
        ib0000.setOnClickListener(this);
        ib0001.setOnClickListener(this);
        ib0002.setOnClickListener(this);
        ib0100.setOnClickListener(this);
        ib0101.setOnClickListener(this);
        ib0102.setOnClickListener(this);
        ib0200.setOnClickListener(this);
        ib0201.setOnClickListener(this);
        ib0202.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        neptuneHome.setOnClickListener(this);
        neptuneKnow.setOnClickListener(this);
        btnQ = findViewById(R.id.btn_q);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPaused) {
            mediaPlayer.start();
            musicPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 重新开始时不会创建背景音乐
        // Music still playing is paused and remembered so that onResume plays it on.
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            musicPaused = true;
        }
        player.pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Each cell button passes its own ID and its row-major position (row times 3 plus column)
        // to move().
        switch (v.getId()) {
            case R.id.ib_00_00:
                move(R.id.ib_00_00, 0);
                break;
            case R.id.ib_00_01:
                move(R.id.ib_00_01, 1);
                break;
            case R.id.ib_00_02:
                move(R.id.ib_00_02, 2);
                break;
            case R.id.ib_01_00:
                move(R.id.ib_01_00, 3);
                break;
            case R.id.ib_01_01:
                move(R.id.ib_01_01, 4);
                break;
            case R.id.ib_01_02:
                move(R.id.ib_01_02, 5);
                break;
            case R.id.ib_02_00:
                move(R.id.ib_02_00, 6);
                break;
            case R.id.ib_02_01:
                move(R.id.ib_02_01, 7);
                break;
            case R.id.ib_02_02:
                move(R.id.ib_02_02, 8);
                break;
            case R.id.btn_reset:
                Intent restart = new Intent(this, NeptunePtActivity.class);
                restart.putExtra("first", false);
                startActivity(restart);
                finish();
                overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in); //淡出淡入动画效果;
                break;
            case R.id.neptunept_back:
                Intent intent = new Intent(this, NeptuneActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in); //淡出淡入动画效果;
                break;
            case R.id.neptunept_know:
                // Unlike the back path this does not call finish, so the puzzle stays underneath
                // the knowledge screen.
                Intent knowledge = new Intent(this, KnowledgeActivity.class);
                knowledge.putExtra("star",10);
                startActivity(knowledge);
                break;
        }
    }

    /**
     * 移动图片
     *
     * @param tappedId 点击的图块ID
     * @param swap    点击的图块位置
     */
    public void move(int tappedId, int swap) {
        // Turns a position into row and column: for swap 5, x = 1 and y = 2; a blank at 8 gives
        // blankX = 2 and blankY = 2.
        int x = swap / imageX;       // 点击的行
        int y = swap % imageY;       // 点击的列
        int blankX = blankSwap / imageX;  // 空图块的行
        int blankY = blankSwap % imageY;  // 空图块的列
        int differenceX = Math.abs(x - blankX);
        int differenceY = Math.abs(y - blankY);

        // Only a cell one step away horizontally or vertically can move. With the numbers above,
        // differenceX = 1 and differenceY = 0, so cell 5 slides down; cell 4 would give 1 and 1
        // and the tap does nothing.
        if (differenceX == 0 && differenceY == 1 || differenceX == 1 && differenceY == 0) {
            ImageButton tappedBtn = findViewById(tappedId);
            // The tapped cell becomes the new blank, so it is hidden, while the old blank button
            // is shown with the tapped tile's image.
            tappedBtn.setVisibility(View.INVISIBLE);

            ImageButton blankBtn = findViewById(blankImgId);
            Drawable drawable = getResources().getDrawable(imageId[imageIndex[swap]]);
            blankBtn.setImageDrawable(drawable);
            blankBtn.setVisibility(View.VISIBLE);

            // Keeps imageIndex in step with the screen; it has to run before blankSwap changes,
            // since it needs both old positions.
            Swap(swap, blankSwap);

            blankSwap = swap;
            blankImgId = tappedId;

            // Checked after every accepted move, so the first move that restores the order ends
            // the game.
            GameOver();
        }
    }

    /**
     * 游戏结束
     */
    private void GameOver() {
        boolean solved = true;
        // Every cell is checked, so any single misplaced tile leaves solved false.
        for (int i = 0; i < imgCount; i++) {
            if (imageIndex[i] != i) {
                solved = false;
            }
        }
        if (solved) {
            timeSwitch = false;
            // Hides the grid and shows the full picture in its place for the finishing animation.
            linearLayout2.setVisibility(View.GONE);
            originalPicture.setVisibility(View.VISIBLE);
            player.playRight();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.neptune_img);
            originalPicture.startAnimation(animation);
            // java.util.Timer runs this on its own thread 1900 ms later, after the finish
            // animation has started. onDestroy cancels it, so a screen left before then opens
            // nothing.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    Intent intent = new Intent(NeptunePtActivity.this, ShapeActivity.class);
                    intent.putExtra("star",10);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in); //淡出淡入动画效果;
                }
            }, 1900);
        }
    }

}
