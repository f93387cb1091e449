/*
 * Declares the nine civilian job roles as plain enum constants with no behaviour attached.
 */
package com.fenvetro.hosrecruitscompat.mobilization;

public enum CivilianJobRole {
    MILITIA,
    QUARTERMASTER_ASSISTANT,
    FIELD_MEDIC_ASSISTANT,
    MECHANIC,
    MUNITIONS_WORKER,
    RADIO_OPERATOR,
    COURIER,
    PARTISAN_SUPPORTER,
    BLACK_MARKET_TRADER
}
