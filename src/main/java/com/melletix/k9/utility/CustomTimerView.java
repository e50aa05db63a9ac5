/*
 * Shows a 20-second countdown as a progress bar and a "NN sec" label, inflated from its own
 * layout, and tells a TimerListener when the countdown reaches zero. startTimer runs an Android
 * CountDownTimer that ticks once a second; stopTimer cancels it.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.datainfosys.datamail.R;

public class CustomTimerView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView timeText;
    private long durationMillis;

    private CountDownTimer timer;
    private TimerListener listener;
    private Context context;

    public CustomTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CustomTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }


    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_custom_timer, this, true);
        this.progressBar = findViewById(R.id.progressbar);
        this.timeText = findViewById(R.id.tvTimeCount);

        setDefaults();
    }

    private void setDefaults() {
        // Fixed at 20000 ms. The progress bar gets whole seconds left, so its maximum decides how
        // full it starts.
        durationMillis = 20000;
    }


    public void startTimer() {
        // Each call stores a new timer without cancelling the earlier one, so stopTimer then
        // cancels only the latest.
        this.timer = new CountDownTimer(durationMillis, 1000) {
            @Override
            public void onFinish() {
                timeText.setText("00" + " sec");
                progressBar.setProgress(0);
                // listener is not null-checked, so setListener must be called before the countdown
                // ends.
                listener.onFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 7400 ms left shows "07 sec" and sets
                // progress to 7.
                int seconds = (int) (millisUntilFinished / 1000);
                progressBar.setProgress(seconds);
                timeText.setText(String.format("%02d", seconds) + " sec");
            }
        }.start();
    }

    public void stopTimer() {
        if (this.timer != null)
            timer.cancel();
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public interface TimerListener {

        void onFinished();
    }
}
