/*
 * Posts toasts and a single progress dialog onto the main looper, so these helpers can be called
 * from any thread. The dialog lives in one static field that only main-thread runnables touch, so
 * show and cancel take effect in the order they were posted.
 */
package com.syverel.manysdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 主线程执行, 提示和进度框.
 */
public class ContextUtils {
    private static ProgressDialog _progressDialog;

    public static void runOnMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void showToast(final Context context, final String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, final String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 同一时间只显示一个进度框, 新的替换旧的.
     */
    public static void showProgressDialog(final Context context, final String msg) {
        runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                // Dismissing the old dialog first keeps only one on screen; without it the earlier
                // dialog would stay up with no reference left to close it.
                dismiss();
                _progressDialog = new ProgressDialog(context);
                _progressDialog.setMessage(msg);
                _progressDialog.setCancelable(false);
                _progressDialog.show();
            }
        });
    }

    public static void cancelProgressDialog(Context context) {
        runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (_progressDialog != null) {
            try {
                _progressDialog.dismiss();
            } catch (RuntimeException e) {
                // dismiss can throw once the dialog's window is gone, for example after its
                // activity finished; the field is cleared in either case.
                LogUtils.e("dismiss progress dialog: " + e.getMessage());
            }
            _progressDialog = null;
        }
    }

    private static void toast(final Context context, final String msg, final int duration) {
        runOnMainLooper(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
