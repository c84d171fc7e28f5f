/*
 * A pattern-tracing puzzle. onCreate picks one of eight patterns at random and publishes its index
 * in same_game for LineView, which reports each finished drawing to the listener as a list of IDs.
 * The listener joins the IDs and compares them with the expected string for this screen's pattern.
 * On a match it shows the pattern's picture and calls ifRight, which plays a sound, hides the
 * drawing and launches falling flower particles, then after 3 s replaces this screen with a fresh
 * instance and a new pattern. A help image can be shown and hidden, and the back button reopens
 * the body screen for game "4".
 */
package com.britevel.universe.games;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.plattysoft.leonids.ParticleSystem;
import com.britevel.universe.R;
import com.britevel.universe.baseall.BaseActivity;
import com.britevel.universe.gameall.GameMainActivity;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EarthGameActivity extends BaseActivity {
    private ImageView back, eQ, linep;
    private ImageView dialog;
    private LineView line;
    private ImageButton dialogOut;
    /**
     * Static, so all instances share one value; each onCreate overwrites it. LineView reads it at
     * its first draw; the listener checks this screen's own copy, game.
     */
    public static int same_game = 0;
    private int game;

    /**
     * Plays the success sound in ifRight and is released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earth_game);
        initView();

        // getRandom(0, 7) is inclusive at both ends, giving one of the eight cases in the
        // listener's switch.
        same_game = game = getRandom(0, 7);
        mediaPlayer = MediaPlayer.create(this, R.raw.sugg);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EarthGameActivity.this, GameMainActivity.class);
                i.putExtra("game", "4");
                // The body screen below is replaced by a fresh one, and this screen goes with it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // eQ shows the help image together with its close button, and dialogOut hides both again.
        eQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setVisibility(View.VISIBLE);
                dialogOut.setVisibility(View.VISIBLE);
            }
        });

        dialogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setVisibility(View.GONE);
                dialogOut.setVisibility(View.GONE);
            }
        });

        line.setOnDrawFinishedListener(new LineView.onDrawFinishedListener() {
            @Override
            public boolean onDrawFinished(List<Integer> IdList) {
                // The IDs are appended with no separator, so each expected value below is the
                // whole list written as one string. Changing a pattern means rewriting its string
                // digit for digit.
                StringBuilder stringBuilder = new StringBuilder();
                for (Integer i : IdList) {
                    stringBuilder.append(i);
                }

                // Only the case for this instance's own pattern is checked. On a match, that
                // pattern's line picture replaces linep's image and ifRight starts the success
                // sequence.
                switch (game) {
                    case 0: {
                        if (stringBuilder.toString().equals("78411162228272631241913")) {
                            linep.setImageResource(R.drawable.line1);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                    case 1: {
                        if (stringBuilder.toString().equals("78411152229343332312013")) {
                            linep.setImageResource(R.drawable.line2);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                    case 2: {
                        if (stringBuilder.toString().equals("161425322721157891011")) {
                            linep.setImageResource(R.drawable.line3);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                    case 3: {
                        if (stringBuilder.toString().equals("1391722262524")) {
                            linep.setImageResource(R.drawable.line4);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                    case 4: {
                        if (stringBuilder.toString().equals("1613192021323334352216103")) {
                            linep.setImageResource(R.drawable.line5);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                    case 5: {
                        if (stringBuilder.toString().equals("17141924322129161048")) {
                            linep.setImageResource(R.drawable.line6);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                    case 6: {
                        if (stringBuilder.toString().equals("3713262216")) {
                            linep.setImageResource(R.drawable.line7);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                    case 7: {
                        if (stringBuilder.toString().equals("34102328333231251489")) {
                            linep.setImageResource(R.drawable.line8);
                            ifRight();
                            return true;
                        }
                        break;
                    }
                }

                // No match, or an index outside 0 to 7, returns false and leaves the screen
                // unchanged.
                return false;
            }
        });
    }

    private void initView() {
        back = findViewById(R.id.e_back);
        eQ = findViewById(R.id.e_q);
        linep = findViewById(R.id.linep);
        line = findViewById(R.id.line);
        dialog = findViewById(R.id.dialog);
        dialogOut = findViewById(R.id.dialog_out);
    }

    /**
     * Uses a leonids ParticleSystem with up to 1000 particles, each living 2000 ms. The emitterX
     * argument is emit's first argument, the emitter x. Particles come from y -100, above the top
     * edge, at 30 per second for 3000 ms. Acceleration at 90 degrees pulls them downward.
     */
    private void flower(int img, int emitterX) {
        ParticleSystem particleSystem = new ParticleSystem(this, 1000, img, 2000);
        particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.2f, -10, 10)
                .setRotationSpeed(30)
                .setAcceleration(0.0003f, 90)
                .emit(emitterX, -100, 30, 3000);
    }

    /**
     * The range is inclusive. For min 0 and max 7, nextInt(8) gives 0 to 7, and adding 0 keeps it
     * there. A new Random is built on each call.
     */
    public static int getRandom(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    /**
     * Ten emitters, each with its own flower image, spread across the width at x 300 to 2900,
     * every 300 px except the last step of 200.
     */
    private void flowers() {
        flower(R.drawable.f2, 300);
        flower(R.drawable.f9, 600);
        flower(R.drawable.f3, 900);
        flower(R.drawable.f4, 1200);
        flower(R.drawable.f1, 1500);
        flower(R.drawable.f6, 1800);
        flower(R.drawable.f7, 2100);
        flower(R.drawable.f8, 2400);
        flower(R.drawable.f10, 2700);
        flower(R.drawable.f5, 2900);
    }

    /**
     * The 3000 ms delay matches the 3000 ms emission, so the flowers finish before a fresh
     * instance replaces this one with a new random pattern. The Timer runs its one task on its own
     * thread, and the task ends the Timer.
     */
    private void ifRight() {
        mediaPlayer.start();
        // INVISIBLE hides the drawing view but keeps its space, so the layout does not shift
        // during the 3 s before the restart.
        line.setVisibility(View.INVISIBLE);
        flowers();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The new instance runs onCreate again and so draws a new random pattern. The fade
                // is set right after startActivity, and finish then removes this instance.
                Intent i = new Intent(EarthGameActivity.this, EarthGameActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
                timer.cancel();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the success player created in onCreate.
        mediaPlayer.release();
    }
}
