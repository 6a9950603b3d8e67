/*
 * Presenter for XContract whose start hook and login both do nothing.
 */
package com.elteria.paysdk.view.login.contract;

public class XPresenter extends XContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void login(String name, String password,int SDKVersionCode){
    }

}
