/*
 * Registration and broadcast contract that the connectivity monitor implements for its observers.
 */
package com.fentevel.network;

public interface Observable
{
    public void addObserver(Observer o);
    public void deleteObserver(Observer o);
    public void notifyObservers();
}
