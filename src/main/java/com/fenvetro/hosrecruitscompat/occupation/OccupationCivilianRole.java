/*
 * Roles given to villagers of an occupied village, stored by name.
 */
package com.fenvetro.hosrecruitscompat.occupation;

public enum OccupationCivilianRole {
    COLLABORATOR,
    PASSIVE_CIVILIAN,
    RESISTANCE_SUPPORTER
}
