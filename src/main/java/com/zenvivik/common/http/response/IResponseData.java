package com.zenvivik.common.http.response;

/**
 * The data part of a response.
 */
public interface IResponseData {

    /**
     * True when the data holds what its user needs; an empty or partly filled entity is not.
     */
    boolean isAvailable();
}
