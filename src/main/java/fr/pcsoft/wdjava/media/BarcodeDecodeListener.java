/*
 * Callback contract for a barcode decode attempt: one method receives the decoded result and the
 * other signals failure.
 */
package fr.pcsoft.wdjava.media;

public interface BarcodeDecodeListener
{
  void onBarcodeDecoded(com.google.zxing.Result result);
  
  void onDecodingFailed();
}
