/*
 * Receives the broadcast that carries a barcode scan outcome and reports it to the launcher that
 * registered it. On success it builds a WDCodeBarres from the format and value extras; on failure
 * it reports a MediaException. Either way it unregisters itself and finishes the launcher. The
 * extra keys and the message id come from the STRINGS table, which is built once when the class
 * loads.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.resources.messages.Messages;

class BarcodeResultReceiver
  extends BroadcastReceiver
{
  /**
   * Used by index: 0 is the format extra, 1 the result-code extra, 2 the value extra and 3 the
   * error message id.
   */
  private static final String[] STRINGS = { decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")) };
  final BarcodeScanLauncher launcher;

  BarcodeResultReceiver(BarcodeScanLauncher launcher)
  {
    this.launcher = launcher;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      // If the result-code extra is missing, it defaults to 0. That is not RESULT_OK (-1), so the
      // outcome is reported as an error.
      if (intent.getIntExtra(STRINGS[1], 0) == Activity.RESULT_OK)
      {
        WDCodeBarres codeBarres = new WDCodeBarres(BarcodeUtils.formatCodeOf(intent.getStringExtra(STRINGS[0])), intent.getStringExtra(STRINGS[2]));
        BarcodeScanLauncher.onResult(this.launcher, codeBarres);
      }
      else
      {
        BarcodeScanLauncher.onError(this.launcher, new MediaException(Messages.getMessage(STRINGS[3])));
      }
    }
    finally
    {
      // Runs in finally, so unregistering and finishing happen after success, after error and
      // after an exception.
      this.launcher.activity.unregisterReceiver(this);
      this.launcher.finish();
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
      // Changes the passed array in place; each caller hands in a fresh array from prepare.
      chars[i] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 56 : 48 : 87 : 78 : 79));
    }
    return new String(chars).intern();
  }

  private static char[] prepare(String s)
  {
    char[] chars = s.toCharArray();
    // Only a one-character string is pre-XORed with 0x38 here, and decode then applies its index-0
    // key of 79 on top. Longer strings and empty strings pass through unchanged.
    if (chars.length == 1) {
      chars[0] ^= 0x38;
    }
    return chars;
  }
}
