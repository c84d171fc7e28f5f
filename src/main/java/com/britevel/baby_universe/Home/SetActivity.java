/*
 * Shows the settings screen, sending each button tap to onClick: back, feedback, about, privacy
 * and user-agreement image dialogs, a button that closes every activity, and a share button. Every
 * tap plays the click sound before its action. Sharing turns the share drawable into an
 * android.resource URI with getResourcesUri and hands it to the system chooser. The Explode enter
 * transition plays when HomeActivity starts this screen with scene-transition options.
 */
package com.britevel.baby_universe.Home;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageView;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityCollector;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.SoundPlayer;
import com.britevel.baby_universe.View.ImgDialog;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private SoundPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        // Only applies when the caller starts this activity with scene-transition options, as
        // HomeActivity does.
        getWindow().setEnterTransition(new Explode());
    }
    private void initView(){
        ImageView back = findViewById(R.id.set_back);
        ImageView giveback = findViewById(R.id.set_giveback);
        ImageView about = findViewById(R.id.set_about);
        ImageView privacy = findViewById(R.id.set_privacy);
        ImageView close = findViewById(R.id.set_close);
        ImageView share = findViewById(R.id.set_share);
        ImageView user = findViewById(R.id.set_user);
        back.setOnClickListener(this);
        giveback.setOnClickListener(this);
        about.setOnClickListener(this);
        privacy.setOnClickListener(this);
        close.setOnClickListener(this);
        share.setOnClickListener(this);
        user.setOnClickListener(this);
        // Created after the listeners, but before any tap can reach onClick.
        player = new SoundPlayer(this);
    }

    @Override
    public void onClick(View view) {
        player.playClick();
        switch (view.getId()){
            case R.id.set_back:{
                finish();
                break;
            }
            case R.id.set_giveback:{
                // Feedback uses mode 2 of ImgDialog; the other dialogs use mode 1.
                new ImgDialog(this,R.drawable.set_tel,2).show();
                break;
            }
            case R.id.set_about:{
                new ImgDialog(this,R.drawable.set_about_words,1).show();
                break;
            }
            case R.id.set_privacy:{
                ImgDialog dialog = new ImgDialog(this,R.drawable.deal_privacy,1);
                dialog.show();
                break;
            }
            case R.id.set_user:{
                ImgDialog dialog = new ImgDialog(this,R.drawable.deal_user,1);
                dialog.show();
                break;
            }
            case R.id.set_close:{
                // Finishes every activity tracked by ActivityCollector.
                ActivityCollector.finishAll();
                break;
            }
            case R.id.set_share:{
                String uri = getResourcesUri(R.drawable.share);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The stream URI names a bundled drawable, so the receiving app reads it through
                // the resource scheme.
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM,  Uri.parse(uri));
                startActivity(Intent.createChooser(shareIntent, "分享"));

                break;
            }
        }
    }
    private String getResourcesUri(int id) {
        Resources resources = getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
        return uriPath;
    }
}
