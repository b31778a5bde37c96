/*
 * Holds a retry policy: the delay between attempts, its time unit and the maximum number of
 * retries. It offers two presets and a factory for custom values.
 */
package com.zenvivik.common.http.response;

import java.util.concurrent.TimeUnit;

/**
 * 重试规则，含最大重试次数和每次间隔
 * 时间单位可选毫秒、秒、微秒、纳秒等
 */
public class RetryInfo {
    /**
     * LONG waits 1000 ms up to 3 times and SHORT waits 100 ms up to 2 times. These are shared
     * mutable instances, so calling a setter on one changes it for every holder.
     */
    public static final RetryInfo LONG = new RetryInfo(1000L, TimeUnit.MILLISECONDS,3);
    public static final RetryInfo SHORT = new RetryInfo(100L, TimeUnit.MILLISECONDS,2);

    private long delay;
    private TimeUnit timeUnit;
    private int retryCount;

    /**
     * The constructor is package-private, so code outside this package builds instances through
     * custom.
     */
    RetryInfo(long delay, TimeUnit timeUnit, int retryCount) {
        this.delay = delay;
        this.timeUnit = timeUnit;
        this.retryCount = retryCount;
    }

    public static RetryInfo custom(long delay, TimeUnit timeUnit, int retryCount) {
        return new RetryInfo(delay, timeUnit, retryCount);
    }

    /**
     * 每次重试的间隔
     */
    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * 每次重试的间隔的时间单位
     */
    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    /**
     * 最大重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
