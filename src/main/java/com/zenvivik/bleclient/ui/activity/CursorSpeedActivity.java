/*
 * Shows a screen with two seek bars, one for hover speed and one for scroll speed, each stored in
 * the shared MouseConfig singleton as a fraction of the bar's range. initView wires the bars and
 * initData then moves them to the stored fractions. Only the end of a user drag writes a new value
 * back.
 */
package com.zenvivik.bleclient.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvivik.bleclient.R;
import com.zenvivik.bleclient.protocol.MouseConfig;
import com.zenvivik.common.base.BaseActivity;
import com.zenvivik.common.widget.TitleBar;

public class CursorSpeedActivity extends BaseActivity {

    private static final String TAG = "CursorSpeedActivity";

    /**
     * Kept as fields so initData can position the bars that initView found; the null checks there
     * skip a bar if its lookup failed.
     */
    private SeekBar mHoverSeekBar;
    private SeekBar mScrollSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blec_activity_cursor_speed);

        // initView must run first, because initData needs the seek bars it finds.
        initView();
        initData();
    }

    protected void initView() {
        TitleBar title = findViewById(R.id.title_bar);
        title.setTitle(R.string.blec_cursor_speed);
        title.setStartIconListener((view) -> finish());

        // Both sections reuse one layout with the ids tv_tips and seekBar, so each lookup is
        // scoped to its container view to get the right copy.
        View hoverView = findViewById(R.id.layout_hover);
        AppCompatTextView tipsHover = hoverView.findViewById(R.id.tv_tips);
        tipsHover.setText(R.string.blec_tips_hover_speed);
        mHoverSeekBar = hoverView.findViewById(R.id.seekBar);
        mHoverSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only when the user lifts the finger, so one drag gives one write; for
                // example, progress 37 on a max of 100 stores 0.37.
                float percent = (float) seekBar.getProgress() / (float) seekBar.getMax();
                MouseConfig.getInstance().setHoverPercent(percent, true);
            }
        });

        View scrollView = findViewById(R.id.layout_scroll);
        AppCompatTextView tipsScroll = scrollView.findViewById(R.id.tv_tips);
        tipsScroll.setText(R.string.blec_tips_scroll_speed);
        mScrollSeekBar = scrollView.findViewById(R.id.seekBar);
        mScrollSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float percent = (float) seekBar.getProgress() / (float) seekBar.getMax();
                MouseConfig.getInstance().setScrollPercent(percent, true);
            }
        });
    }

    protected void initData() {
        float hoverPercent = MouseConfig.getInstance().getHoverPercent();
        if (mHoverSeekBar != null) {
            // Turns the stored fraction back into a progress value, and the int cast truncates:
            // 0.375 × 100 gives 37. Setting progress from code triggers only onProgressChanged,
            // not onStopTrackingTouch, so loading never writes back to MouseConfig.
            mHoverSeekBar.setProgress((int) (hoverPercent * mHoverSeekBar.getMax()));
        }

        float scrollPercent = MouseConfig.getInstance().getScrollPercent();
        if (mScrollSeekBar != null) {
            mScrollSeekBar.setProgress((int) (scrollPercent * mScrollSeekBar.getMax()));
        }
    }
}
