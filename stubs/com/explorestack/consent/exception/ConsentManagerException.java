// Stand-in for the Explorestack consent SDK (not served here): its error type.
package com.explorestack.consent.exception;

public class ConsentManagerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConsentManagerException(String message) {
        super(message);
    }
}
