/*
 * Declares a dialog fragment tied to the XContract presenter and model whose view builder returns
 * null and whose login-result callback is empty.
 */
package com.elteria.paysdk.view.login;

import android.content.Context;
import android.view.View;

import com.elteria.paysdk.a.BaseDialogFragment;
import com.elteria.paysdk.view.login.contract.XContract;

public class AutoLoginDialog extends BaseDialogFragment<XContract.Presenter, XContract.Model> implements XContract.View {
    @Override
    public View getMyDialog(Context context) {
        return null;
    }

    @Override
    public void onLoginResult(boolean isSuccess, String jsonResult) {

    }
}
