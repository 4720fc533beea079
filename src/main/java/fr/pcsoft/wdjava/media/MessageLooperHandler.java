/*
 * Runs on the decode thread's looper: start messages pass a frame to decodeFrame, and stop
 * messages end the loop.
 */
package fr.pcsoft.wdjava.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageLooperHandler
  extends Handler
{
  final DecodeThread decodeThread;

  MessageLooperHandler(DecodeThread decodeThread)
  {
    this.decodeThread = decodeThread;
  }
  
  public void handleMessage(Message message)
  {
    // Once running is false, every later message is dropped, including a repeated stop.
    if (!this.decodeThread.running) {
      return;
    }
    switch (message.what)
    {
    default: 
      return;
    case BarcodeScanHandler.MSG_STOP: 
      this.decodeThread.running = false;
      // Quits the looper of the thread handling this message, which ends that thread's message
      // loop.
      Looper.myLooper().quit();
      return;
    case BarcodeScanHandler.MSG_START: 
      this.decodeThread.decodeFrame((ScanFrame)message.obj);
      return;
    }
  }
}
