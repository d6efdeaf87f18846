package com.sylelix.epodroznik.navigation.datamodel;

/** The route of one stick (leg) of a navigated journey. */
public class PStickRoute {
}
