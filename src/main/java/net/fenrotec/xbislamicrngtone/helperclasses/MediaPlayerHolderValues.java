/*
 * Process-wide static fields with no synchronization, set and read by the list screen and the
 * player. A value lasts until it is overwritten; trackID starts empty and the others start at
 * Java's defaults.
 */
package net.fenrotec.xbislamicrngtone.helperclasses;

/**
 * State shared by the list and the player: the list being shown, the tone request, the pending
 * download and what is needed to resume the last tone.
 */
public class MediaPlayerHolderValues {
	public static int catID;
	public static int typeID;
	public static int tone;
	public static int track;
	public static int currentTrack;
	public static int lastSeekPosition;
	public static boolean needresumeing;
	public static String trackID = "";
	public static String filepath;
}
