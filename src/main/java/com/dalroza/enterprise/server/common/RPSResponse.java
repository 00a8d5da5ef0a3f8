package com.dalroza.enterprise.server.common;

/**
 * Common result handler for Retrofit (non - middleware)  requests
 */
public interface RPSResponse<T> {
    /**
     * Called with the parsed body, even when its status is not success.
     */
    void response(T data);
    void error(Throwable t);
}
