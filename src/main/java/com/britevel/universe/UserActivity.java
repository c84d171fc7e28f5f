/*
 * Builds the avatar chooser, which shows four avatars floating up and down, with neighbours moving
 * in opposite directions. A tap stores that avatar's id in user, enlarges it, pauses its float and
 * resumes any float that an earlier tap had paused. ok_user sends the id as "un" to a new
 * MainActivity, which stores it, while back_user finishes without sending anything.
 */
package com.britevel.universe;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageView;

import com.britevel.universe.baseall.BaseActivity;

public class UserActivity extends BaseActivity
{
    private ImageView user1,user2,user3,user4,back_user,ok_user;
    /**
     * The field starts as the "u" extra and changes to "1" to "4" on each avatar tap.
     */
    private String user;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initView();
        getWindow().setEnterTransition(new Explode());
        Intent intent=getIntent();
        // If no extra was sent, user stays null until a tap. A null "un" is ignored by
        // MainActivity's null check.
        user=intent.getStringExtra("u");
        // u1 and u3 start at -10 while u2 and u4 start at +10, which gives the alternating motion.
        // The listeners below use these local animators.
        ObjectAnimator u1=initanm(user1), u2=initanm2(user2), u3=initanm(user3), u4=initanm2(user4);
        //自上而下的小幅度循环，穿插1234
        floatAnim(u1);  floatAnim(u2); floatAnim(u3); floatAnim(u4);

        user1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                user="1";
                get_big(user1,user2,user3,user4);
                if (u1!=null && u2!=null && u3!=null && u4!=null)
                    pause_u(u1,u2,u3,u4);
            }
        });
        user2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                user="2";
                get_big(user2,user1,user3,user4);
                if (u1!=null && u2!=null && u3!=null && u4!=null)
                    pause_u(u2,u1,u3,u4);
            }
        });
        user3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                user="3";
                get_big(user3,user1,user2,user4);
                if (u1!=null && u2!=null && u3!=null && u4!=null)
                    pause_u(u3,u2,u1,u4);
            }
        });
        user4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                user="4";
                get_big(user4,user1,user2,user3);
                if (u1!=null && u2!=null && u3!=null && u4!=null)
                    pause_u(u4,u2,u3,u1);
            }
        });
        back_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ok_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens a new MainActivity rather than returning to the existing one, so the
                // choice reaches it through onCreate.
                Intent intent = new Intent(UserActivity.this,MainActivity.class);
               intent.putExtra("un",user);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(UserActivity.this).toBundle());

            }
        });
    }
    //动画平滑放大效果
    void get_big(View big,View other1,View other2,View other3)
    {
        // Each tap restarts the scale at 1 and grows it to 1.2 with the default duration. Tapping
        // the same avatar twice makes it jump back to 1 and grow again.
        ObjectAnimator normalto1x= ObjectAnimator.ofFloat(big,"scaleX",1,1.2f);
        ObjectAnimator normalto1y= ObjectAnimator.ofFloat(big,"scaleY",1,1.2f);
                normalto1x.start();
                normalto1y.start();
        get_normal(other1);get_normal(other2);get_normal(other3);
    }
    //缩回的效果
    void get_normal(View view)
    {
        // The start and end values are both 1, so the view goes straight back to normal size
        // rather than shrinking gradually.
        ObjectAnimator  normalx= ObjectAnimator.ofFloat(view,"scaleX",1,1);
        ObjectAnimator  normaly= ObjectAnimator.ofFloat(view,"scaleY",1,1);
        normalx.start(); normaly.start();
    }

    //跳动的动画效果，即竖直方向的循环
    ObjectAnimator initanm(View u)
    {
        return ObjectAnimator.ofFloat(u, "translationY", -10, 10, -10);
    }
    ObjectAnimator initanm2(View u)//与上相反
    {
        return ObjectAnimator.ofFloat(u, "translationY", 10, -10, 10);
    }
    //让动画没有缝隙地循环下去
    void floatAnim(ObjectAnimator animator)
    {
        // Each 4000 ms pass moves from one end through the other and back, and REVERSE repeats it
        // forever without a jump.
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    //暂停或重新开始动画
    void pause_u(ObjectAnimator u_click,ObjectAnimator other1,ObjectAnimator other2,ObjectAnimator other3)
    {
        // Pausing keeps the avatar at its current offset, and resume continues from that point, so
        // an avatar tapped earlier picks up where it stopped.
        u_click.pause();
       if (other1.isPaused())
            other1.resume();
        if (other2.isPaused())
            other2.resume();
        if (other3.isPaused())
            other3.resume();
    }


    private void initView()
    {
        user1=findViewById(R.id.user1);
        user2=findViewById(R.id.user2);
        user3=findViewById(R.id.user3);
        user4=findViewById(R.id.user4);
        back_user=findViewById(R.id.back_user);
        ok_user=findViewById(R.id.ok_user);
    }
}
