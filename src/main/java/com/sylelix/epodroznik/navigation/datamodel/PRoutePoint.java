package com.sylelix.epodroznik.navigation.datamodel;

/** A point of a navigated route. */
public class PRoutePoint {
}
