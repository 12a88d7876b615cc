/*
 * Single callback through which each initialize call, and a later disconnection, report a status.
 */
package gg.ralvolin.ads;

/** Receives the connection status of the ads service on the main thread. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
