/*
 * One parsed currency record: its code, matched against the user's currency, and its rate as text,
 * parsed when a price is computed.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.currency;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "record", strict = false)
public class RefCurrency {

    @Element(name = "code", required = false)
    public String code;

    @Element(name = "value", required = false)
    public String value;
}
