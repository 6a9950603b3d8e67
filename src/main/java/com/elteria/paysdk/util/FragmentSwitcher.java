/*
 * Shows one fragment at a time in a container. The constructor adds every fragment hidden and then
 * shows index 0. showFragment shows the chosen fragment, hides the rest, and records the choice in
 * currentIndex.
 */
package com.elteria.paysdk.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;

    private int containerId;

    private ArrayList<Fragment> fragments;

    private int currentIndex;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;

        addAllFragments();
    }

    /**
     * 添加到FragmentManager中
     */
    private void addAllFragments() {
        for (Fragment fragment : fragments) {
            // Each fragment gets its own transaction and starts hidden, so none is visible before
            // showFragment(0).
            fragmentManager.beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }

        showFragment(0);
    }

    public void showFragment(int index) {
        // One transaction is committed per fragment; an index outside the list hides them all but
        // is still stored, and getCurrentFragment then throws, as it also does when the list is
        // empty.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }
}
