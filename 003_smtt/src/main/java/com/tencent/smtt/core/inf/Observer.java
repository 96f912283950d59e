package com.tencent.smtt.core.inf;

import com.tencent.smtt.core.util.NotificationType;

/**
 * Gets the notifications of the types it is added for.
 */
public interface Observer {
    void update(NotificationType type, Object obj);
}
