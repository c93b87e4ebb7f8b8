package com.prilavex.peiyin.net;

/**
 * A server operation that did not succeed; its message is shown to the user.
 */
public class OperationFailedException extends Exception {
    public OperationFailedException(String message) {
        super(message);
    }
}
