/*
 * Callbacks reporting the outcome of a community update request.
 */
package com.garvetor.community.listener;

import com.garvetor.community.model.Community;

public interface CommunityListener {
	public void onCommunityUpdateFail();

	public void onCommunityUpdateReceive(Community aCommunity);
}
