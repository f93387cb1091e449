/*
 * States a village record moves between on each occupation check.
 */
package com.fenvetro.hosrecruitscompat.occupation;

public enum OccupationStatus {
    FREE,
    CONTESTED,
    OCCUPIED
}
