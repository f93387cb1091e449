/*
 * Lists three training modes as plain enum constants without behaviour.
 */
package com.fenvetro.hosrecruitscompat.mobilization;

public enum TrainingMode {
    VOLUNTEER,
    CONSCRIPTION,
    MILITIA
}
