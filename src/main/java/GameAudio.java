/*
 * Holds a fixed table of seven prefetched media players, six AMR sound effects and one MIDI title
 * tune, indexed by the public constants. loadAMR must run first to fill the table. Both playAmr
 * methods check the saved sound setting on each call and start a clip only when the player tracked
 * in currentPlayer is no longer playing. stopMidi halts every loaded player.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class GameAudio {
	private static boolean musicCached = false;
	protected static boolean intro = true;
	protected static Player currentPlayer;
	private static int lastplayed = -1;
	
	public void update() {
	}
	
	public boolean loadSFX() {
		return true;
	}
	
	/**
	 * The size must equal the highest constant plus one, because loadAMR fills one slot per index.
	 */
	protected static Player[] jingles = new Player[7];
	
	public static final int SFX_TRAP = 0;
	public static final int SFX_METAL = 1;
	public static final int SFX_HIT2 = 2;
	public static final int SFX_EXPLOSION = 3;
	public static final int SFX_PLING = 4;
	public static final int SFX_ELECTRIC = 5;
	public static final int MID_TITLE = 6;
	
	protected static boolean loadAMR() {
		System.out.println("LOAD AMR");
		InputStream stream = null;
		try {
			// Each index selects its resource by constant, and a missing resource leaves the
			// stream null and the slot empty. Any exception ends the whole loop, leaving later
			// slots null, yet the method still returns true.
			for (int i = 0; i < jingles.length; i++) {
				System.out.println("amr no: " + i);
				if (i == SFX_TRAP) stream = GameAudio.class.getResourceAsStream("/res/sfx/trap.amr");
				if (i == SFX_METAL) stream = GameAudio.class.getResourceAsStream("/res/sfx/metal01.amr");
				if (i == SFX_HIT2) stream = GameAudio.class.getResourceAsStream("/res/sfx/smash01.amr");
				if (i == SFX_EXPLOSION) stream = GameAudio.class.getResourceAsStream("/res/sfx/explosion.amr");
				if (i == SFX_PLING) stream = GameAudio.class.getResourceAsStream("/res/sfx/pling2.amr");
				if (i == SFX_ELECTRIC) stream = GameAudio.class.getResourceAsStream("/res/sfx/Electric.amr");
				if (i == MID_TITLE) stream = GameAudio.class.getResourceAsStream("/res/sfx/Title.mid");
				
				// MID_TITLE is the only MIDI file, so it gets the midi content type and every
				// other slot gets AMR.
				if (i != MID_TITLE) { //vaelg type afhaengigt af mid elle amr
					if (stream != null) jingles[i] = Manager.createPlayer(
						stream, "audio/AMR");
				} else {
					if (stream != null) jingles[i] = Manager.createPlayer(
							stream, "audio/midi");
				}
				if (jingles[i] != null) {
					// Realizing and prefetching here acquires the decoder and buffers the data, so
					// later start calls begin with less delay.
					jingles[i].realize();					
					jingles[i].prefetch();
					System.out.println("jingle: " + jingles[i]);
					stream.close();
				}
			}
		} catch (Exception e) {
			System.out.println("ERROR!!!!");
			e.printStackTrace();
		}
		return true;
	}
	
	public static boolean playAmr(int i) {
		if (RMS.getAsInteger("sound") == 0) {
			return false;
		}		
		if (i < jingles.length) {
			try {
				// Only one clip plays at a time: while the tracked player is still STARTED, the
				// request is refused. For example, while the looping title tune plays, effect
				// requests return false until it is stopped.
				if (currentPlayer == null || currentPlayer.getState() != Player.STARTED) {
					jingles[i].stop();
					((VolumeControl) jingles[i].getControl("VolumeControl"))
						.setLevel(70);
					jingles[i].start();
					currentPlayer = jingles[i];
					lastplayed = i;
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// True also comes back on a playback error or for an index past the table; false
				// means only that sound is off or another clip is playing.
				return true;
			}
		}
		return true;
	}
	
	public static boolean playAmr(int i,boolean loop) {
		if (RMS.getAsInteger("sound") == 0) {
			return false;
		}		
		if (i < jingles.length) {
			try {
				if (currentPlayer == null || currentPlayer.getState() != Player.STARTED) {
					jingles[i].stop();
					// A loop count of -1 repeats without end. The player is stopped first because
					// the count can only be changed on a player that is not started.
					jingles[i].setLoopCount(loop ? -1 : 1);
					jingles[i].start();
					currentPlayer = jingles[i];
					lastplayed = i;
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true;
	}
	
	public static boolean stopMidi() {
		try {
			for( int i=0; i<jingles.length; ++i ) {
				if( jingles[i] != null ) jingles[i].stop();
			}
		}catch(Exception e) {}
		return true;
	}
	
	public static void destroyAll() {
		
		System.gc();
	}
}
