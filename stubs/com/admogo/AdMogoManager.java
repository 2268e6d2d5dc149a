// Stand-in for the AdMogo ad SDK, which is not to be had here: it holds no ads, so clear() has nothing to release.
package com.admogo;

public class AdMogoManager {
	public static void clear() {
	}
}
