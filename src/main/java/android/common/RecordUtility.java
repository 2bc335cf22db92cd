/*
 * Records microphone audio as AMR-NB to a file path, capped at one minute, and exposes the live
 * amplitude for a level meter. newRecord builds a fresh MediaRecorder each time and
 * stopAndReleaseRecord ends it. getVisualizer can be polled in between.
 */
package android.common;

import android.common.log.Logger;
import android.media.MediaRecorder;
import android.os.Build;

public class RecordUtility {
	public interface OverMaxDurationListener {
		void overDuration();
	}
	
	private MediaRecorder recorder = new MediaRecorder();
	
	/**
	 * @return false when the recorder could not be prepared or started; nothing is recorded then.
	 */
	public boolean newRecord(String path, final OverMaxDurationListener listener) {
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			} else {
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			}
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			// When the 60000 ms limit is reached the recorder stops itself, and the info listener
			// calls overDuration.
			recorder.setMaxDuration(60 * 1000);
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						listener.overDuration();
					}
				}
			});

			recorder.prepare();
			recorder.start(); // Recording is now started
			return true;
		} catch (Exception e) {
			Logger.error("RecordUtility", "recorder prepare failed", e);
			// After a failure the recorder is null, so getVisualizer returns 0 and
			// stopAndReleaseRecord does nothing.
			recorder.release();
			recorder = null;
			return false;
		}
	}
	
	public int getVisualizer() {
		if(recorder != null)
			return recorder.getMaxAmplitude();
		
		return 0;
	}
	
	public void stopAndReleaseRecord() {
		if(recorder != null)
		{
			try {
				// stop throws when no valid data was recorded, for example right after start. This
				// is logged, and the recorder is still released.
				recorder.stop();
			} catch (RuntimeException stopException) {
				Logger.error("RecordUtility", "Failed to stop recorder.", stopException);
			}
			
			recorder.reset(); // set state to idle
			recorder.release(); // release resources back to the system
			recorder = null;
		}
	}
}
