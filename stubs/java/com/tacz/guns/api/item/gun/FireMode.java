// Stand-in for the TACZ gun mod, not the real thing: a gun's fire modes.
package com.tacz.guns.api.item.gun;

public enum FireMode {
    SEMI,
    BURST,
    AUTO,
    UNKNOWN
}
