/*
 * Callback for being told the client is in an excluded area.
 */
package com.garvetor.community.listener;

import com.garvetor.community.events.ExcludedAreaEvent;

public interface CommunityBorderListener {

    public void onClientInExcludedArea(ExcludedAreaEvent event);

}
