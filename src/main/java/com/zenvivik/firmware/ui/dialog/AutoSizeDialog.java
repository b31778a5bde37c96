/*
 * A Dialog that, once created, rescales its context's display density through AutoSizeCompat. It
 * uses the design size and the width-or-height basis held in the shared CommonConfig singleton.
 * Subclasses build their content after calling super.onCreate, so that content is laid out with
 * the adjusted density.
 */
package com.zenvivik.firmware.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvivik.common.base.CommonConfig;

import me.jessyan.autosize.AutoSizeCompat;

/**
 * 适配弹窗
 */
public class AutoSizeDialog extends Dialog {
    public AutoSizeDialog(@NonNull Context context) {
        super(context, 0);
    }

    public AutoSizeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AutoSizeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonConfig cfg = CommonConfig.getInstance();
        // A design size of zero or less means adaptation is off, so the density is left as the
        // system set it.
        if (cfg.getAutoSizeInDp() > 0) {
            try {
                AutoSizeCompat.autoConvertDensity(getContext().getResources(), cfg.getAutoSizeInDp(), cfg.isAutoSizeBaseWidth());
            } catch (IllegalStateException e) {
                // A failed conversion is only logged, and the dialog still opens with the unscaled
                // density.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
