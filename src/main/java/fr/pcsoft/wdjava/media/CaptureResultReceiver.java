/*
 * Handles the broadcast that ends an image or video capture, turns the captured media into a file
 * path and hands that path to the capture task. On success it takes the URI from the intent; if
 * there is none, it queries MediaStore for the newest entry no older than the capture start. It
 * then drops the pre-created output entry if the capture landed somewhere else, reads the file
 * path and optionally moves the temp file onto it. On a non-OK result it deletes the pre-created
 * entry. The receiver always unregisters and finishes the task.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileHelper;

import java.io.File;

class CaptureResultReceiver
  extends BroadcastReceiver
{
  private static final String[] STRINGS = { decode(prepare("")), decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")), decode(prepare("")),
    decode(prepare("")), decode(prepare("")), decode(prepare("")) };
  final ImageCaptureTask task;
  /**
   * The pre-created output entry; may be null, in which case there is nothing to delete.
   */
  final Uri outputUri;
  /**
   * Temp file to move onto the captured path; when null, no move is attempted.
   */
  final String strCheminFichierTemp;

  CaptureResultReceiver(ImageCaptureTask task, Uri outputUri, String strCheminFichierTemp)
  {
    this.task = task;
    this.outputUri = outputUri;
    this.strCheminFichierTemp = strCheminFichierTemp;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      // A missing extra defaults to 0, which is not RESULT_OK, so the non-success branch runs.
      int resultCode = intent.getIntExtra(STRINGS[3], 0);
      Cursor cursor = null;
      if (resultCode == Activity.RESULT_OK)
      {
        Uri capturedUri = intent.getParcelableExtra(STRINGS[5]);
        if (capturedUri == null)
        {
          // No URI returned: look for the most recent media entry created since the capture started
          Uri contentUri;
          // captureType 2 selects the image collection; any other value queries video.
          if (this.task.captureType == 2) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          }
          Cursor mediaCursor = this.task.activity.getContentResolver().query(contentUri, new String[] { STRINGS[1], STRINGS[6] }, STRINGS[4], new String[] { String.valueOf(this.task.dateCourante) }, STRINGS[7]);
          if (mediaCursor != null)
          {
            try
            {
              // Checks the date again on the first row. For example, with dateCourante 1000 and a
              // first row dated 990, capturedUri stays null and nothing is reported.
              if (mediaCursor.moveToFirst() && mediaCursor.getLong(mediaCursor.getColumnIndex(STRINGS[6])) >= this.task.dateCourante) {
                capturedUri = Uri.withAppendedPath(contentUri, mediaCursor.getString(mediaCursor.getColumnIndex(STRINGS[1])));
              }
            }
            finally
            {
              mediaCursor.close();
            }
          }
        }
        if (capturedUri != null)
        {
          // If the capture went to a different entry, the unused pre-created one is deleted so it
          // does not remain in the media store.
          if ((this.outputUri != null) && !this.outputUri.equals(capturedUri)) {
            this.task.activity.getContentResolver().delete(this.outputUri, null, null);
          }
          try
          {
            cursor = this.task.activity.getContentResolver().query(capturedUri, new String[] { STRINGS[0], STRINGS[1] }, null, null, null);
            int columnIndex = cursor.getColumnIndex(STRINGS[0]);
            if (cursor.moveToFirst())
            {
              File file = new File(cursor.getString(columnIndex));
              // If the file does not exist, onCaptured is not called, but the task is still
              // finished in finally.
              if (file.exists())
              {
                String path = file.getPath();
                // The captured file is deleted before the temp file is moved onto its path. If the
                // delete fails, no move happens and the captured path is reported.
                if ((this.strCheminFichierTemp != null) && (file.delete())) {
                  try
                  {
                    FileHelper.moveFile(this.strCheminFichierTemp, path);
                  }
                  catch (FileException e)
                  {
                    WDDebugLog.log(STRINGS[2], e);
                    // If the move fails, the error is logged and the temp file's path is reported
                    // instead.
                    path = this.strCheminFichierTemp;
                  }
                }
                ImageCaptureTask.onCaptured(this.task, path);
              }
            }
          }
          finally
          {
            if (cursor != null) {
              cursor.close();
            }
          }
        }
      }
      else if (this.outputUri != null)
      {
        // Uses the application's content resolver, not the activity's, to remove the pre-created
        // entry after a cancelled or failed capture.
        WDApplication.getInstance().getContentResolver().delete(this.outputUri, null, null);
      }
    }
    finally
    {
      this.task.activity.unregisterReceiver(this);
      this.task.finish();
    }
  }

  // Strings are stored XOR-masked with a 5-value key cycle
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      char c = chars[i];
      int mod = i % 5;
      // This key set differs from the one in the barcode receiver; prepare's 0x39 equals the
      // index-4 key used here.
      chars[i] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 57 : 12 : 60 : 79 : 51));
    }
    return new String(chars).intern();
  }

  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x39;
    }
    return chars;
  }
}
