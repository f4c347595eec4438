/*
 * Maps the XML reply of the currency request: a root with one entity element whose record elements
 * sit directly inside it, with unknown elements ignored.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata.currency;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CurrenciesResponse {

    @Element(name = "entity")
    public Entity entity;

    @Root(strict = false)
    public static class Entity {
        @ElementList(inline = true, name = "record", required = false)
        public ArrayList<RefCurrency> record;
    }
}
