// Stand-in for the Explorestack consent SDK (not served here): a user's ad consent answer.
package com.explorestack.consent;

public final class Consent {
    public enum Status { UNKNOWN, NON_PERSONALIZED, PARTLY_PERSONALIZED, PERSONALIZED }

    public enum ShouldShow { TRUE, FALSE, UNKNOWN }

    private final Status status;

    Consent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
