package fr.pcsoft.wdjava.media;

public abstract interface BarcodeDecodeListener
{
  public abstract void onBarcodeDecoded(a.a.a.k result);
  
  public abstract void onDecodingFailed();
}
