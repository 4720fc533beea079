/*
 * Writes a JPEG thumbnail of an image or video file. saveThumbnail first tries to decode the
 * source as a bitmap. If that fails, it asks the platform for a micro video thumbnail; otherwise
 * it scales the image. It then applies the source's orientation and writes the result at quality
 * 100. Any failure is rethrown as a MediaException, and the streams and bitmaps are released in
 * the finally block.
 */
package fr.pcsoft.wdjava.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StreamHelper;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.ui.image.ImageHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailWriter {

	private static final int DEFAULT_THUMBNAIL_SIZE = 96;

	public final static void saveThumbnail(String p_sPathVideo, String p_sDestinationFile, int p_wImageWidth, int p_wImageHeight) throws MediaException {
		// A null or empty destination is derived from the source path by buildThumbnailPath.
		if (p_sDestinationFile == null || p_sDestinationFile.equals("")) {
			p_sDestinationFile = buildThumbnailPath(p_sPathVideo);
		}
		FileOutputStream fos = null;
		Bitmap imgNative = null;
		Bitmap imgThumb = null;
		InputStream is = null;
		try {
			is = StreamHelper.openInputStream(p_sPathVideo, null);
			imgNative = BitmapFactory.decodeStream(is);
			if (imgNative == null) {
				// Il semble que l'on ait à faire à une vidéo...
				imgThumb = ThumbnailUtils.createVideoThumbnail(FileHelper.getFile(p_sPathVideo).getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
				if (imgThumb == null) {
					throw new MediaException(Messages.getMessage(decodedStrings[1]));
				}
			} else {
				// When either size is zero or negative, the height becomes 96 and the width keeps
				// the source ratio; a 1920x1080 image gives 170x96.
				if (p_wImageWidth <= 0 || p_wImageHeight <= 0) {
					p_wImageWidth = (int) ((float) imgNative.getWidth() / imgNative.getHeight() * DEFAULT_THUMBNAIL_SIZE);
					p_wImageHeight = DEFAULT_THUMBNAIL_SIZE;
				}
				// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle imgNative, which is why the
				// finally block checks isRecycled before recycling.
				imgThumb = ThumbnailUtils.extractThumbnail(imgNative, p_wImageWidth, p_wImageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			if (imgThumb != null) {
				imgThumb = ImageHelper.applyOrientation(imgThumb, ImageHelper.getOrientation(p_sPathVideo));
				fos = new FileOutputStream(p_sDestinationFile);
				imgThumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
		} catch (Exception e) {
			// This catch also wraps the MediaException thrown above for a missing video thumbnail,
			// so callers get the generic message with the inner message as its detail.
			throw new MediaException(Messages.getMessage(decodedStrings[0]), e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			// Both bitmaps are recycled even on success, since they are only needed to produce the
			// file.
			if (imgNative != null && !imgNative.isRecycled()) {
				imgNative.recycle();
			}
			if (imgThumb != null && !imgThumb.isRecycled()) {
				imgThumb.recycle();
			}
		}
	}

	/**
	 * Builds the default destination from the parts of the source path selected by the LECTEUR,
	 * REPERTOIRE and NOM flags, followed by a fixed suffix.
	 */
	private final static String buildThumbnailPath(String p_sPathVideo) {
		return FileHelper.extractPath(p_sPathVideo, FileHelper.LECTEUR | FileHelper.REPERTOIRE | FileHelper.NOM) + decodedStrings[2];
	}

	private static final String[] decodedStrings = new String[] {
		decrypt(toXorBuffer("")),
		decrypt(toXorBuffer("")),
		decrypt(toXorBuffer(""))
	};

	/**
	 * Déchiffrement des chaînes (XOR sur une clé de 5 caractères).
	 */
	private static String decrypt(char[] buffer) {
		// Each char is XORed with the key value chosen by its index mod 5, so position 6 uses 68;
		// the result is interned.
		for (int i = 0; i < buffer.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 51; break;
				case 1: key = 68; break;
				case 2: key = 80; break;
				case 3: key = 109; break;
				default: key = 36; break;
			}
			buffer[i] = (char) (buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}

	private static char[] toXorBuffer(String str) {
		char[] buffer = str.toCharArray();
		// A one-character input is first XORed with 0x24, the value decrypt uses for indexes 4 mod
		// 5.
		if (buffer.length == 1) {
			buffer[0] ^= 0x24;
		}
		return buffer;
	}
}
//FIN UNIT ThumbnailWriter
