/*
 * Marks an add-address search by its type and keeps every AddressSearchConf setting unchanged.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class AddAddressSearchConf extends AddressSearchConf {
}
