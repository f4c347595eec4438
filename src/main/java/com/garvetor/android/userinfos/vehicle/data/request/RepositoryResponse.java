/*
 * Simple XML mapping of the reference-data reply: a root with one required entity element, whose
 * repeated record elements are read inline into a list of RefVehicle, while strict=false skips
 * unmapped elements.
 */
package com.garvetor.android.userinfos.vehicle.data.request;

import com.garvetor.android.userinfos.vehicle.models.RefVehicle;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root element from the API response. Contains a list of RefVehicle.
 */
@Root(strict=false)
public class RepositoryResponse {

    @Root(strict=false)
    public static class Entity {
        @ElementList(name="record", required = false, inline=true)
        public ArrayList<RefVehicle> record;
    }

    @Element(name="entity")
    public Entity entity;
}
