package cn.waps;

/**
 * Stand-in for the Waps ad SDK's listener: told when the user closes the offer wall.
 */
public interface AppListener {
	void onOffersClose();
}
