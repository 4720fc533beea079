package fr.pcsoft.wdjava.media;

import com.google.zxing.BarcodeFormat;

/**
 * Parameter holder for barcode generation.
 */
public final class BarcodeParams {
    /** Format to generate. */
    public BarcodeFormat format = BarcodeFormat.QR_CODE;

    /** Content. */
    public String text = "";

    /** Foreground color in ARGB. */
    public int foregroundColor = 0xFF000000;

    /** Background color in ARGB. */
    public int backgroundColor = 0xFFFFFFFF;

    /** Width. */
    public int width = 100;

    /** Height. */
    public int height = 100;

    public MediaCondition condition = null;

    public int contentType;
}
