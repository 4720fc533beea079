/*
 * Runs barcode decoding on a separate DecodeThread and hands its outcomes back through this
 * Handler to a registered BarcodeDecodeListener. start launches the worker for a format code,
 * stopping it first when the code changes. stop posts MSG_STOP to the worker's own handler, waits
 * briefly, then drops result messages still queued here so no stale result reaches the listener.
 * restart reuses the last format code, and release also clears the listener. getHandler returns
 * the worker's handler, or null while no worker runs.
 */
package fr.pcsoft.wdjava.media;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;

public class BarcodeScanHandler
    extends Handler
{
    private DecodeThread decodingThread = null;
    private BarcodeDecodeListener callback = null;
    int formatCode = 0;

    public static final int MSG_DECODE_SUCCEEDED = 3;
    public static final int MSG_DECODE_FAILED = 4;
    public static final int MSG_START = 1;
    public static final int MSG_STOP = 2;

    public static final int PREVIEW_SIZE = 240;

    public static final int PREVIEW_SIZE_LIMIT = 240;

    /**
     * A running worker is kept only if it was started for the same format code; otherwise it is
     * stopped, and the new thread is created after formatCode is updated so it sees the new value.
     */
    public final synchronized void start(final int formatCode)
    {
        if(decodingThread != null && this.formatCode != formatCode)
        {
            stop();
        }
        this.formatCode = formatCode;
        if(decodingThread == null)
        {
            decodingThread = new DecodeThread(this);
            decodingThread.start();
        }
    }

    public final synchronized void stop()
    {
        if(decodingThread != null)
        {
            Message.obtain(decodingThread.getHandler(), MSG_STOP).sendToTarget();
            try
            {
                // Waits at most 500 ms; if the worker has not ended by then, its reference is
                // still dropped below and start may create a second thread.
                decodingThread.join(500);
            }
            catch(final InterruptedException e)
            {
                // continue
            }

            // Be absolutely sure we don't send any queued up messages
            removeMessages(MSG_DECODE_SUCCEEDED);
            removeMessages(MSG_DECODE_FAILED);
            decodingThread = null;
        }
    }

    @Override
    public void handleMessage(final Message message)
    {
        switch(message.what)
        {
            case MSG_DECODE_SUCCEEDED:
                if(callback != null)
                {
                    callback.onBarcodeDecoded((Result) message.obj);
                }
                break;
            // Last case, so no break is needed; any other message code, including MSG_START and
            // MSG_STOP, is ignored here.
            case MSG_DECODE_FAILED:
                if(callback != null)
                {
                    callback.onDecodingFailed();
                }
        }
    }

    public void release()
    {
        stop();
        decodingThread = null;
        callback = null;
    }

    public BarcodeScanHandler(final int formatCode)
    {
        this.formatCode = formatCode;
    }

    public final void restart()
    {
        start(formatCode);
    }

    public Handler getHandler()
    {
        return decodingThread != null ? decodingThread.getHandler() : null;
    }

    public void setCallback(final BarcodeDecodeListener callback)
    {
        this.callback = callback;
    }
}
