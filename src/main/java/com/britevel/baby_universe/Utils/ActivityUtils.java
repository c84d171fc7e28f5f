/*
 * Wires click listeners that move between screens: astronaut game levels gated by the stored
 * astronaut level, and planet screens linked by a star number. Each navigating handler starts the
 * target activity and finishes the current one, so the screen being left does not stay behind the
 * new one. The knowledge button is the exception and keeps the current screen underneath. astJump
 * and astCom read the same stored level, one to gate clicks and one to swap icons, while starNext
 * maps a star number to a planet screen.
 */
package com.britevel.baby_universe.Utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britevel.baby_universe.Astronaut.AstronautGame1Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame2Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame3Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame4Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame5Activity;
import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Star.EarthActivity;
import com.britevel.baby_universe.Star.JupiterActivity;
import com.britevel.baby_universe.Star.KnowledgeActivity;
import com.britevel.baby_universe.Star.MarsActivity;
import com.britevel.baby_universe.Star.MercuryActivity;
import com.britevel.baby_universe.Star.MoonActivity;
import com.britevel.baby_universe.Star.NeptuneActivity;
import com.britevel.baby_universe.Star.SaturnActivity;
import com.britevel.baby_universe.Star.UranusActivity;
import com.britevel.baby_universe.Star.VenusActivity;

import java.util.Timer;

public class ActivityUtils {
    /**
     * Attaches listeners to the five level icons and the home icon. The caller's timer is
     * cancelled before any navigation, so it must not be null. A click on the icon of the screen
     * already shown does nothing, and a click on a locked icon only plays the tip sound.
     */
    public static void astJump(final Activity activity, ImageView ast1, ImageView ast2, ImageView ast3, ImageView ast4,
                               ImageView ast5, ImageView home, final Timer timer) {
        // Read once at setup, so the listeners below keep this value until astJump is called
        // again. A missing entry reads as 1, so at first only the first game is open.
        final int level = DataInfo.getLevel(activity.getApplicationContext(),DataInfo.Ast);
        // A new SoundPlayer, with its own SoundPool, is made on every call.
        final SoundPlayer soundPlayer = new SoundPlayer(activity);
        final int beep = soundPlayer.load(R.raw.ast_tip);
        // Compared against literal class names so that a screen does not restart itself when its
        // own icon is tapped.
        final String name = activity.getClass().getSimpleName();

        ast1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Level 1 is never locked, so this icon has no level check.
                if (!name.equals("AstronautGame1Activity")) {
                    // The timer is cancelled before leaving. A cancelled java.util.Timer cannot be
                    // scheduled again, so the next screen needs its own.
                    timer.cancel();
                    Intent intent = new Intent(activity, AstronautGame1Activity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    // Called after startActivity and finish so that the fade replaces the default
                    // window transition.
                    activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                }
            }
        });

        ast2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icon N needs a stored level of at least N. For example, level 3 opens icons 1 to
                // 3 and beeps on icons 4 and 5.
                if (level < 2)
                    soundPlayer.play(beep);
                else {
                    if (!name.equals("AstronautGame2Activity")) {
                        timer.cancel();
                        Intent intent = new Intent(activity, AstronautGame2Activity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                    }
                }
            }
        });

        ast3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (level < 3)
                    soundPlayer.play(beep);
                else {
                    if (!name.equals("AstronautGame3Activity")) {
                        timer.cancel();
                        Intent intent = new Intent(activity, AstronautGame3Activity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                    }
                }
            }
        });

        ast4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (level < 4)
                    soundPlayer.play(beep);
                else {
                    if (!name.equals("AstronautGame4Activity")) {
                        timer.cancel();
                        Intent intent = new Intent(activity, AstronautGame4Activity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                    }
                }
            }
        });

        ast5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (level < 5)
                    soundPlayer.play(beep);
                else {
                    if (!name.equals("AstronautGame5Activity")) {
                        timer.cancel();
                        Intent intent = new Intent(activity, AstronautGame5Activity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                    }
                }
            }
        });

        // Home is always reachable and ignores both the level and the current screen name.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            }
        });
    }

    /**
     * Switches each icon below the stored level to its alternate 'y' drawable, and the nested
     * checks stop at the first level not reached. For example, level 3 changes ast1 and ast2 and
     * leaves ast3 to ast5 as they are, and only level 6 or above changes all five.
     */
    public static void astCom(Activity activity, ImageView ast1, ImageView ast2, ImageView ast3,
                              ImageView ast4, ImageView ast5) {
        int level = DataInfo.getLevel(activity.getApplicationContext(),DataInfo.Ast);
        if (level > 1) {
            ast1.setImageResource(R.drawable.ic_ast1y);
            if (level > 2) {
                ast2.setImageResource(R.drawable.ic_ast2y);
                if (level > 3) {
                    ast3.setImageResource(R.drawable.ic_ast3y);
                    if (level > 4) {
                        ast4.setImageResource(R.drawable.ic_ast4y);
                        if (level > 5) {
                            ast5.setImageResource(R.drawable.ic_ast5y);
                        }
                    }
                }
            }
        }
    }

    /**
     * Home finishes this screen. The knowledge button opens KnowledgeActivity on top of it,
     * passing the star number under the extra key "star", and does not finish it, so back returns
     * here. Neither handler sets a custom transition.
     */
    public static void StarJump(final Activity activity, ImageView home, ImageView knowledge, final int star) {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HomeActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        knowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, KnowledgeActivity.class);
                intent.putExtra("star",star);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The image reopens a screen and the next button moves on to another. Both finish the current
     * activity and use the fade.
     */
    public static void starNext(final SoundPlayer soundPlayer, final Activity activity,final int star, ImageButton next, ImageView imageView, RelativeLayout relativeLayout) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent ;
                // Stars 3 and 10 open a fixed class, and any other star restarts the current
                // activity's own class.
                if(star==3){
                    intent = new Intent(activity, VenusActivity.class);
                }else if(star==10){
                    intent = new Intent(activity, NeptuneActivity.class);
                }else {
                    Class cl = activity.getClass();
                    intent = new Intent(activity, cl);
                }

                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPlayer.playRight();
                Intent intent;
                // Star 1 opens Mercury and star 9 opens Neptune, following the cases in order.
                // Star 10, or any value outside 1 to 9, goes to HomeActivity.
                switch (star){
                    case 1: intent = new Intent(activity, MercuryActivity.class); break;
                    case 2: intent = new Intent(activity, VenusActivity.class); break;
                    case 3: intent = new Intent(activity, EarthActivity.class); break;
                    case 4: intent = new Intent(activity, MoonActivity.class); break;
                    case 5: intent = new Intent(activity, MarsActivity.class); break;
                    case 6: intent = new Intent(activity, JupiterActivity.class); break;
                    case 7: intent = new Intent(activity, SaturnActivity.class); break;
                    case 8: intent = new Intent(activity, UranusActivity.class); break;
                    case 9: intent = new Intent(activity, NeptuneActivity.class); break;
                    default:intent = new Intent(activity, HomeActivity.class);
                }
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            }
        });
    }
}
