/*
 * Writes the camera's picture bytes to the task's path and registers the file with the media
 * manager. It reports any failure to the task and always finishes the task.
 */
package fr.pcsoft.wdjava.media;

import android.hardware.Camera;

import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.ui.media.MediaFileManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaveCallback
  implements Camera.PictureCallback
{
  final TakePictureTask task;

  PictureSaveCallback(TakePictureTask task)
  {
    this.task = task;
  }
  
  public void onPictureTaken(byte[] data, Camera camera)
  {
    BufferedOutputStream stream = null;
    try
    {
      File file = FileHelper.getFile(this.task.path, true);
      stream = new BufferedOutputStream(new FileOutputStream(file));
      stream.write(data);
      stream.flush();
      // The file is registered only if it exists after the write.
      if (file.exists())
      {
        MediaFileManager.getInstance().registerFile(this.task.path, 1, 0);
      }
    }
    catch (Exception e)
    {
      // Any exception, including one from registration, goes to onError; the finally block still
      // finishes the task.
      TakePictureTask.onError(this.task, e);
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e) {}
      }
      this.task.finish();
    }
  }
}
