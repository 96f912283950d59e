package com.tencent.smtt.core.util;

/**
 * A kind of notification: dispatchers key their observers by the instance.
 */
public class NotificationType {
}
