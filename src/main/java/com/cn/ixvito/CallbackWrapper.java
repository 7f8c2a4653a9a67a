package com.cn.ixvito;

import java.util.concurrent.ScheduledFuture;

/**
 * Bundles a request with its callback and its scheduled timeout task. The fields are fixed at
 * construction.
 */
public class CallbackWrapper {
    private final IWsCallback tempCallback;
    private final ScheduledFuture timeoutTask;
    private final Request request;
    private final Object event;

    public CallbackWrapper(IWsCallback tempCallback, ScheduledFuture timeoutTask, Request request, Object event) {
        this.tempCallback = tempCallback;
        this.timeoutTask = timeoutTask;
        this.request = request;
        this.event = event;
    }

    public IWsCallback getTempCallback() {
        return tempCallback;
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
