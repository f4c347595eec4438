/*
 * A BusProvider over its own greenrobot EventBus; getHomeInstance builds a new instance, with a
 * new EventBus, on every call.
 */
package com.telsavel.android.viamichelinmobile.widget;

import com.garvetor.android.navigation.core.bus.BusProvider;

import de.greenrobot.event.EventBus;

public class WidgetBus extends BusProvider {

	private static final WidgetBus HOME_BUS = new WidgetBus();

	public static WidgetBus getHomeInstance() {
		return new WidgetBus();
	}

	private WidgetBus() {
		super(new EventBus());
	}
}
