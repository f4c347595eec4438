package com.garvetor.poi.vm.business;

/**
 * The answer of a PoiCrit.json2 request: the same APIR REST answer as the MPM area request's.
 */
public class VMPoiCritResponse extends VMAPIRestResponse {
}
