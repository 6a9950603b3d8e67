/*
 * Base class for dialogs whose content view comes from a subclass and which are paired with a
 * presenter created by reflection. onCreateDialog removes the title and builds the presenter, plus
 * a model for ViewModelAware dialogs. It then installs the view from getMyDialog and applies the
 * cancel policy. onCreateView marks the fragment as created and starts the presenter, and onStart
 * sizes the window from the display's shorter side. Visibility callbacks update isShowing only
 * after onCreateView has run.
 */
package com.elteria.paysdk.a;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elteria.paysdk.util.CommonUtils;
import com.elteria.paysdk.util.ReflectUtils;

public abstract class BaseDialogFragment<P extends BasePresenter, M extends Subscription> extends DialogFragment {

    /**
     * Set to getActivity() in onCreateDialog; getMyDialog receives it cast to Activity, so it must
     * be an Activity.
     */
    public Context mContext;
    public P mPresenter;
    /**
     * Becomes true in onCreateView and is never reset; until then setUserVisibleHint and
     * onHiddenChanged don't call onVisible or onInvisible.
     */
    protected boolean isCreate;
    protected View dialogView;
    /**
     * Changed only by onVisible and onInvisible; show and dismissDialog leave it as it is.
     */
    protected boolean isShowing;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = getActivity();
        // Index 0 gives the presenter. For ViewModelAware dialogs, index 1 gives the object passed
        // to setVM as the model, and setVM itself calls the presenter's onStart.
        mPresenter = ReflectUtils.newGenericInstance(this, 0);
        if (this instanceof ViewModelAware) {
            mPresenter.setVM(this, ReflectUtils.newGenericInstance(this, 1));
        }
        Window window = dialog.getWindow();
        // An empty BitmapDrawable replaces the default window background.
        window.setBackgroundDrawable(new BitmapDrawable());
        View v = getMyDialog((Activity)mContext);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside());
        // The same flag drives both outside-touch cancel and setCancelable, so a subclass
        // returning false also blocks cancel by the back key.
        setCancelable(canceledOnTouchOutside());
        window.setContentView(v);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isCreate = true;
        // For a ViewModelAware dialog this is the presenter's second onStart call, after the one
        // inside setVM.
        mPresenter.onStart();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    //对话框的具体实现.由子类返回
    public View getMyDialog(Context context){
        return null;
    }

    //返回点击其他区域是否可以取消.默认true
    public boolean canceledOnTouchOutside(){
        return true;
    }

    public int viewId(){
        return -1;
    }

    public View dialogView(){
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Both sizes come from the shorter display side. A 1080x1920 portrait display gives 918
        // wide and 982 high (0.85 and 0.91 of 1080, truncated), and a 1920x1080 landscape display
        // gives the same 918x982.
        int height = display.getHeight();
        int width = display.getWidth();
        if(height > width){
            params.width = (int)(width * 0.85);
            params.height = (int)(width * 0.91);
        }else{
            params.height = (int)(height * 0.91);
            params.width = (int)(height * 0.85);
        }
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreate) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            CommonUtils.logError("","");
        }
    }

    public void dismissDialog() {
        // Skipped when there is no activity or it is finishing; dismissAllowingStateLoss does not
        // throw when state is already saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isCreate) {
            if (!hidden) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    public void onVisible() {
        isShowing = true;
    }

    public void onInvisible() {
        isShowing = false;
    }
}
