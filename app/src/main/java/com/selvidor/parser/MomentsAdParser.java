package com.selvidor.parser;

/**
 * The banner adverts of the moments pages (advertLocation "moments").
 */
public class MomentsAdParser extends AdParser {

    public MomentsAdParser() {
        super("moments");
    }
}
