package com.garvetor.poi.mr.business;

/**
 * The answer of MRPoiRequestBuilder's findPOIByCriteria and findPoi requests. Nothing in the tree
 * reads it.
 */
public class MRRequestResponse {
}
