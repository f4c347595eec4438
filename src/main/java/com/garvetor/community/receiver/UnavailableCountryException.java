/*
 * A ConnectException subtype with no members, marking an unavailable country by its type.
 */
package com.garvetor.community.receiver;

import java.net.ConnectException;

public class UnavailableCountryException extends ConnectException{

}
