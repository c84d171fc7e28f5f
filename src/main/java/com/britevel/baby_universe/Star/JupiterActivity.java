/*
 * A painting game screen: the child picks one of four paint tiles and drags a finger to paint onto
 * an off-screen bitmap that is as large as the drawing view. When the finger lifts, the code
 * measures how much of the board still shows one fixed color. Once enough has been painted, a
 * handler message sets success and pulses the camera button. Tapping the camera checks storage
 * permissions, lays a background image over the painting, and shows and saves the result; after a
 * delay it opens the completion dialog and raises the stored level from 7 to 8. Timers post
 * numbered messages (4, 5, 6) to mHandler so that these view changes run on the main thread.
 */
package com.britevel.baby_universe.Star;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JupiterActivity extends BaseActivity {
    private ImageView jupiterDraw,jupiterPage,jupiterHome,jupiterKnow;
    private RelativeLayout starDialog,starFlowers;
    private ImageButton starNext;
    private ImageView starClose;
    private ImageView jupiterRed,jupiterWhite,jupiterBrow,jupiterBlue;  //颜料盘
    private ImageView jupiterCamera,jupiterPic;  //相机
    /**
     * Counts calls to checkPermission. Only the first call that finds a permission missing asks
     * the system directly; later calls show an explanation dialog first.
     */
    private int times=0;
    private Paint paint;
    /**
     * The painted board, created on the first touch or by getImg and then reused. getImg draws the
     * background into this same bitmap, so later coverage checks see the combined pixels.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private SoundPlayer player;
    private int brushSound,finishedSound;
    private int width;
    private int height;
    private final int REQUEST_PERMISSION = 0;
    /**
     * The slide distance of a raised paint tile: 50dp converted to pixels in onCreate.
     */
    private float translationY;
    private boolean cameraTapped;
    private MediaPlayer mediaPlayer;
    /**
     * Set only when onPause actually stopped music that was playing, so onResume does not restart
     * a track that had already ended.
     */
    private boolean musicPaused;
    /**
     * One flag per tile, in the order red, white, brown, blue. Red starts at 1 to match
     * out(jupiterRed) in onCreate.
     */
    private int[] translation = {1, 0, 0, 0};  // 1 表示可以翻回去
    /**
     * Set by message 5 once enough of the board is painted. It switches the finger-up branch in
     * the touch handler and enables the completion timer on the camera tap.
     */
    private boolean success=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jupiter);
        initView();
        cameraTapped=false;
        paint = new Paint();
        // Red is the default brush, matching the red tile that is raised at start.
        paint.setColor(getResources().getColor(R.color.jupiter_red));
        paint.setStrokeWidth(18);
        player = new SoundPlayer(this);
        translationY = Common.dip2px(this, 50);
        mediaPlayer = MediaPlayer.create(this, R.raw.jupiter_game);
        mediaPlayer.start(); //背景音乐
        // Declared final so that the camera's anonymous click listener can capture it.
        final int cameraSound=player.load(R.raw.mars_kaci);  //拍照音效
        brushSound=player.load(R.raw.draw);  //笔刷音效
        finishedSound=player.load(R.raw.jupiter_pic); //漂亮的成品音效

        //星球返回键，主页
        ActivityUtils.StarJump(this,jupiterHome,jupiterKnow,7);
        //通关后操作
        ActivityUtils.starNext(player,this,7,starNext,starClose,starDialog);
        out(jupiterRed);
        jupiterRed.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The color changes on every tap, but the slide animation runs only when
                        // this tile is not already raised, so tapping it again does nothing
                        // visible.
                        paint.setColor(getResources().getColor(R.color.jupiter_red));
                        if (translation[0] == 0) {
                            selectTile(jupiterRed);
                            translation[0] = 1;
                        }
                    }
                }
        );
        jupiterWhite.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paint.setColor(Color.WHITE);
                        if (translation[1] == 0) {
                            selectTile(jupiterWhite);
                            translation[1] = 1;
                        }
                    }
                }
        );
        jupiterBrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paint.setColor(getResources().getColor(R.color.jupiter_brow));
                        if (translation[2] == 0) {
                            selectTile(jupiterBrow);
                            translation[2] = 1;
                        }
                    }
                }
        );
        jupiterBlue.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paint.setColor(getResources().getColor(R.color.jupiter_blue));
                        if (translation[3] == 0) {
                            selectTile(jupiterBlue);
                            translation[3] = 1;
                        }
                    }
                }
        );

        //在画板上涂色
        jupiterDraw.setOnTouchListener(
                new View.OnTouchListener() {
                    private float startX;
                    private float startY;
                    Timer timer;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            // Records the stroke's start point; each following ACTION_MOVE then
                            // draws from it.
                            case MotionEvent.ACTION_DOWN:
                                startX = event.getX();
                                startY = event.getY();
                                timer = new Timer();
                                // Plays the brush sound at once and every 3500 ms while the finger
                                // is down. ACTION_UP or ACTION_CANCEL cancels it. A second
                                // ACTION_DOWN before either would replace the reference and leave
                                // the first timer running.
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        player.play(brushSound); //循环播放
                                    }
                                }, 0, 3500);
                                // Created lazily, using the size read in onWindowFocusChanged;
                                // before that event arrives, width and height are still 0.
                                if (bitmap == null) {
                                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //要创建和画板一样大的bitmap
                                    canvas = new Canvas(bitmap);
                                    canvas.drawColor(getResources().getColor(R.color.jupiter_draw)); //背景色
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                //X Y 中间过度值
                                float dX = event.getX();
                                float dY = event.getY();
                                // Draws a segment from the last point to the current one, then
                                // moves the last point forward. This joins successive moves into
                                // one continuous stroke, and setImageBitmap shows the updated
                                // board.
                                canvas.drawLine(startX, startY, dX, dY, paint);
                                //start赋值
                                startX = dX;
                                startY = dY;
                                jupiterDraw.setImageBitmap(bitmap);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                timer.cancel();
                                timer.purge();
                                player.pauseAll();
                                if (!success) {
                                    //放开之后判断
                                    if (getScratchPercentage() <= 0.76&&!cameraTapped) {
                                        Message message = new Message();
                                        message.what = 5;
                                        mHandler.sendMessage(message);
                                    }
                                    else if (getScratchPercentage() <= 0.008&&cameraTapped) {
                                        Message message = new Message();
                                        message.what = 5;
                                        mHandler.sendMessage(message);
                                    }
                                }
                                else{
                                    Animation anim=AnimationUtils.loadAnimation(JupiterActivity.this,R.anim.big);
                                    jupiterCamera.startAnimation(anim);
                                }
                                break;
                        }
                        return true;
                    }
                }
        );
        //点击拍照
        jupiterCamera.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cameraTapped switches the coverage limit in the touch handler, and it never
                        // goes back to false.
                        if(!cameraTapped){
                            cameraTapped=true;
                        }
                        // checkPermission runs on every tap, success or not, so a photo is
                        // composed and saved even before the board is finished.
                        player.play(cameraSound);
                        checkPermission();  //检查权限
                        // Only after success does the completion dialog follow, 1500 ms later
                        // through message 6; the one-shot timer cancels itself after its single
                        // run.
                        if(success){
                            final Timer timer=new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 6;
                                    mHandler.sendMessage(message);
                                    timer.cancel();
                                }
                            },1500);
                        }
                    }
                }
        );
    }

    /**
     * Animates the tile from its current offset up to -translationY; in() animates it back to 0.
     */
    private void out(ImageView image){
        ObjectAnimator animator=ObjectAnimator.ofFloat(image,"translationY",-translationY);
        animator.start();
    }

    private void in(ImageView image){
        ObjectAnimator animator=ObjectAnimator.ofFloat(image,"translationY",0f);
        animator.start();
    }

    //找到现在按下的，判断当前的是否为1，出去，返回原位
    private void selectTile(ImageView image) {
        out(image);
        for (int i = 0; i < 4; i++) {
            if (translation[i] == 1) {
                switch (i) {
                    case 0:
                        in(jupiterRed);
                        break;
                    case 1:
                        in(jupiterWhite);
                        break;
                    case 2:
                        in(jupiterBrow);
                        break;
                    case 3:
                        in(jupiterBlue);
                        break;
                }
                translation[i] = 0;
            }
        }
    }

    //在原图上添加手绘,bitmap 重合之后的图
    private Bitmap getImg() {
        Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_jupiter);
        Bitmap scaled = Common.newBitmap(background, width, height);  //按适配比例
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //要创建和画板一样大的bitmap
            canvas = new Canvas(bitmap);
            canvas.drawColor(getResources().getColor(R.color.jupiter_draw));
        }
        canvas.drawBitmap(scaled, 0, 0, null);
        canvas.save();
        canvas.restore();
        // background and scaled are recycled only after drawBitmap has copied their pixels onto
        // the canvas.
        background.recycle();
        scaled.recycle();
        return bitmap;  //合在一起的bitmap
    }

    /**
     * Called from the camera tap and again from onRequestPermissionsResult, which gives the flow a
     * loop: a grant leads to the save branch, and a denial leads to the dialog, because times is
     * then past 1.
     */
    private void checkPermission() {
        times++;
        List<String> permissionsList = new ArrayList<>();
        // Below M the permissions are granted at install, so the list stays empty there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        //检查是否拿到权限
        if (permissionsList.size() != 0) {
            if(times==1) {
                requestPermissions(permissionsList.toArray(new String[0]), REQUEST_PERMISSION);
            }
            else{
                // The positive button asks again with the same missing list; the negative button
                // closes the activity.
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle("提示")
                        .setMessage("获取不到授权，APP将无法正常使用，请允许APP获取权限！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSION);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        } else {
            //已获得权限
            jupiterPic.setVisibility(View.VISIBLE);
            Bitmap bitmap = getImg();
            jupiterPic.setImageBitmap(bitmap);
            ObjectAnimator animator=ObjectAnimator.ofFloat(jupiterPic,"rotation",10);
            animator.start();
            saveImageToGallery(getApplicationContext(), bitmap);
            final Timer timer=new Timer();
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 4;
                            mHandler.sendMessage(message);
                            timer.cancel();
                        }
                    }, 1000
            );
        }
    }

    //保存图片到系统相册
    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File filePath = Environment.getExternalStorageDirectory().getAbsoluteFile();
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        // A millisecond timestamp name makes each save a new file, unless two saves fall in the
        // same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(filePath, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
        }
        // 其次把文件插入到系统图库
        try {
            // insertImage copies the file into the media store, using fileName as the title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            Toast.makeText(context, "保存成功，请在相册中查看", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    //未涂色部分所占比例
    private float getScratchPercentage() {
        //计数初始化
        int erasePointCount = 0;
        int totalPointCount = 0;
        int backgroundColor = 0xFFF5F3F3;
        int relx = 9;
        int rely = 9;
        //通过颜色对比判断，减少循环提高性能
        for (int x = relx; x < width; x += relx) {
            for (int y = rely; y < height; y += rely) {
                int testPixel = bitmap.getPixel(x, y);
                if (testPixel == backgroundColor) {
                    erasePointCount++;
                }
                totalPointCount++;
            }
        }
        return (float) erasePointCount / totalPointCount;
    }

    //点击按钮返回
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    private void initView() {
        jupiterDraw = findViewById(R.id.jupiter_draw);
        jupiterPage = findViewById(R.id.jupiter_page);
        jupiterHome = findViewById(R.id.jupiter_home);
        jupiterKnow = findViewById(R.id.jupiter_know);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);

        jupiterRed=findViewById(R.id.jupiter_red);
        jupiterWhite=findViewById(R.id.jupiter_white);
        jupiterBrow=findViewById(R.id.jupiter_brow);
        jupiterBlue=findViewById(R.id.jupiter_blue);
        jupiterCamera=findViewById(R.id.jupiter_camera);
        jupiterPic=findViewById(R.id.jupiter_pic);
    }

    //为了得到图的长和宽
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        width = jupiterDraw.getWidth();
        height = jupiterDraw.getHeight();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music and brush sounds pause when the activity leaves the foreground; onResume goes on
        // with the music.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicPaused = true;
        }
        player.pauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPaused) {
            musicPaused = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the music player. Calls to mediaPlayer after this point would find it released.
        super.onDestroy();
        mediaPlayer.release();
    }

    /**
     * Created as a field, so it is bound to the main thread's looper, which lets timer threads
     * safely trigger view changes. 4 hides the preview, 5 marks success and prompts the camera,
     * and 6 shows the completion dialog.
     */
    Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==4){
                jupiterPic.setVisibility(View.GONE);
            }
            if(msg.what==5){
                success=true;
                player.play(finishedSound);
                Animation anim=AnimationUtils.loadAnimation(JupiterActivity.this,R.anim.big);
                jupiterCamera.startAnimation(anim);
            }
            if(msg.what==6){
                player.playYes();
                Common.flowers(JupiterActivity.this,starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                starDialog.bringToFront();
                // The level moves only from exactly 7 to 8, so replaying this screen never lowers
                // a higher stored level.
                if (DataInfo.getLevel(JupiterActivity.this, DataInfo.Star) == 7){
                    DataInfo.setLevel(JupiterActivity.this, DataInfo.Star, 8);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkPermission();
    }

}
