/*
 * Screen that lets the user download three content sets (exam, grammar and listening) for offline
 * use. onCreate binds the views and creates a one-thread executor. When the network is up and a
 * set's status icon is not visible, a click on that set's button swaps the button for its progress
 * bar. The click then hands the status icon, the executor, the bar and the button to the matching
 * loader. The return button and the Back key both open TabHostActivity and finish this screen, and
 * onDestroy stops the executor.
 */
package com.cz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.b.CacheLoader;
import com.cz.b.ExamCacheLoader;
import com.cz.b.GrammarCacheLoader;
import com.cz.d.NetworkUtils;
import com.cz.egh.R;
import com.cz.freeback.FeedbackToast;
import com.cz.views.ProgressBarEx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheActivity extends Activity implements View.OnClickListener {

    private View settingView = null;
    private View rightDivider = null;
    private ImageView returnButton = null;
    private TextView examButton = null;
    private TextView grammarButton = null;
    private TextView listenButton = null;
    private TextView centerInfo = null;
    private ProgressBarEx examProgress = null;
    private ProgressBarEx grammarProgress = null;
    private ProgressBarEx listenProgress = null;
    /**
     * Single-thread pool shared by all three loaders; it is shut down in onDestroy.
     */
    private ExecutorService executor = null;
    /**
     * Status icons whose visibility onClick reads to decide whether a download may start; each one
     * is passed to its loader along with the bar.
     */
    private ImageView listCacheStatus = null;
    private ImageView grammarCacheStatus = null;
    private ImageView examCacheStatus = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_layout);

        rightDivider = findViewById(R.id.right_divider);
        settingView = findViewById(R.id.setting);
        rightDivider.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent));
        settingView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent));
        returnButton = (ImageView) findViewById(R.id.returnbck);
        returnButton.setOnClickListener(this);
        centerInfo = (TextView) findViewById(R.id.center_info);

        examButton = (TextView) findViewById(R.id.id_of_cache_exam);
        examButton.setOnClickListener(this);
        grammarButton = (TextView) findViewById(R.id.id_of_cache_grammer);
        grammarButton.setOnClickListener(this);
        listenButton = (TextView) findViewById(R.id.id_of_cache_listener);
        listenButton.setOnClickListener(this);

        examProgress = (ProgressBarEx) findViewById(R.id.progressbar_cache_exam);
        grammarProgress = (ProgressBarEx) findViewById(R.id.progressbar_cache_grammer);
        listenProgress = (ProgressBarEx) findViewById(R.id.progressbar_cache_listner);

        centerInfo.setText("缓存数据");
        examProgress.setMessageResource(R.string.cache_exam);
        grammarProgress.setMessageResource(R.string.cache_gramm);
        listenProgress.setMessageResource(R.string.cache_liste);

        listCacheStatus = (ImageView) findViewById(R.id.id_list_cache_status);
        examCacheStatus = (ImageView) findViewById(R.id.id_exam_cache_status);
        grammarCacheStatus = (ImageView) findViewById(R.id.id_grammer_cache_status);

        // Exactly one thread, so every task any of the three loaders submits runs one at a time,
        // in the order submitted.
        executor = Executors.newFixedThreadPool(1);
    }

    @Override
    protected void onDestroy() {
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow attempts to interrupt a running task and discards queued ones, so loader
            // work does not go on after the screen is gone.
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(final View item) {
        // The return button is tested before the network check, so leaving the screen works
        // offline.
        if (item == returnButton) {
            Intent intent = new Intent();
            intent.setClass(this, TabHostActivity.class);
            overridePendingTransition(R.anim.core_fade_in, R.anim.fade_out);
            startActivity(intent);
            CacheActivity.this.finish();
        } else if (!NetworkUtils.isNetworkAvailable(CacheActivity.this)) {
            // Offline, a tap on any cache button only shows a message; no view changes.
            FeedbackToast.show(CacheActivity.this, R.string.net_work_not_use);
        } else if (item == listenButton) {
            // a visible status icon means this part is already cached
            if (listCacheStatus.getVisibility() != View.VISIBLE) {
                // Hides the tapped button and shows its bar reset to 0 of 100 before the loader
                // starts, so the button cannot be tapped again while this set loads.
                item.setVisibility(View.GONE);
                listenProgress.setMax(100);
                listenProgress.setProgress(0);
                listenProgress.setVisibility(View.VISIBLE);
                listenButton.setVisibility(View.GONE);
                // The arguments are the status icon, the shared executor, the bar that was just
                // reset, and the hidden button.
                CacheLoader.startCaching(listCacheStatus, executor, listenProgress, listenButton, this);
            }
        } else if (item == examButton) {
            if (examCacheStatus.getVisibility() != View.VISIBLE) {
                item.setVisibility(View.GONE);
                examProgress.setMax(100);
                examProgress.setProgress(0);
                examProgress.setVisibility(View.VISIBLE);
                examButton.setVisibility(View.GONE);
                ExamCacheLoader.startCaching(examCacheStatus, executor, examProgress, examButton, this);
            }
        } else {
            if (grammarCacheStatus.getVisibility() != View.VISIBLE) {
                item.setVisibility(View.GONE);
                grammarProgress.setMax(100);
                grammarProgress.setProgress(0);
                grammarProgress.setVisibility(View.VISIBLE);
                grammarButton.setVisibility(View.GONE);
                GrammarCacheLoader.startCaching(grammarCacheStatus, executor, grammarProgress, grammarButton, this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as the return button, and returning true consumes the key so the
        // default Back handling does not also run; other keys get default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, TabHostActivity.class);
            overridePendingTransition(R.anim.core_fade_in, R.anim.fade_out);
            startActivity(intent);
            CacheActivity.this.finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

}
