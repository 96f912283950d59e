package com.tencent.smtt.os;

import android.os.Message;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps pending messages in its own two-level queue rather than in the host's queue. The host only
 * gets a wake-up message (mMsgId) at the front of its queue, and it must answer that by calling
 * processPendingMessages.
 */
public class HighPriorityHandler {
    
    public static interface MessageSendable {
        public void sendMessageAtFrontOfQueue(Message msg);
        
        public void handleMessage(Message msg);
    }

    private MessageSendable mHandler;

    private int mMsgId;

    /**
     * Index 0 holds realtime messages and index 1 holds normal ones. takeMessage scans in index
     * order, so realtime messages always go first.
     */
    private static final int PRIORITY_COUNT = 2;

    private static class PendingMessages {

        @SuppressWarnings("unchecked")
        LinkedList<Message>[] msgQueues = new LinkedList[PRIORITY_COUNT];

        public PendingMessages() {
            for (int i = 0; i < PRIORITY_COUNT; i++) {
                msgQueues[i] = new LinkedList<Message>();
            }
        }
        
        /**
         * Returns the oldest message from the highest-priority non-empty queue, or null if both
         * are empty. The caller must hold the mPendingMessages lock.
         */
        Message takeMessage() {
            for (int i = 0; i < PRIORITY_COUNT; i++) {
                if (!msgQueues[i].isEmpty()) {
                    Message msg = msgQueues[i].getFirst();
                    msgQueues[i].removeFirst();
                    return msg;
                }
            }
            return null;
        }
    }

    /**
     * Construct HighPriorityHandler
     * 
     * @param handler
     *            Host that receives the notify message and handles pending messages.
     * @param msgid
     *            Special high priority message id.
     */
    public HighPriorityHandler(MessageSendable handler, int msgid) {
        mHandler = handler;
        mMsgId = msgid;
        // Every method locks on this object, so it must not be reassigned after construction.
        mPendingMessages = new PendingMessages();
    }

    /**
     * Special interface for Thread. Notify Thread's Handler to process pending
     * high priority messages.
     */
    private void notifyHostHandler() {
        // Only what is set. The host tells this wake-up apart from other messages by mMsgId alone.
        Message ourMsg = Message.obtain();
        ourMsg.what = mMsgId;
        mHandler.sendMessageAtFrontOfQueue(ourMsg);
    }

    private PendingMessages mPendingMessages;

    /**
     * Pending a Message. The real Message object is cached in HighPriorityHandler
     * and handed to the host's handleMessage() when processPendingMessages()
     * is called. Message's target is ignored.
     * 
     * @param msg
     *            Pending message.
     */
    public void sendMessage(Message msg) {
        synchronized (mPendingMessages) {
            mPendingMessages.msgQueues[1].addLast(msg);
        }
        // The wake-up is posted outside the lock. One wake-up is posted per queued message, and
        // each processPendingMessages call takes at most one message, so the two counts stay
        // matched.
        notifyHostHandler();
    }

    /**
     * Pending a Realtime Message. The real Message object is cached in
     * HighPriorityHandler and handed to the host's handleMessage() when
     * processPendingMessages() is called, before any normal pending message.
     * Message's target is ignored.
     * 
     * @param msg
     *            Pending message.
     */
    public void sendRealtimeMessage(Message msg) {
        synchronized (mPendingMessages) {
            mPendingMessages.msgQueues[0].addLast(msg);
        }
        notifyHostHandler();
    }

    /**
     * Query if a Message is pending.
     * 
     * @param what
     *            User defined message code.
     * @return True if a message is pending. Otherwise false.
     */
    public boolean hasMessage(int what) {
        synchronized (mPendingMessages) {
            for (int index = 0; index < mPendingMessages.msgQueues.length; index++) {
                for (Message msg : mPendingMessages.msgQueues[index]) {
                    if (msg.what == what) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Query if a Message is pending.
     * 
     * @param what
     *            User defined message code.
     * @param object
     *            Message extra object.
     * @return True if a message is pending. Otherwise false.
     */
    public boolean hasMessage(int what, Object object) {
        synchronized (mPendingMessages) {
            for (int index = 0; index < mPendingMessages.msgQueues.length; index++) {
                for (Message msg : mPendingMessages.msgQueues[index]) {
                    // obj is compared by identity, not equals(), so an equal but distinct object
                    // does not match.
                    if (msg.what == what && msg.obj == object) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Remove the pending Messages.
     * 
     * @param what
     *            User defined message code.
     */
    public void removeMessages(int what) {
        synchronized (mPendingMessages) {
            for (int index = 0; index < mPendingMessages.msgQueues.length; index++) {
                Iterator<Message> iter = mPendingMessages.msgQueues[index].iterator();
                while(iter.hasNext()) {
                    Message msg = iter.next();
                    if (msg.what == what) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Remove the pending Messages.
     * 
     * @param what
     *            User defined message code.
     * @param object
     *            Message extra object.
     */
    public void removeMessages(int what, Object object) {
        synchronized (mPendingMessages) {
            for (int index = 0; index < mPendingMessages.msgQueues.length; index++) {
                Iterator<Message> iter = mPendingMessages.msgQueues[index].iterator();
                while(iter.hasNext()) {
                    Message msg = iter.next();
                    // obj is compared by identity here as well. Wake-ups already posted for
                    // removed messages are not withdrawn.
                    if (msg.what == what && msg.obj == object) {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Remove All pending Messages.
     */
    public void removeAllMessages() {
        synchronized (mPendingMessages) {
            for (int index = 0; index < mPendingMessages.msgQueues.length; index++) {
                mPendingMessages.msgQueues[index].clear();
            }
        }
    }

    /**
     * Takes one pending message (realtime first) and dispatches it, firing
     * native timers directly.
     */
    public void processPendingMessages() {
        // Only one message is handled per call. The lock is released before dispatch, so handlers
        // can send or remove messages without blocking on it.
        Message msg;
        synchronized (mPendingMessages) {
            msg = mPendingMessages.takeMessage();
        }
        // This can be null when messages were removed after their wake-up was posted. The extra
        // wake-up then does nothing.
        if (msg != null) {
            // A message with what -100 that carries a NativeHighPriorityTimer is fired directly
            // and never reaches the host's handleMessage.
            if (msg.what == -100 && msg.obj != null
                    && msg.obj instanceof NativeHighPriorityTimer) {
                NativeHighPriorityTimer ret = (NativeHighPriorityTimer)msg.obj;
                ret.fired();
            } else {
                mHandler.handleMessage(msg);
            }
        }
    }
}
