/*
 * Records audio from the device's default source into a file through a single lazily created
 * AudioRecorder, and dispatches the numeric media actions given to executeAction. Play goes to
 * PlaybackManager. Record checks a permission before starting. Stop and release halt any playback,
 * then any recording. The MediaRecorder and the recording flag are the shared state:
 * startRecording builds and starts the recorder, and stopRecording stops, resets and releases it.
 * The info listener and the error listener call back into stopRecording.
 */
package fr.pcsoft.wdjava.media;

import android.media.MediaRecorder;

import fr.pcsoft.wdjava.core.application.ApplicationException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.file.FileHelper;

import java.io.File;

public class AudioRecorder {
    /**
     * Non-null only from the moment startRecording creates the recorder until releaseRecorder
     * releases it.
     */
    private MediaRecorder recorder = null;
    private static AudioRecorder instance = null;

    /**
     * Set to true only after start() has succeeded, so stopRecording never calls stop() on a
     * recorder that never started.
     */
    private boolean recording = false;
    /**
     * The values match the ids handled in executeAction: 1 play, 2 record, 3 stop and 4 release.
     * Ids 3 and 4 are handled the same way.
     */
    private static final int ACTION_RECORD = 2;
    private static final int ACTION_RELEASE = 4;
    private static final int ACTION_STOP = 3;

    private static final int ACTION_PLAY = 1;

    /**
     * Built once at class load. Index 0 is the message key for a failed start, index 1 the key for
     * an unknown action id, and index 2 the permission checked before recording.
     */
    private static final String[] messages = {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))
    };

    private void startRecording(String recName) throws MediaException {
        // Any earlier recorder is stopped and released first, so two MediaRecorder instances never
        // run at once.
        stopRecording();
        try {
            File recorderFile = FileHelper.getFile(recName, true);
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // then prepare() and start(). Setting them in any other order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recorderFile.getPath());
            recorder.setOnInfoListener(new RecorderInfoListener2(this));
            recorder.setOnErrorListener(new RecorderErrorListener(this));
            recorder.prepare();
            recorder.start();
            this.recording = true;
            return;
        } catch (Exception e) {
            // recording is still false at this point, so no stop() is attempted. The call only
            // releases the half-built recorder before the failure is rethrown with the cause's
            // message.
            stopRecording();
            throw new MediaException(Messages.getMessage(messages[0]), e.getMessage());
        }
    }

    final void stopRecording() {
        try {
            // Skipping stop() when nothing is recording avoids an IllegalStateException on a
            // recorder that was never started.
            if ((this.recorder != null) && this.recording) {
                try {
                    this.recorder.stop();
                } catch (RuntimeException e) {
                    // Arret juste apres le demarrage : rien d'enregistre, l'enregistreur est tout de meme libere
                }
                // reset() returns the recorder to its idle state before releaseRecorder frees it.
                this.recorder.reset();
            }
            releaseRecorder();
        } finally {
            // The flag is cleared even if reset or release throws, so a later start begins from a
            // clean state.
            this.recording = false;
        }
    }

    final void onRecorderError() {
        stopRecording();
    }

    private AudioRecorder() {
        // The constructor is private so instances come only from getInstance. The constructor
        // registers a ShutdownTask bound to this instance with the application.
        WDApplication.getInstance().addListener(new ShutdownTask(this));
    }

    public static final void executeAction(int id, String recName)
            throws MediaException {
        switch (id) {
            case ACTION_PLAY:
                PlaybackManager.getInstance().play(recName, false, false);
                return;
            case ACTION_RECORD:
                try {
                    // The permission is checked before getInstance, so a refused permission never
                    // creates the recorder. The ApplicationException becomes a MediaException
                    // carrying code 10743.
                    WDApplication.getInstance().checkPermissions(
                            new String[] { messages[2] });
                } catch (ApplicationException e) {
                    throw new MediaException(e.getMessage(), 10743);
                }
                getInstance().startRecording(recName);
                return;
            case ACTION_STOP:
            case ACTION_RELEASE:
                // hasInstance avoids creating a PlaybackManager only to stop it.
                if (PlaybackManager.hasInstance()) {
                    PlaybackManager.getInstance().stopPlayback();
                }
                getInstance().stopRecording();
                return;
        }
        // Reached by any id outside 1 to 4. For id 7, the message gets the argument "7".
        throw new MediaException(Messages.getMessage(messages[1], String.valueOf(id)));
    }

    private void releaseRecorder() {
        // This can be called twice in a row: the second call finds null and does nothing.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public static AudioRecorder getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Each char is XORed in place with a key picked by its index modulo 5: 0x66, 0x77, 0x39, 0x11,
     * then 0x21 for remainder 4. For example, index 7 gives remainder 2 and key 0x39. The result
     * is interned.
     */
    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int key = 0x21;
            switch (i % 5) {
                case 0:
                    key = 0x66;
                    break;
                case 1:
                    key = 0x77;
                    break;
                case 2:
                    key = 0x39;
                    break;
                case 3:
                    key = 0x11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input is XORed with 0x21 here, before decodeChars XORs index 0 again. Longer
     * inputs are returned unchanged.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }
        return chars;
    }
}
