package com.elteria.paysdk.old.view;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.elteria.paysdk.old.common.JGUIBase;
import com.elteria.paysdk.old.utils.JGLogger;

/**
 * JGProgressDialog 定义公共窗口Dialog
 *
 * @ClassName: JGProgressDialog
 */
public class JGProgressDialog extends JGUIBase {

    @Override
    protected void initview() {
        ThisDialog = getDialog(mContext, "pld_progress_dialog_small");
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Below ICE_CREAM_SANDWICH this does nothing. The text goes into the view with id "tv_dialog";
     * ids are looked up through mContext and context is not read.
     */
    public void show(Context context, String mtext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TextView tvtext = ThisDialog.findViewById(getResId(mContext, "id", "tv_dialog"));
            tvtext.setText(mtext);
            ThisDialog.show();
        }
    }

    /**
     * @Title: dismiss
     * @Description: 销毁 JGProgressDialog
     * @return: void
     */
    @Override
    public void dismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below ICE_CREAM_SANDWICH this does nothing; otherwise a dialog that is not showing
            // only produces a log line.
            if (ThisDialog != null && ThisDialog.isShowing()) {
                ThisDialog.dismiss();
            } else {
                JGLogger.HsgLog().i("dismiss Dialog Is empty");
            }
        }
    }
}
