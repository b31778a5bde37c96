package com.zenvivik.common.bean.multiparam;

/**
 * Carries one value through a stream that does not accept null; the empty form holds null.
 */
public class MultiParam1<T> {
    private T param1;

    public MultiParam1() {
    }

    public MultiParam1(T param1) {
        this.param1 = param1;
    }

    public T getParam1() {
        return param1;
    }
}
