/*
 * Covers three helpers with fakes instead of Android's real Looper, sensor hardware and native
 * bitmaps. HighPriorityHandler is driven through a MessageSendable that only records wake-ups and
 * handled messages, and the native timer's firing is read from NativeHost. The sensor test checks
 * that SensorEventListenerDispatcher stands as the single registered listener for its listeners.
 * The drawable test checks render size, transparent region, bitmap reuse after destroy, and a
 * second destroy.
 */
package com.tencent.smtt.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;

import com.tencent.smtt.impl.sensor.SensorEventListenerDispatcher;
import com.tencent.smtt.view.NativeBitmapWrappedDrawable;

import host.NativeHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class HandlerSensorBitmapTest {

    @Test
    public void highPriorityHandlerWakesItsHostAndHandsRealtimeMessagesFirst() {
        final List<String> host = new ArrayList<String>();
        // The host is woken by a front-of-queue message whose what is 99, the value passed at 606.
        HighPriorityHandler handler = new HighPriorityHandler(new HighPriorityHandler.MessageSendable() {
            public void sendMessageAtFrontOfQueue(Message msg) {
                host.add("wake " + msg.what);
            }

            public void handleMessage(Message msg) {
                host.add("handle " + msg.what);
            }
        }, 99);
        // Every send, including the realtime one, wakes the host once, giving the four "wake 99"
        // entries.
        handler.sendMessage(Message.obtain(null, 1));
        handler.sendMessage(Message.obtain(null, 2));
        handler.sendRealtimeMessage(Message.obtain(null, 3));
        // A message carrying a NativeHighPriorityTimer is not handed to the host; firing the timer
        // shows up only in the native log.
        handler.sendMessage(Message.obtain(null, -100, new NativeHighPriorityTimer()));
        // Message 2 is removed before processing and is never handled.
        handler.removeMessages(2);
        assertFalse(handler.hasMessage(2));
        // Cleared just before processing, so only the timer's call is left in the log.
        NativeHost.clear();
        for (int i = 0; i < 4; i++) {
            handler.processPendingMessages();
        }
        // Message 3 was sent realtime after 1 but is handled first.
        assertEquals(Arrays.asList("wake 99", "wake 99", "wake 99", "wake 99", "handle 3", "handle 1"), host);
        assertEquals(Arrays.asList("NativeHighPriorityTimer.fired"), NativeHost.calls());
        NativeHost.clear();
    }

    @Test
    public void sensorDispatcherFansOutOneRegistration() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final List<SensorEvent> got = new ArrayList<SensorEvent>();
        SensorEventListener listener = new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
                got.add(event);
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        SensorEventListenerDispatcher dispatcher = new SensorEventListenerDispatcher();
        dispatcher.append(listener);
        dispatcher.register(sensors, Sensor.TYPE_ACCELEROMETER);
        dispatcher.append(listener);
        dispatcher.append(listener);
        // The sensor manager sees the dispatcher itself, not the appended listener.
        assertTrue(shadowOf(sensors).hasListener(dispatcher));
        dispatcher.onSensorChanged(null);
        // One dispatched event reaches the appended listener twice.
        assertEquals(2, got.size());
        dispatcher.unregister(sensors);
        assertFalse(shadowOf(sensors).hasListener(dispatcher));
        // Unregistering also drops all of the dispatcher's listeners.
        assertNull(dispatcher.getListeners());
    }

    @Test
    public void bitmapDrawableRendersAtIntrinsicSizeAndReusesDestroyedBitmaps() {
        ShapeDrawable shape = new ShapeDrawable();
        shape.setIntrinsicWidth(8);
        shape.setIntrinsicHeight(6);
        NativeBitmapWrappedDrawable drawable = new NativeBitmapWrappedDrawable(shape);
        drawable.setBounds(0, 0, 16, 12);
        drawable.draw(new Canvas(Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
        Bitmap bitmap = drawable.getBitmap();
        // The bitmap uses the shape's intrinsic width of 8, not the bounds width of 16.
        assertEquals(8, bitmap.getWidth());
        assertEquals(drawable.getBounds(), drawable.getTransparentRegion().getBounds());
        drawable.destroy();
        NativeBitmapWrappedDrawable next = new NativeBitmapWrappedDrawable(shape);
        next.doCacheNow();
        // The next drawable's cache takes over the bitmap of the destroyed one instead of
        // allocating a new one.
        assertSame(bitmap, next.getBitmap());
        try {
            // Destroying the same drawable twice throws IllegalStateException.
            drawable.destroy();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
