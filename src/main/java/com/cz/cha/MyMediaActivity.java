/*
 * Activity that shows one media view built from a config string passed in its launch Intent.
 * onCreate parses the config and picks the current item from MediaManagerImpl or MediaLauncher
 * according to the launch mode. It then calls setupContent, which builds a web, default or list
 * view and posts a show task. The view calls back through MediaCallback, and the download and exit
 * calls are posted to the handler made in onCreate rather than run inline.
 */
package com.cz.cha;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cz.cha.c.MediaConfig;
import com.cz.cha.c.MediaConstants;
import com.cz.cha.c.MediaItem;
import com.cz.cha.c.MediaSettings;
import com.cz.cha.c.MediaUtils;
import com.cz.cha.f.DefaultMediaView;
import com.cz.cha.f.ListMediaView;
import com.cz.cha.f.MediaView;
import com.cz.cha.f.WebMediaView;
import com.cz.cha.h.MediaCallback;

public class MyMediaActivity extends Activity implements MediaCallback {

    public static final String TAG = MediaConstants.ACTIVITY_TAG;

    MediaConfig config;
    MediaItem currentItem;
    Handler handler;
    MediaView mediaView = null;
    int launchMode = 0;

    private void setupContent() {
        LinearLayout contentView = new LinearLayout(this);
        contentView.setBackgroundColor(0xFFFFFFFF);
        MediaView view = null;
        MediaConfig config = this.config;
        // Mode 2 yields a web view; mode 1 picks by style, and any style other than 1 falls back
        // to the default view.
        if (config.mode == 2) {
            view = new WebMediaView(this, this, config);
        } else if (config.mode == 1) {
            switch (config.style) {
                case 0:
                    view = new DefaultMediaView(this, this, config);
                    break;
                case 1:
                    view = new ListMediaView(this, this, config);
                    break;
                default:
                    view = new DefaultMediaView(this, this, config);
                    break;
            }
        }
        mediaView = view;
        contentView.addView((View) mediaView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The show task runs 200 ms later on the handler, which is why onCreate creates handler
        // before calling setupContent.
        handler.postDelayed(new DelayedShowTask(this), 200);
        this.setContentView(contentView);
    }

    public static void start(Context context, int launchMode, String uri) {
        Intent intent = createIntent(context, launchMode, uri);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, int launchMode, String uri) {
        Intent intent = new Intent();
        // NEW_TASK lets start be called with a context that is not an Activity, such as an
        // application or receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MediaConstants.EXTRA_LAUNCH_MODE, launchMode);
        intent.putExtra(MediaConstants.EXTRA_CONFIG, uri);
        // The target class comes from MyMediaManager, which caches the activity class it finds.
        intent.setClass(context, MyMediaManager.getMainChildActivity(context));
        return intent;
    }

    @Override
    public void download(final String icon, final int i, final String title, final int o, final String desc, final int id,
            final int c) {
        // The view's config is captured at call time and handed to the posted task along with the
        // other arguments.
        MediaConfig viewConfig = mediaView.getConfig();
        handler.post(new DownloadTask(this, c, id, icon, i, title, o, desc, viewConfig));
    }

    @Override
    public void exit() {
        handler.post(new ExitTask(this));
    }

    @Override
    public void finish() {
        // Releases the view before the activity finishes.
        if (mediaView != null)
            mediaView.release();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The view gets the first chance at Back; the screen exits through the posted ExitTask
        // only when there is no view or the view declines the key.
        if (mediaView == null || !mediaView.handleBackPressed()) {
            exit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, which setupContent calls at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent i = this.getIntent();
        String uri = i.getStringExtra(MediaConstants.EXTRA_CONFIG);
        launchMode = i.getIntExtra(MediaConstants.EXTRA_LAUNCH_MODE, 0);
        config = new MediaConfig();
        config.parse(uri);
        handler = new Handler();
        // Mode 0 reads the current item from MediaManagerImpl; mode 1 reads it from MediaLauncher
        // and then resets the launcher; any other mode leaves currentItem null.
        if (launchMode == 0) {
            if (MediaManagerImpl.peekInstance() != null)
                currentItem = MediaManagerImpl.peekInstance().getCurrentItem();
        } else if (launchMode == 1) {
            if (MediaLauncher.peekInstance() != null) {
                currentItem = MediaLauncher.peekInstance().getCurrentItem();
                MediaLauncher.peekInstance().reset();
            }
        }
        setupContent();
    }

    public void share(String title, final String desc) {
        MediaUtils.share(this, title, desc);
    }

    @Override
    public void updateClickState(int rid, int cid, int r) {
        // The arguments go out in a different order: cid and r first, then a fixed -32, then rid.
        MediaSettings.updateState(this, cid, r, -32, rid);
    }

}
