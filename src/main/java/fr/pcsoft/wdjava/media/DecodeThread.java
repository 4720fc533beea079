/*
 * Runs barcode decoding on its own looper thread. The constructor restricts the ZXing reader to a
 * single format when the owner's format code is positive. run() prepares a looper, publishes a
 * handler and releases the latch, so getHandler() blocks until the thread has started. Each frame
 * passed to decodeFrame becomes a luminance source, rotated when the frame is marked dirty. That
 * source is decoded, and the outcome is posted back to the owner handler as a success or failure
 * message.
 */
package fr.pcsoft.wdjava.media;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import fr.pcsoft.wdjava.ui.utils.Dimension;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decode Thread.
 */
final class DecodeThread extends Thread {

	/** Message Looper. */
	private		Handler				handler;
	/** Etat du Thread. */
				boolean				running	= true;
	/** Synchronizer. */
	private final CountDownLatch	latch	= new CountDownLatch(1);

	final BarcodeScanHandler owner;
	/**
	 * Decodeur.
	 */
	private final	MultiFormatReader	decoder = new MultiFormatReader();

	/**
	 * Constructeur.
	 * @param p_owner
	 */
	DecodeThread(BarcodeScanHandler p_owner) {
		owner = p_owner;
		Map<DecodeHintType, Collection<BarcodeFormat>> oHints = new EnumMap<>(DecodeHintType.class);
		// A code of zero or less leaves the hints map empty; a positive code matched by none of
		// the cases puts an empty set under POSSIBLE_FORMATS.
		if (p_owner.formatCode > 0) {
			Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
			switch (p_owner.formatCode) {
				case 1: {
					formats.addAll(EnumSet.of(BarcodeFormat.UPC_A));
					break;
				}
				case 2: {
					formats.addAll(EnumSet.of(BarcodeFormat.UPC_E));
					break;
				}
				case 3: {
					formats.addAll(EnumSet.of(BarcodeFormat.EAN_13));
					break;
				}
				case 4: {
					formats.addAll(EnumSet.of(BarcodeFormat.EAN_8));
					break;
				}
				case 10: {
					formats.addAll(EnumSet.of(BarcodeFormat.CODE_93));
					break;
				}
				case 5: {
					formats.addAll(EnumSet.of(BarcodeFormat.CODE_128));
					break;
				}
				case 6: {
					formats.addAll(EnumSet.of(BarcodeFormat.CODE_39));
					break;
				}
				case 15: {
					formats.addAll(EnumSet.of(BarcodeFormat.ITF));
					break;
				}
				case 17: {
					formats.addAll(EnumSet.of(BarcodeFormat.CODABAR));
					break;
				}
				case 22: {
					formats.addAll(EnumSet.of(BarcodeFormat.PDF_417));
					break;
				}
				case 21: {
					formats.addAll(EnumSet.of(BarcodeFormat.DATA_MATRIX));
					break;
				}
				case 23: {
					formats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));
					break;
				}
				case 25: {
					formats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
					break;
				}
			}
			oHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		}
		decoder.setHints(oHints);
	}

	@Override
	public void run() {
		// The looper must be prepared on this thread before the handler is created, so that the
		// handler dispatches its messages here.
		Looper.prepare();
		handler = new MessageLooperHandler(this);
		// Counting down only after the handler is assigned ensures that callers waiting in
		// getHandler see a non-null handler.
		latch.countDown();
		Looper.loop();
	}

	/**
	 * Decodage de l'image.
	 * @param p_frame
	 */
	void decodeFrame(ScanFrame p_frame) {
		Result result			= null;
		final PlanarYUVLuminanceSource source	= createSourceData(p_frame);

		// Lance le decodage du code à barres.
		if(source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				// decodeWithState reuses the hints set in the constructor; the reset in finally
				// clears reader state after each frame, whether decoding succeeded or not.
				result = decoder.decodeWithState(bitmap);
			} catch(ReaderException e) {
				// Rien à faire
			} finally {
				decoder.reset();
			}
		}

		// Each call sends exactly one message to the owner: success carries the Result as its
		// object, while failure carries nothing, including for null or incomplete frames.
		Message message;
		if(result != null) {
			message = Message.obtain(owner, BarcodeScanHandler.MSG_DECODE_SUCCEEDED, result);
		} else {
			message = Message.obtain(owner, BarcodeScanHandler.MSG_DECODE_FAILED);
		} 
		message.sendToTarget();
	}
	
	/**
	 * Creation de la source du decodage.
	 * @param p_frame
	 */
	private PlanarYUVLuminanceSource createSourceData(ScanFrame p_frame) {
		final PlanarYUVLuminanceSource image;
		// Null or incomplete frames yield no source, which decodeFrame reports as a failed decode.
		if(p_frame == null || !p_frame.isComplete()) {
			image = null;
		} else {
			Rect pRect = p_frame.bounds;
			Dimension oOverlaySize = p_frame.overlay;
			// A crop rectangle extending past the overlay is reset in place on the frame to cover
			// the whole overlay; for example, bounds 0,0,800,600 on a 640x480 overlay become
			// 0,0,640,480.
			if (pRect.left + pRect.width() > oOverlaySize.getWidth() || pRect.top + pRect.height() > oOverlaySize.getHeight()) {
				// The preview rect is outside of this image.
				pRect.set(0, 0, oOverlaySize.getWidth(), oOverlaySize.getHeight());
			}
			// Dirty frames are rotated a quarter turn clockwise into a new buffer: pixel (x, y) of
			// a W by H image moves to row x, column H-1-y. With H=480, pixel (0,0) lands at index
			// 479. Only the first W*H bytes are moved.
			if(p_frame.dirty) {
				final byte[] data		= new byte[p_frame.data.length];
				// Rotate the preview frame
				for(int y = 0; y < oOverlaySize.height; y++) {
					for(int x = 0; x < oOverlaySize.width; x++) {
						data[(x * oOverlaySize.height + oOverlaySize.height - y - 1)] = p_frame.data[(x + y * oOverlaySize.width)];
					}
				}
				// After rotation the width and height swap, and so do the crop origin and the crop
				// size.
				image = new PlanarYUVLuminanceSource(data, oOverlaySize.height, oOverlaySize.width, pRect.top, pRect.left, pRect.height(), pRect.width(), false);
			} else {
				// Unrotated frames are cropped directly in their original layout.
				image = new PlanarYUVLuminanceSource(p_frame.data, oOverlaySize.width, oOverlaySize.height, pRect.left, pRect.top, pRect.width(), pRect.height(), false);
			}
		}
		return image;
	}

	/**
	 * Retourne le Handler du Looper.
	 * @return
	 */
	Handler getHandler() {
		// If interrupted, this returns without waiting further, and the handler may still be null.
		try {
			latch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}
}
//FIN UNIT DecodeThread
