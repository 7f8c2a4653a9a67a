/*
 * Immutable holder that keeps a callback together with its scheduled timeout task, the request it
 * belongs to and an associated event object, all set once in the constructor and read back through
 * getters.
 */
package com.cn.ixvito;

import java.util.concurrent.ScheduledFuture;

public class CallbackWrapper {
    private final IWsCallback callback;
    private final ScheduledFuture timeoutTask;
    private final Request request;
    private final Object event;

    public CallbackWrapper(IWsCallback callback, ScheduledFuture timeoutTask, Request request, Object event) {
        this.callback = callback;
        this.timeoutTask = timeoutTask;
        this.request = request;
        this.event = event;
    }

    public IWsCallback getCallback() {
        return callback;
    }

    public ScheduledFuture getTimeoutTask() {
        return timeoutTask;
    }

    public Request getRequest() {
        return request;
    }

    public Object getEvent() {
        return event;
    }
}
