/*
 * Model for XContract that does no work: login starts nothing and returns null, unsubscribe does
 * nothing, and isUnsubscribed always returns false.
 */
package com.elteria.paysdk.view.login.contract;

import com.elteria.paysdk.a.Subscription;
import com.elteria.paysdk.view.login.listener.LoginListener;

public class XModel implements XContract.Model {
    @Override
    public Subscription login(String name, String password, int SDKVersionCode,LoginListener listener){
        return null;
    }


    @Override
    public void unsubscribe() {
    }

    @Override
    public boolean isUnsubscribed() {
        return false;
    }
}
