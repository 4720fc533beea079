/*
 * Maps numeric barcode format codes to format names, to ZXing BarcodeFormat values and back,
 * renders barcode text into an ARGB bitmap, decodes a barcode from an image object, adjusts UPC
 * text and launches an interactive scan task. All name constants and MESSAGES are built at class
 * initialisation through toCharBuffer and decodeChars, so they must be initialised before any
 * method runs. The same numeric codes appear in formatNameOf, formatNameForCode, formatCodeOf and
 * toBarcodeFormat, so adding a format means updating all four consistently. Rendering polls an
 * optional condition so a long job can be cancelled, returning null instead of a partial bitmap.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.WDDebugLog;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.Task;
import fr.pcsoft.wdjava.ui.activite.ActivityUtils;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;
import fr.pcsoft.wdjava.ui.image.ImageLoader;
import fr.pcsoft.wdjava.ui.utils.BitmapUtils;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeUtils
{
    public static final String FORMAT_NAME_PREFIX = decodeChars(toCharBuffer(""));
    public static final String FORMAT_NAME_SEPARATOR = decodeChars(toCharBuffer(""));
    public static final String FORMAT_NAME_SUFFIX = decodeChars(toCharBuffer(""));
    public static final String FORMAT_NAME_OPTION = decodeChars(toCharBuffer(""));
    private static final String QR_CODE = decodeChars(toCharBuffer(""));
    private static final String DATA_MATRIX = decodeChars(toCharBuffer(""));
    private static final String CODE_128 = decodeChars(toCharBuffer(""));
    private static final String CODE_39 = decodeChars(toCharBuffer(""));
    private static final String CODE_93 = decodeChars(toCharBuffer(""));
    private static final String EAN_8 = decodeChars(toCharBuffer(""));
    private static final String EAN_13 = decodeChars(toCharBuffer(""));
    private static final String UPC_A = decodeChars(toCharBuffer(""));
    private static final String UPC_E = decodeChars(toCharBuffer(""));
    private static final String AZTEC = decodeChars(toCharBuffer(""));
    private static final String PDF_417 = decodeChars(toCharBuffer(""));
    private static final String CODABAR = decodeChars(toCharBuffer(""));
    private static final String ITF = decodeChars(toCharBuffer(""));


    private static final String ALT_FORMAT_2 = decodeChars(toCharBuffer(""));
    private static final String ALT_FORMAT_3 = decodeChars(toCharBuffer(""));
    private static final String ALT_FORMAT_4 = decodeChars(toCharBuffer(""));
    private static final String ALT_FORMAT_5 = decodeChars(toCharBuffer(""));
    private static final String ALT_FORMAT_6 = decodeChars(toCharBuffer(""));
    private static final String ALT_FORMAT_DEFAULT = decodeChars(toCharBuffer(""));

    /**
     * FLAG_ROTATE_90 is the union of the other two bits (0x180000 = 0x80000 | 0x100000), which is
     * why renderBitmap tests it before FLAG_ROTATE_180 and FLAG_ROTATE_270.
     */
    public static final int FLAG_ROTATE_90 = 0x180000;
    public static final int FLAG_ROTATE_180 = 0x80000;
    public static final int FLAG_ROTATE_270 = 0x100000;

    /**
     * Strings addressed by position: log text, the encoding character set, message keys and UPC-A
     * prefixes, so the indexes used below must keep matching this order.
     */
    private static final String[] MESSAGES;

    static
    {
        MESSAGES = new String[10];

        MESSAGES[0] = decodeChars(toCharBuffer(""));

        MESSAGES[1] = decodeChars(toCharBuffer(""));

        MESSAGES[2] = decodeChars(toCharBuffer(""));

        MESSAGES[3] = decodeChars(toCharBuffer(""));

        MESSAGES[4] = decodeChars(toCharBuffer(""));

        MESSAGES[5] = decodeChars(toCharBuffer(""));

        MESSAGES[6] = decodeChars(toCharBuffer(""));

        MESSAGES[7] = decodeChars(toCharBuffer(""));

        MESSAGES[8] = decodeChars(toCharBuffer(""));

        MESSAGES[9] = decodeChars(toCharBuffer(""));
    }

    /**
     * Unknown codes log MESSAGES[0] and fall back to the same name as code 23, so the result is
     * never null.
     */
    private static final String formatNameOf(int format)
    {
        switch(format)
        {
            default:
                WDDebugLog.logError(MESSAGES[0]);

                return QR_CODE;
            case 21:
                return DATA_MATRIX;
            case 6:
                return CODE_39;
            case 10:
                return CODE_93;
            case 4:
                return EAN_8;
            case 3:
                return EAN_13;
            case 1:
                return UPC_A;
            case 2:
                return UPC_E;
            case 25:
                return AZTEC;
            case 22:
                return PDF_417;
            case 15:
                return ITF;
            case 17:
                return CODABAR;
            case 5:
                return CODE_128;
            case 23:
                return QR_CODE;
        }
    }

    /**
     * Same mapping as formatNameOf, but an unmatched code returns the empty-string fallback
     * without logging; scanBarcode relies on this variant.
     */
    private static final String formatNameForCode(int format)
    {
        if(format == 23)
        {
            return QR_CODE;
        }
        if(format == 5)
        {
            return CODE_128;
        }
        if(format == 21)
        {
            return DATA_MATRIX;
        }
        if(format == 6)
        {
            return CODE_39;
        }
        if(format == 10)
        {
            return CODE_93;
        }
        if(format == 4)
        {
            return EAN_8;
        }
        if(format == 3)
        {
            return EAN_13;
        }
        if(format == 1)
        {
            return UPC_A;
        }
        if(format == 2)
        {
            return UPC_E;
        }
        if(format == 25)
        {
            return AZTEC;
        }
        if(format == 22)
        {
            return PDF_417;
        }
        if(format == 15)
        {
            return ITF;
        }
        if(format == 17)
        {
            return CODABAR;
        }
        return "";
    }

    /**
     * The default case has no break, so after logging it falls into case 1 and unknown codes yield
     * ALT_FORMAT_DEFAULT, never null.
     */
    private static final String altFormatNameOf(int format)
    {
        String altFormatName = null;
        switch(format)
        {
            default:
                WDDebugLog.logError(MESSAGES[2]);

            case 1:
                altFormatName = ALT_FORMAT_DEFAULT;
                break;
            case 2:
                altFormatName = ALT_FORMAT_2;
                break;
            case 3:
                altFormatName = ALT_FORMAT_3;
                break;
            case 4:
                altFormatName = ALT_FORMAT_4;
                break;
            case 5:
                altFormatName = ALT_FORMAT_5;
                break;
            case 6:
                altFormatName = ALT_FORMAT_6;
                break;
        }
        return altFormatName;
    }

    /**
     * Reverse of formatNameForCode, compared with equals, so formatName must not be null; a name
     * matching no constant logs a warning and yields -1, which decodeObjectBarcode passes on
     * unchanged.
     */
    public static final int formatCodeOf(final String formatName)
    {
        if(formatName.equals(QR_CODE))
        {
            return 23;
        }
        if(formatName.equals(EAN_8))
        {
            return 4;
        }
        if(formatName.equals(EAN_13))
        {
            return 3;
        }
        if(formatName.equals(CODE_39))
        {
            return 6;
        }
        if(formatName.equals(CODE_93))
        {
            return 10;
        }
        if(formatName.equals(CODE_128))
        {
            return 5;
        }
        if(formatName.equals(UPC_A))
        {
            return 1;
        }
        if(formatName.equals(UPC_E))
        {
            return 2;
        }
        if(formatName.equals(DATA_MATRIX))
        {
            return 21;
        }
        if(formatName.equals(AZTEC))
        {
            return 25;
        }
        if(formatName.equals(PDF_417))
        {
            return 22;
        }
        if(formatName.equals(ITF))
        {
            return 15;
        }
        if(formatName.equals(CODABAR))
        {
            return 17;
        }
        WDDebugLog.logWarning(MESSAGES[0]);
        return -1;
    }

    /**
     * Uses the same codes as formatCodeOf, for example 23 gives QR_CODE and 5 gives CODE_128; an
     * unknown code logs MESSAGES[7] and returns null, which renderBitmap treats as nothing to
     * draw.
     */
    public static final BarcodeFormat toBarcodeFormat(final int formatCode)
    {
        switch(formatCode)
        {
            default:
                WDDebugLog.logError(MESSAGES[7]);

                return null;
            case 1:
                return BarcodeFormat.UPC_A;
            case 2:
                return BarcodeFormat.UPC_E;
            case 3:
                return BarcodeFormat.EAN_13;
            case 4:
                return BarcodeFormat.EAN_8;
            case 5:
                return BarcodeFormat.CODE_128;
            case 6:
                return BarcodeFormat.CODE_39;
            case 10:
                return BarcodeFormat.CODE_93;
            case 15:
                return BarcodeFormat.ITF;
            case 17:
                return BarcodeFormat.CODABAR;
            case 21:
                return BarcodeFormat.DATA_MATRIX;
            case 22:
                return BarcodeFormat.PDF_417;
            case 23:
                return BarcodeFormat.QR_CODE;
            case 25:
                return BarcodeFormat.AZTEC;
        }
    }

    /**
     * Encodes the text into a ZXing BitMatrix, paints each module with the foreground or
     * background colour, then rotates according to contentType. Returns null when no format is set
     * or when condition is disabled after encoding or after painting.
     */
    public static final Bitmap renderBitmap(final BarcodeParams barcodeParams) throws WriterException
    {
        if(barcodeParams.format == null)
        {
            return null;
        }
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        boolean rotated90 = false;
        Map<EncodeHintType, String> hintMap = new EnumMap<>(EncodeHintType.class);
        hintMap.put(EncodeHintType.CHARACTER_SET, MESSAGES[1]);

        // The 0x100000 bit is set by both FLAG_ROTATE_270 and FLAG_ROTATE_90 but not by
        // FLAG_ROTATE_180, so for quarter turns the requested width and height are swapped before
        // encoding and the final rotation brings them back.
        rotated90 = (barcodeParams.contentType & FLAG_ROTATE_270) > 0;

        int calcWidth;
        int calcHeight;
        if(rotated90)
        {
            calcHeight = barcodeParams.width;
            calcWidth = barcodeParams.height;
        }
        else
        {
            calcHeight = barcodeParams.height;
            calcWidth = barcodeParams.width;
        }

        boolean resize = false;

        // DATA_MATRIX is forced to a square whose side is the smaller dimension: 200x120 gives
        // square 120, calcWidth 120, calcHeight 120; 100x150 gives 100x100. resize enables the
        // manual scaling path below.
        if(barcodeParams.format == BarcodeFormat.DATA_MATRIX)
        {
            int square = calcHeight > calcWidth ? calcWidth : calcHeight;

            if(calcHeight > calcWidth)
            {
                calcHeight = calcWidth;
            }
            calcWidth = calcHeight;
            calcHeight = square;
            resize = true;
        }
        BitMatrix encodedImage = multiFormatWriter.encode(barcodeParams.text, barcodeParams.format, calcWidth, calcHeight, hintMap);
        // Checked right after the potentially slow encode, so a cancelled request returns before
        // any pixel buffer is allocated.
        if(barcodeParams.condition != null && !barcodeParams.condition.isEnabled())
        {
            return null;
        }

        int width = encodedImage.getWidth();
        int height = encodedImage.getHeight();

        Bitmap barcodeBitmap = null;

        // Scaling only happens when both encoded dimensions differ from the target. scale is an
        // integer quotient: a 22x22 matrix in a 120x120 target gives scale 5, filling a 110x110
        // block at the top left, while the remaining array entries stay 0, which is transparent in
        // ARGB_8888.
        if(resize && (width != calcWidth && height != calcHeight))
        {
            int scaleWidth = calcWidth / width;
            int scaleHeight = calcHeight / height;
            int scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;

            int[] pixels = new int[calcWidth * calcHeight];
            // Counts the written modules; cancellation is checked every 1000 of them
            long pixelCount = 0L;

            // Each module row fills scale output rows of calcWidth pixels, so the source offset
            // advances by calcWidth * scale per row.
            for(int currentRow = 0, posSource = 0, posDest; currentRow < height; currentRow++, posSource += calcWidth * scale)
            {
                // Each source row is written scale times
                for(int iScaleHeight = 0; iScaleHeight < scale; iScaleHeight++)
                {
                    int currentColumn = 0;
                    posDest = posSource + iScaleHeight * calcWidth;
                    int pixelSource;

                    while(currentColumn < width)
                    {
                        if(encodedImage.get(currentColumn, currentRow))
                        {
                            pixelSource = barcodeParams.foregroundColor;
                        }
                        else
                        {
                            pixelSource = barcodeParams.backgroundColor;
                        }
                        for(int iScaleWidth = 0; iScaleWidth < scale; iScaleWidth++)
                        {
                            pixels[posDest] = pixelSource;
                            posDest++;
                        }

                        // break only leaves the column loop. Because pixelCount is not incremented
                        // on that path it stays a multiple of 1000, so every later row stops after
                        // its first module, and the check after the loops then returns null.
                        if(pixelCount % 1000L == 0 && barcodeParams.condition != null && !barcodeParams.condition.isEnabled())
                        {
                            break;
                        }
                        pixelCount++;
                        currentColumn++;
                    }
                }
            }
            barcodeBitmap = Bitmap.createBitmap(calcWidth, calcHeight, Bitmap.Config.ARGB_8888);
            barcodeBitmap.setPixels(pixels, 0, calcWidth, 0, 0, calcWidth, calcHeight);
        }
        else
        {
            // Without resizing, the bitmap has the encoder's own size with one pixel per module.
            int[] pixels = new int[width * height];
            // Counts the written rows; cancellation is checked while it is a multiple of 1000
            long rowCount = 0L;
            for(int currentRow = 0, posSource = 0; currentRow < height; currentRow++, posSource += width)
            {
                int currentColumn = 0;

                while(currentColumn < width)
                {
                    int pixelSource;

                    if(encodedImage.get(currentColumn, currentRow))
                    {
                        pixelSource = barcodeParams.foregroundColor;
                    }
                    else
                    {
                        pixelSource = barcodeParams.backgroundColor;
                    }

                    pixels[posSource + currentColumn] = pixelSource;

                    // rowCount only grows per row, so cancellation is polled at every column of
                    // rows 0, 1000, 2000 and so on; on other rows it is seen only by the check
                    // after the loops. break ends just the current row.
                    if(rowCount % 1000L == 0 && barcodeParams.condition != null && !barcodeParams.condition.isEnabled())
                    {
                        break;
                    }

                    currentColumn++;
                }
                rowCount++;
            }
            barcodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            barcodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        // A cancellation noticed while painting discards the bitmap instead of returning a partly
        // painted one.
        if(barcodeParams.condition != null && !barcodeParams.condition.isEnabled())
        {
            return null;
        }

        // The 90 test needs both bits, so contentType 0x180000 gives 90, 0x80000 alone gives 180
        // and 0x100000 alone gives 270.
        int rotation = 0;
        if((barcodeParams.contentType & FLAG_ROTATE_90) == FLAG_ROTATE_90)
        {
            rotation = 90;
        }
        else if((barcodeParams.contentType & FLAG_ROTATE_180) == FLAG_ROTATE_180)
        {
            rotation = 180;
        }
        else if((barcodeParams.contentType & FLAG_ROTATE_270) == FLAG_ROTATE_270)
        {
            rotation = 270;
        }
        if(rotation != 0)
        {
            barcodeBitmap = BitmapUtils.rotate(barcodeBitmap, rotation, Integer.MIN_VALUE, Integer.MIN_VALUE, 1);
        }
        return barcodeBitmap;
    }

    /**
     * Gets a bitmap from a WDImage, taking the painted image when it has no path or loading its
     * path otherwise, or from a binary memo's bytes, or else treats the object's string as a path.
     * It then decodes with ZXing using the application charset. Any missing bitmap or failed
     * decode ends in a MediaException.
     */
    public static final WDCodeBarres decodeObjectBarcode(final WDObjet object) throws MediaException
    {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, WDApplication.getInstance().getCharset());

        Bitmap bitmap = null;

        WDImage image = object.checkType(WDImage.class);
        if(image != null)
        {
            String imagePath = image.getCheminImage();
            if(StringUtils.isEmpty(imagePath))
            {
                ImagePainter imagePainter = image.getImagePeintre(4, false);
                if(imagePainter != null)
                {
                    bitmap = (Bitmap) imagePainter.getImage();
                }
            }
            else
            {
                bitmap = ImageLoader.loadFromPath(imagePath, null, WDApplication.getInstance().getContext());
            }
        }
        else
        {
            if(object.isMemoBinaire())
            {
                byte[] imageBA = (byte[]) object.getDonneeBinaire();
                bitmap = ImageLoader.loadFromBytes(imageBA, null);
            }
            else
            {
                bitmap = ImageLoader.loadFromPath(object.getString(), null, WDApplication.getInstance().getContext());
            }
        }

        if(bitmap != null)
        {
            int x = bitmap.getWidth();
            int y = bitmap.getHeight();
            int[] pixels = new int[x * y];
            bitmap.getPixels(pixels, 0, x, 0, 0, x, y);
            // The bitmap is recycled as soon as its pixels are copied, so it must not be used
            // after this point.
            bitmap.recycle();
            RGBLuminanceSource source = new RGBLuminanceSource(x, y, pixels);

            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            try
            {
                MultiFormatReader codeReader = new MultiFormatReader();
                // ZXing's decode throws when no barcode is found; the catch below logs it, and
                // control falls through to the MediaException.
                Result result = codeReader.decode(binaryBitmap, hints);
                if(result != null)
                {
                    // The reader's format name goes through formatCodeOf, so a format without a
                    // constant here still returns a result, with code -1.
                    int format = formatCodeOf(result.getBarcodeFormat().toString());
                    return new WDCodeBarres(format, result.getText());
                }
            }
            catch(final Exception e)
            {
                WDDebugLog.logException(MESSAGES[9], e);
            }
        }

        throw new MediaException(Messages.getMessage(MESSAGES[8]));
    }

    /**
     * A null format returns input unchanged. For UPC_E longer than 8 characters, every '0' at
     * index 8 or beyond is removed, walking backward so deletions never shift unvisited indexes:
     * "012345670500" keeps only the '5' of its tail and becomes "012345675". For UPC_A, prefix 1,
     * 2 or 3 prepends MESSAGES[3], [5] or [4] respectively; other values leave input alone. input
     * must be non-null for UPC_E.
     */
    public static String applyFormatPrefix(final String input, final BarcodeFormat format, final int prefix)
    {
        if(format == null)
        {
            return input;
        }

        switch(format)
        {
            case UPC_E:
                int len = input.length();
                if(len > 8)
                {
                    StringBuilder sb = new StringBuilder(input);
                    for(int i = len - 1; i >= 8; i--)
                    {
                        if(sb.charAt(i) == '0')
                        {
                            sb.deleteCharAt(i);
                        }
                    }
                    return sb.toString();
                }
                break;
            case UPC_A:
                switch(prefix)
                {
                    case 1:
                        return MESSAGES[3] + input;
                    case 2:
                        return MESSAGES[5] + input;
                    case 3:
                        return MESSAGES[4] + input;
                }
                break;
            default:
                return input;
        }

        return input;
    }

    /**
     * The format code becomes a name through formatNameForCode, so an unknown code passes that
     * method's fallback to the scan task rather than failing here. The task runs on the current
     * activity.
     */
    public static WDCodeBarres scanBarcode(final int barcodeType) throws MediaException
    {
        String formatName = BarcodeUtils.formatNameForCode(barcodeType);

        Activity activity = ActivityUtils.getCurrentActivity();
        Task barcodeScannerTask = new BarcodeScanLauncher(formatName, activity);
        try
        {
            barcodeScannerTask.execute();
        }
        catch(Exception e)
        {
            // Any exception from the task is wrapped in a MediaException carrying the original
            // message.
            throw new MediaException(Messages.getMessage(MESSAGES[6]), e.getMessage());
        }
        WDCodeBarres codeBarres = (WDCodeBarres) barcodeScannerTask.getResult();
        // A null result, for example when no code was read, gives an empty WDCodeBarres rather
        // than null.
        return codeBarres != null ? codeBarres : new WDCodeBarres();
    }

    /**
     * XORs each character in place with a repeating five-character key (index i uses key[i % 5])
     * and interns the result, so equal decoded values share one String instance.
     */
    private static String decodeChars(char[] text)
    {
        for(int i = 0, length = text.length; length > i; i++)
        {
            text[i] ^= new char[]{'D', 'u', '7', 'O', '`'}[i % 5];
        }
        return new String(text).intern();
    }

    /**
     * Only a one-character string is changed, by XORing its character with 0x60; longer or empty
     * strings reach decodeChars as they are.
     */
    private static char[] toCharBuffer(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 0x60);
        }
        return chars;
    }
}
