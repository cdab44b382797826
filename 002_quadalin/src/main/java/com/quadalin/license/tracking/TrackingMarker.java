/*
 * Declares an empty interface with no methods or constants.
 */
package com.quadalin.license.tracking;

public interface TrackingMarker
{
}
