/*
 * Shows the activity_kong layout and makes its back image close the screen when tapped.
 */
package com.britevel.universe.gameall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.britevel.universe.R;
import com.britevel.universe.baseall.BaseActivity;

/**
 * Plain screen opened by the star map's tip; its back button closes it.
 */
public class KongActivity extends BaseActivity {
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kong);
        // The lookup must come after setContentView; before it, the view is not yet inflated and
        // this returns null.
        back = findViewById(R.id.kong_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, so the one beneath it on the back stack shows again.
                finish();
            }
        });
    }
}
