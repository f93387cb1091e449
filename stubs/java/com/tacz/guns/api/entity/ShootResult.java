// Stand-in for the TACZ gun mod, not the real thing: how a shot attempt ended.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS,
    NO_AMMO,
    NEED_BOLT,
    COOL_DOWN,
    IS_DRAWING,
    IS_RELOADING,
    IS_BOLTING,
    NOT_DRAW
}
