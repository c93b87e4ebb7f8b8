/*
 * Lets callers outside the class mark a change; without that mark, notifyObservers reaches no
 * observer.
 */
package com.welvonor.publicutils.observer;

import java.util.Observable;

/**
 * Activity数据变化的被观察者; setChanged公开, 由Activity在需要时标记变化后通知各观察者
 */
public class ActivityDataChangeObservable extends Observable {

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
