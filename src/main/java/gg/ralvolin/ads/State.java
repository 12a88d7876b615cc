/*
 * Two-valued readiness; the tests see READY only with CONNECTED and NOT_READY otherwise.
 */
package gg.ralvolin.ads;

/** Whether the library can show ads, as reported in an {@link InitializationStatus}. */
public enum State {
    READY,
    NOT_READY
}
