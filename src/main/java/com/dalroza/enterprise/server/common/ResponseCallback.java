package com.dalroza.enterprise.server.common;

/**
 * Common result handler for middleware requests
 */
public interface ResponseCallback<T> {
    /**
     * Server-side failures come through failure with a message, and thrown errors through error.
     */
    void response(T data);
    void failure(String message);
    void error(Throwable t);
}
