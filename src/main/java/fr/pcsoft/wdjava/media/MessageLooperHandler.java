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
    if (!DecodeThread.isRunning(this.decodeThread)) {
      return;
    }
    switch (message.what)
    {
    default: 
      return;
    case 2: 
      DecodeThread.setRunning(this.decodeThread, false);
      Looper.myLooper().quit();
      return;
    case 1: 
      DecodeThread.decode(this.decodeThread, (ScanFrame)message.obj);
      return;
    }
  }
}
