/*
 * Contract for something that can be cancelled and can report whether it was.
 */
package com.elteria.paysdk.a;

public interface Subscription {
    boolean isUnsubscribed();
    void unsubscribe();
}
