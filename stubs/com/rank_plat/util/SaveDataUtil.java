/*
 * Replacement for the RankPlat SDK, which is not served here: where the SDK's data is kept.
 */
package com.rank_plat.util;

public interface SaveDataUtil {
	/** The saved text, or null when nothing is saved. */
	String load();

	void save(String text);
}
