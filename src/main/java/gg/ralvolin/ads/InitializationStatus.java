/*
 * Immutable pair of a State and a message, handed to OnInitializationCompleteListener; the tests
 * see messages such as CONNECTED, CONNECTING, DISCONNECTED and CLOSED.
 */
package gg.ralvolin.ads;

/** The outcome of {@link NowGGAds#initialize}, or a later change of the connection. */
public class InitializationStatus {
    private final State mState;
    private final String mMessage;

    public InitializationStatus(State state, String message) {
        mState = state;
        mMessage = message;
    }

    public State getState() {
        return mState;
    }

    public String getMessage() {
        return mMessage;
    }
}
