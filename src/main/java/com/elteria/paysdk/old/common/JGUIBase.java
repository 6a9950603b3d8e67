/*
 * Base for the SDK's dialog screens. Subclasses implement initview and initEvent, which the
 * no-argument constructor calls, and usually build ThisDialog there with one of the getDialog
 * helpers. show and dismiss act on ThisDialog and only log when it is null. Each helper creates a
 * borderless, transparent, full-screen, non-cancelable JGBaseDialog from the "add_dialog" style,
 * resolved by name at runtime.
 */
package com.elteria.paysdk.old.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.elteria.paysdk.old.utils.JGLogger;
import com.elteria.paysdk.old.view.JGBaseDialog;

public abstract class JGUIBase extends JGContext {

    protected JGBaseDialog ThisDialog;
    public static Dialog LoginDialog_2;

    protected JGUIBase() {
        // ThisDialog is still null while this constructor runs, so the condition always
        // short-circuits and initview then initEvent always run. They run before the subclass's
        // own field initializers, which can overwrite anything they set.
        if (ThisDialog == null || !LoginDialog_2.isShowing()) {
            initview();
            initEvent();
        }
    }

    /**
     * Runs neither initview nor initEvent; a subclass using this constructor sets up its views
     * itself.
     */
    protected JGUIBase(Context context) {
    }

    protected abstract void initview();

    protected boolean iaPortrait() {
        // Reads the orientation from the shared static context, so Init must have run.
        return (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    protected abstract void initEvent();

    public static int getResId(Context context, String type, String id) {

        // Looks up a resource by name and type in the app's package and returns 0 when nothing
        // matches.
        return context.getResources().getIdentifier(id, type, context.getPackageName());
    }

    public JGBaseDialog getDialog(final Context context, String xml) {
        // Resolved by name so the style can live in the host app's resources. If it is absent, id
        // is 0 and the dialog gets the default dialog theme.
        int id = context.getResources().getIdentifier("add_dialog", "style",
                context.getPackageName());
        JGBaseDialog dialog = new JGBaseDialog(context, id);

        Window mWindow = dialog.getWindow();
        // Window features must be requested before setContentView, which comes later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);
        // The mask clears FLAG_FORCE_NOT_FULLSCREEN while the value sets FLAG_FULLSCREEN, so the
        // dialog hides the status bar.
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mWindow.setAttributes(mWindow.getAttributes());

        // xml is a layout name, not an id; getResId turns it into one.
        dialog.setContentView(getResId(context, "layout", xml));
        // 设置自定义窗口背影
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        return dialog;
    }


    /**
     * height and width are fractions of the screen: 0.8 and 0.5 on a 1080*1920 display give 1536
     * by 540 pixels. context must be an Activity because of the cast below.
     */
    public JGBaseDialog getCustomSizeDialog(final Context context, String xml, double height, double width) {
        int id = context.getResources().getIdentifier("add_dialog", "style",
                context.getPackageName());
        JGBaseDialog dialog = new JGBaseDialog(context, id);

        Window mWindow = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);


        dialog.setContentView(getResId(context, "layout", xml));
        // 设置自定义窗口背影
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // These sizes replace the MATCH_PARENT layout set just above, because they are applied
        // last.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = mWindow.getAttributes(); //获取对话框当前的参数值
        lp.height = (int) (display.getHeight() * height); //高度按屏幕高度的比例设置
        lp.width = (int) (display.getWidth() * width); //宽度按屏幕宽度的比例设置
        mWindow.setAttributes(lp);

        return dialog;
    }

    /**
     * Takes an already inflated view instead of a layout name. It sets up the window the same way,
     * with the background and title feature both applied before setContentView.
     */
    public JGBaseDialog getDialog(final Context context, View view) {
        int id = context.getResources().getIdentifier("add_dialog", "style",
                context.getPackageName());
        JGBaseDialog dialog = new JGBaseDialog(context, id);

        Window mWindow = dialog.getWindow();
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mWindow.setAttributes(mWindow.getAttributes());

        dialog.setContentView(view);
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        return dialog;
    }

    public void show() {
        // Logs instead of throwing when a subclass never built ThisDialog.
        if (ThisDialog != null) {
            ThisDialog.show();
        } else {
            JGLogger.HsgLog().i("show Dialog Is empty");
        }
    }


    public void dismiss() {
        if (ThisDialog != null) {
            ThisDialog.dismiss();
        } else {
            JGLogger.HsgLog().i("dismiss Dialog Is empty");
        }
    }

}
