/*
 * Holds one shared SLF4J logger named UwULan; the class is never instantiated.
 */
package com.uu.uwulan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UwULan {
    public static final Logger LOGGER = LoggerFactory.getLogger("UwULan");

    private UwULan() {}
}
