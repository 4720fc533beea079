package fr.pcsoft.wdjava.media;

public abstract interface BarcodeDecodeListener
{
  public abstract void onBarcodeDecoded(com.google.zxing.Result result);
  
  public abstract void onDecodingFailed();
}
