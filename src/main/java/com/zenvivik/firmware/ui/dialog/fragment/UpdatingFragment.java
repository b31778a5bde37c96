/*
 * Screen for the UPDATING state that shows which firmware part is being written and how far it has
 * got. UpdateDialog forwards each progress report here only while this fragment is attached. The
 * title and the do-not-unplug hint are rebuilt only when the UpdateType changes, while the bar and
 * the percentage text update on every call.
 */
package com.zenvivik.firmware.ui.dialog.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.zenvivik.common.base.BaseFragment;
import com.zenvivik.firmware.R;
import com.zenvivik.glasssdk.core.UpdateType;

/**
 * 升级中
 */
public class UpdatingFragment extends BaseFragment {
    public static final String TAG = "UpdatingFragment";

    private AppCompatTextView mTvTitle;
    private ProgressBar mProgressBar;
    private AppCompatTextView mTvProgress;
    private AppCompatTextView mTvDontUnplug;

    /**
     * Null until the first report, so the first setProgress call always fills in the title and the
     * hint.
     */
    private UpdateType mUpdateType = null;

    @Override
    protected int layoutRes() {
        return R.layout.fw_dialog_updating;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        mTvTitle = root.findViewById(R.id.tv_title);
        mProgressBar = root.findViewById(R.id.progress_bar);
        // With a maximum of 100, each progress value is read as a percentage of the bar.
        mProgressBar.setMax(100);
        mTvProgress = root.findViewById(R.id.tv_progress);
        mTvDontUnplug = root.findViewById(R.id.tv_dont_unplug);
    }

    /**
     * 设置升级进度
     */
    public void setProgress(UpdateType updateType, int progress) {
        Log.d(TAG, "setProgress type = " + updateType + ", progress = " + progress);
        if (mUpdateType != updateType) {
            mUpdateType = updateType;
            if (mTvTitle != null) {
                // The type's string is upper-cased before it fills the title's format argument.
                mTvTitle.setText(getString(R.string.fw_dialog_updating, updateType.getType().toUpperCase()));
            }
            if (mTvTitle != null) {
                mTvTitle.setText(getString(R.string.fw_dialog_updating, updateType.getType().toUpperCase()));
            }
            if (mTvDontUnplug != null) {
                // MCU updates get an extra line above the warning, joined with an HTML line break,
                // which is why this text is parsed as HTML.
                if (updateType == UpdateType.MCU) {
                    String str = getString(R.string.fw_dialog_one_more_step) +
                            "<br>" +
                            getString(R.string.fw_dialog_dont_unplug);
                    mTvDontUnplug.setText(HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY));
                }else {
                    mTvDontUnplug.setText(getString(R.string.fw_dialog_dont_unplug));
                }
            }
        }
        if (mProgressBar != null) {
            // The second argument animates the bar from its previous value to the new one.
            mProgressBar.setProgress(progress, true);
        }
        if (mTvProgress != null) {
            mTvProgress.setText(getString(R.string.fw_dialog_progress, progress));
        }
    }
}
