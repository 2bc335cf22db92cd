/*
 * Plays one audio record file at a time through a single MediaPlayer that is created on first use.
 * The listener is told when a record stops. currentRecord is the record now playing: the
 * completion callback, a new playRecord call and release each report it and then clear or replace
 * it. Calling playRecord again with the record that is playing stops it, so the same call toggles
 * playback.
 */
package android.common;

import android.common.exception.ApplicationException;
import android.common.log.Logger;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

public class RecordPlayer {
	public enum AudioPlayType {
		EAR, SPEAKER_PHONE;

		/**
		 * Maps a play type to the stream that sound goes through: the voice-call stream for the
		 * earpiece and the music stream for the speaker.
		 */
		public static int getValue(AudioPlayType type) {
			switch(type) {
			case EAR:
				return AudioManager.STREAM_VOICE_CALL;
			case SPEAKER_PHONE:
				return AudioManager.STREAM_MUSIC;
			default:
				throw new ApplicationException("RecordPlayer", "No Support type : " + type.toString());
			}
		}
	}
	
	public interface OnRecordPlayCompleted {
		void playCompleted(Record record);
	}
	
	public static class Record {
		private Guid id;
		private String filePath;
		
		public Record(Guid id, String filePath) {
			this.id = id;
			this.filePath = filePath;
		}
		
		public Guid getId() {
			return id;
		}
	}

	private MediaPlayer player;
	private OnRecordPlayCompleted listener;
	private Record currentRecord;
	
	/**
	 * Clearing currentRecord on completion means a later playRecord with the same id starts it
	 * again instead of toggling it off.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			listener.playCompleted(currentRecord);
			currentRecord = null;
		}
	};
	
	public RecordPlayer(OnRecordPlayCompleted listener) {
		this.listener = listener;
	}
	
	public Record getCurrentPlayRecord() {
		return currentRecord;
	}

	public void playRecord(Record record) {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(completionListener);
		}
		
		// A record that is still playing is reported as finished before it stops, so the listener
		// hears of every stop.
		if(player.isPlaying()) {
			listener.playCompleted(currentRecord);
			player.stop();
		}
		
		// The same id as the current record means stop only. Otherwise reset returns the player to
		// the idle state, which setDataSource requires.
		if(currentRecord != null && currentRecord.id.equals(record.id)) {
			currentRecord = null;
			return;
		} else {
			player.reset();
		}
		
		try {
			File f = new File(record.filePath);
			FileInputStream fi = new FileInputStream(f);
			player.setDataSource(fi.getFD());
			player.prepare();
		} catch(Exception ex) {
			Logger.error("RecordPlayer", "Failed to play record : " + record.id + " " + record.filePath, ex);
			currentRecord = null;
			return;
		}
		
		player.start();
		currentRecord = record;
	}
	
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * The listener is notified even when currentRecord is null. The player is then freed, and the
	 * next playRecord creates a new one.
	 */
	public void release() {
		listener.playCompleted(currentRecord);
		
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}

			player.release();
			player = null;
		}
		
		currentRecord = null;
	}
}
