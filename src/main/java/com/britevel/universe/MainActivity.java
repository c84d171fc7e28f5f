/*
 * Builds the home screen, which shows the chosen avatar as a head and shape image pair, a
 * background-music toggle, a rotating button that opens the game, and buttons for the avatar
 * chooser and the settings screen. An avatar picked in UserActivity arrives as the "un" extra and
 * is stored under "userwho" in the "data" preferences. The stored value is read back on every
 * creation, and setHead keeps the images, the head tag and the user field in step. The toggle
 * keeps its state in "voice_tag" and drives the Music object in the static field m, which
 * SetActivity also uses to stop the music.
 */
package com.britevel.universe;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britevel.universe.baseall.BaseActivity;
import com.britevel.universe.baseall.Music;
import com.britevel.universe.gameall.GameActivity;

public class MainActivity extends BaseActivity
{
    /**
     * The voice view's tag holds the toggle state ("1" is on, "0" is off), and the head view's tag
     * holds the avatar id.
     */
    private ImageView head,shape,blackci,voice;
    private ImageView set;
    /**
     * user is the avatar id "1" to "4" that is passed on to the game and the chooser; usernew is
     * the "un" extra, and it is null when no choice was sent.
     */
    private String usernew,user;
    /**
     * This field is static so that SetActivity can stop the music. It stays null until a
     * MainActivity has run onCreate.
     */
    public static Music m;//音乐
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // The starting id is whatever tag the head view has from the layout, before any stored
        // choice is applied.
        user=(String)head.getTag();
        Intent intent=getIntent();
        usernew=intent.getStringExtra("un");
        // apply() updates the in-memory preferences at once, so the loadStoredHead call below reads
        // back the value changeHead has just stored.
        if (user!=usernew)//如果与预设的u不一样，则说明用选择过user，应该重新设置图片
            if (usernew!=null)
                changeHead(usernew,head,shape);
        loadStoredHead(user,head,shape);//读取user，看用户是否选用了头像
        m=Music.getInstance(this);//获取实例
        // At this point the tag is the one from the layout, and initVoice acts only when that tag
        // is "1".
        initVoice((String)voice.getTag(),m);//根据用户缓存，播放或不播放背景音乐，同时设置标签
        voice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                changeVoice((String)voice.getTag(),m);//点击切换按钮，同时音乐模块播放音乐，并缓存
            }
        });

        // The values are in pixels, so the shape moves between 8 above and 8 below its place, one
        // 4000 ms pass each way.
        ObjectAnimator shapeFloat=ObjectAnimator.ofFloat(shape,"translationY",-8,8,-8);//动画无缝切换！
        shapeFloat.setDuration(4000);
        shapeFloat.setRepeatCount(ValueAnimator.INFINITE);
        shapeFloat.setRepeatMode(ValueAnimator.REVERSE);
        shapeFloat.start();

        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width=metrics.widthPixels;
        // Integer arithmetic applies here. For example, a 1080-pixel-wide screen gives 1080*3/7 =
        // 3240/7 = 462 as the left margin.
        int leftmargin=width*3/7;
        RelativeLayout.LayoutParams layout=(RelativeLayout.LayoutParams)blackci.getLayoutParams();
        // The other three margins are fixed at 100 pixels. setLayoutParams is needed so that the
        // changed margins are laid out again.
        layout.setMargins(leftmargin,100,100,100);
        blackci.setLayoutParams(layout);
        Animation rotation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rot);
        blackci.startAnimation(rotation);
        blackci.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // GameActivity receives the avatar id under the key "uu".
                Intent intent=new Intent(MainActivity.this,GameActivity.class);
                // user is read at click time, so it reflects any change made by setHead.
                intent.putExtra("uu",user);
                startActivity(intent);
            }
        });
        head.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this,UserActivity.class);
                // UserActivity reads this id as "u" and uses it as its starting choice.
                intent.putExtra("u",user);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
            }
        });
        set.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MainActivity.this,SetActivity.class);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
            }
        });
    }

    //设置头像
    void setHead(String choice,ImageView h,ImageView s)
    {
        // The four ifs are independent, and at most one can match. Any other string leaves the
        // images, the tag and user unchanged, and a null choice would throw from equals.
        if (choice.equals("1"))
        {
            h.setImageResource(R.drawable.head_1);
            s.setImageResource(R.drawable.shape_1);
            h.setTag("1");
            user="1";
        }
        if (choice.equals("2"))
        {
            h.setImageResource(R.drawable.head_2);
            s.setImageResource(R.drawable.shape_2);
            h.setTag("2");
            user="2";
        }
        if (choice.equals("3"))
        {
            h.setImageResource(R.drawable.head_3);
            s.setImageResource(R.drawable.shape_3);
            h.setTag("3");
            user="3";
        }
        if (choice.equals("4"))
        {
            h.setImageResource(R.drawable.head_4);
            s.setImageResource(R.drawable.shape_4);
            h.setTag("4");
            user="4";
        }
    }
    //取缓存user
    void loadStoredHead(String current,ImageView h,ImageView s)
    {
        // Whatever is stored under "userwho" is passed to setHead, so a value outside "1" to "4"
        // changes nothing.
        SharedPreferences sp=getSharedPreferences("data",MODE_PRIVATE);
        // The default is "" when nothing has been stored. "" matches no case in setHead, so the
        // layout's avatar stays.
        String storedUser=sp.getString("userwho","");
        if (current!=storedUser)//缓存user与默认被点user不等，且缓存user存在，则use改为缓存的
            if (storedUser!=null)
            {
                setHead(storedUser,h,s);
            }
    }
    //设置头像
    void changeHead(String user,ImageView h,ImageView s)
    {
        // changeHead updates the views and the user field first, then stores the id so the choice
        // survives the next creation.
        SharedPreferences.Editor editor=getSharedPreferences("data",MODE_PRIVATE).edit();
       setHead(user,h,s);
        editor.putString("userwho",user);//缓存user
        editor.apply();
    }
    private void initView()//初始化ui
    {
        voice=findViewById(R.id.voice);
        head=findViewById(R.id.head);
        shape=findViewById(R.id.shape);
        blackci=findViewById(R.id.blackci);
        set=findViewById(R.id.set);
    }
    private void initVoice(String tag,Music music)//初始化 声音切换按钮tag，以及缓存切换按钮
    {
        SharedPreferences sp=getSharedPreferences("data",MODE_PRIVATE);
        // When the tag is not "1", the method does nothing. When the stored "voice_tag" is "0",
        // the icon turns off and no music starts.
        if (tag.equals("1"))//若初始是1
            if (sp.getString("voice_tag","").equals("0"))//看缓存是否为0，如果为0，隐藏背景音乐，tag变0
            {
                voice.setImageResource(R.drawable.ic_voiceoff);
                voice.setTag("0");
            }
            else//否则tag不变，音乐播放
            {
                // This check keeps a new MainActivity, such as the one that UserActivity starts,
                // from starting playback again while the music already plays.
                if (!music.isBackgroundMusicPlaying())
                music.playBackgroundMusic("backgroundMusic.wav",true);
            }
    }
    /**
     * tag is the state before the click. The second if tests this parameter, not the updated view
     * tag, so exactly one branch runs for "1" or "0".
     */
    private void changeVoice(String tag,Music music)
    {
        SharedPreferences.Editor editor=getSharedPreferences("data",MODE_PRIVATE).edit();
        if (tag.equals("1"))//如果tag是1，换0，隐藏音乐，并缓存
        {
            voice.setImageResource(R.drawable.ic_voiceoff);
            voice.setTag("0");
            editor.putString("voice_tag","0");
            music.pauseBackgroundMusic();
        }
        if(tag.equals("0"))//如果是0，换1，播放音乐，并缓存
        {
            voice.setImageResource(R.drawable.ic_voiceon);
            voice.setTag("1");
            editor.putString("voice_tag","1");
            music.playBackgroundMusic("backgroundMusic.wav",true);
        }
        // This runs even when neither branch matched, and then it stores nothing new.
        editor.apply();
    }
}
