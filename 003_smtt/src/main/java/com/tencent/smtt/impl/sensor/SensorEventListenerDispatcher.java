/*
 * Fans sensor callbacks out to a list of listeners while registering only itself with the
 * SensorManager. A null list means the dispatcher is not registered. register() creates the list
 * and subscribes to each requested sensor type, and unregister() clears it and unsubscribes.
 * append and remove have no effect while the list is null. The same-thread dispatch flags make a
 * nested callback that arrives during dispatch return without delivering.
 */
package com.tencent.smtt.impl.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.LinkedList;
import java.util.List;

public class SensorEventListenerDispatcher implements SensorEventListener
{
    
    private List<SensorEventListener> mListeners;
    private boolean mOnSensorChanging;
    private boolean mOnAccuracyChanging;

    
    public synchronized void append(SensorEventListener l)
    {
        if(mListeners != null)
            mListeners.add(l);
    }
    
    
    public synchronized void remove(SensorEventListener l)
    {
        if(mListeners != null)
            mListeners.remove(l);
    }    
    
    /**
     * Returns the live list, not a copy, or null when the dispatcher is not registered.
     */
    public synchronized List<SensorEventListener> getListeners()
    {
        return mListeners;
    }
    
    // Registers this dispatcher once for each given sensor type
    public synchronized void register(SensorManager sensorManager, int... typeList)
    {
        if(mListeners == null)
        {
            mListeners = new LinkedList<SensorEventListener>();
            
            for (int type : typeList)
            {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(type), SensorManager.SENSOR_DELAY_NORMAL);
            }

        }

    }
    
    public synchronized void unregister(SensorManager sensorManager)
    {
        if(mListeners != null)
        {
            mListeners.clear();
            mListeners = null;
            
            sensorManager.unregisterListener(this);
        }
    }
    
    @Override
    public void onSensorChanged(SensorEvent event)
    {

        // The flag is read before taking the lock. Java monitors are reentrant, so the flag is
        // what stops a listener that triggers another onSensorChanged on the same thread from
        // dispatching again.
        if(!mOnSensorChanging)
        {
            synchronized (this)
            {
                mOnSensorChanging = true;
                
                if(mListeners != null)
                {
                    // Iterates over a copy, so listeners may call append or remove from inside
                    // their callback.
                    for (SensorEventListener listener : new LinkedList<SensorEventListener>(mListeners))
                    {
                        listener.onSensorChanged(event);
                    }
                }

                mOnSensorChanging = false;
            }
            
        }
        
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        synchronized (this)
        {
            if(!mOnAccuracyChanging) 
            {
                synchronized (this)
                {
                    mOnAccuracyChanging = true;
                    
                    if(mListeners != null)
                    {
                        // Unlike onSensorChanged, this loop walks the live list rather than a
                        // copy.
                        for (SensorEventListener listener : mListeners)
                        {
                            listener.onAccuracyChanged(sensor,accuracy);
                        }
                    }
                    
                    
                    mOnAccuracyChanging = false;
                }
            }
        }
    }

}
