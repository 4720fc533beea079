/*
 * Listener notified when a capture starts and when it stops.
 */
package fr.pcsoft.wdjava.media;

public interface CaptureListener {
	void onStart();
	void onStop();
}
