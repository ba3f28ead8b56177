/*
 * Callback run on each registered observer; the monitor passes itself and a null payload.
 */
package com.fentevel.network;

public interface Observer
{
    public void update(Observable agent, Object object);
}
