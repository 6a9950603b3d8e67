/*
 * Holds a view and a model; setVM stores both, then calls onStart.
 */
package com.elteria.paysdk.a;

public abstract class BasePresenter<M, V> {

    public V mView;
    public M mModel;

    public void setVM(V v, M m) {
        mView = v;
        mModel = m;
        onStart();
    }

    public abstract void onStart();

    public void onDestroy() {
    }
}
