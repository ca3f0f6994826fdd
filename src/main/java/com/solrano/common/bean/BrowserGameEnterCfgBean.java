/*
 * Holds a game entry config with a list of URLs and channel ids. getCurGameUrl returns the URL at
 * curUsingUrlIndex, or an empty string when the list is null, empty or the index is out of range.
 */
package com.solrano.common.bean;

import java.util.List;

public class BrowserGameEnterCfgBean {
	public String gameicon;
	public List<String> game_url;
	public List<Integer> checkChannels;
	public String gamename;

	public int curUsingUrlIndex = 0;

	public String getCurGameUrl() {
		if (game_url != null && game_url.size() > 0) {
			if (curUsingUrlIndex >= 0 && curUsingUrlIndex < game_url.size()) {
				return game_url.get(curUsingUrlIndex);
			}
			return "";
		}
		return "";
	}

	public void changeNextUrl() {
		if (game_url != null && game_url.size() > 0) {
			int nextIndex = curUsingUrlIndex + 1;
			// Wraps around: with 3 URLs, index 2 moves back to 0.
			if (nextIndex >= game_url.size()) {
				nextIndex = 0;
			}
			curUsingUrlIndex = nextIndex;
		}
	}

	public boolean isChannelChecking(int channelId) {
		// A null or empty list means no channel is checking.
		if (checkChannels != null && checkChannels.size() > 0) {
			for (Integer checkChannel : checkChannels) {
				if (checkChannel.intValue() == channelId) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
}
