package com.garvetor.poi.vm.mpm.common.exception;

/**
 * Thrown by the MPM parsers when an answer holds no POI that they can read.
 */
public class ParseErrorException extends Exception {
}
