/*
 * Copies every setting of the camera's high-quality profile onto a MediaRecorder, through one
 * shared instance. The recorder's audio and video sources must already be set, because
 * MediaRecorder takes the output format only after them. It takes the encoders, rates and size
 * only after the format, which is why setOutputFormat comes first.
 */
package fr.pcsoft.wdjava.multimedia.video;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

/**
 * Profil d'enregistrement video de l'appareil photo.
 */
public final class RecorderProfile
{
	private static final RecorderProfile instance = new RecorderProfile();

	public static RecorderProfile getInstance()
	{
		return instance;
	}

	/**
	 * Applique le profil haute qualite de l'appareil photo a l'enregistreur.
	 * @param sansTaille la taille de la video est laissee a l'enregistreur
	 */
	public void configure(MediaRecorder recorder, boolean sansTaille)
	{
		CamcorderProfile profil = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		recorder.setOutputFormat(profil.fileFormat);
		recorder.setVideoFrameRate(profil.videoFrameRate);
		// When sansTaille is true, the size call is skipped and the recorder keeps its own video
		// size.
		if (!sansTaille)
		{
			recorder.setVideoSize(profil.videoFrameWidth, profil.videoFrameHeight);
		}
		recorder.setVideoEncodingBitRate(profil.videoBitRate);
		recorder.setVideoEncoder(profil.videoCodec);
		recorder.setAudioEncodingBitRate(profil.audioBitRate);
		recorder.setAudioChannels(profil.audioChannels);
		recorder.setAudioSamplingRate(profil.audioSampleRate);
		recorder.setAudioEncoder(profil.audioCodec);
	}
}
