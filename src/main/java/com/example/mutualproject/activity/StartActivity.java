/*
 * Splash screen: shows an image loaded with Glide from the "url" extra. A background thread waits
 * two seconds, then opens MainActivity and finishes this activity. Destroy interrupts that thread.
 */
package com.example.mutualproject.activity;

import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.mutualproject.R;
import com.example.mutualproject.base.BaseActivity1;

public class StartActivity extends BaseActivity1 {
    private static final String TAG = "StartActivity";
    @BindView(R.id.iv_start)
    ImageView ivStart;
    /**
     * Kept so Destroy can interrupt the pending jump to MainActivity.
     */
    private Thread thread;

    @Override
    public void initview() {
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent!=null){
            String url = intent.getStringExtra("url");
            Glide.with(this).load(url).into(ivStart);
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When interrupted, sleep throws InterruptedException, so the catch logs it
                    // and skips both startActivity and finish.
                    Thread.sleep(2000);
                    // startActivity and finish are called from this background thread, not the
                    // main thread.
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                    finish();
                } catch (Exception e) {
                    Log.e(TAG, "跳转异常:" + e.toString());
                }

            }
        });
        thread.start();
    }

    @Override
    public void Destroy() {
        // Leaving before the two seconds end interrupts the wait, so nothing opens.
        thread.interrupt();
    }
}
