/*
 * Collects a session's trees and events in two synchronized lists that start empty. The lists can
 * grow, but their references never change.
 */
package com.garvetor.android.navigation.core.domain.logging;

import com.garvetor.android.navigation.core.domain.logging.event.LogEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
    public final List<LogTree> trees = Collections.synchronizedList(new ArrayList<LogTree>());
    public final List<LogEvent> events = Collections.synchronizedList(new ArrayList<LogEvent>());
}
