/*
 * Maps the three action bar styles to the ints 0, 1 and 2 and back; any unknown int falls back to
 * iSpace.
 */
package android.common;

public enum ActionBarStyle {
	iSpace,
	iTask,
	iChat,
	;
	
	public static int toInt (ActionBarStyle style) {
		switch (style) {
		case iSpace: return 0;
		case iTask: return 1;
		case iChat: return 2;
		default: return 0; 
		}
	}
	
	public static ActionBarStyle valueOf (int style) {
		switch (style) {
		case 0: return iSpace;
		case 1: return iTask;
		case 2: return iChat;
		default: return iSpace;
		}
	}
}
