package com.selvidor.parser;

/**
 * The banner adverts of the live rooms pages (advertLocation "live").
 */
public class LiveRoomsAdParser extends AdParser {

    public LiveRoomsAdParser() {
        super("live");
    }
}
