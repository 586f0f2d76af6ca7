package com.cyridor.common.data.brand.passenger;

/**
 * The brand images a passenger app may carry.
 */
public enum PassengerApp$Asset
{
    LOGOTYPE,
}
