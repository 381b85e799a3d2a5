package com.selvidor.parser;

/**
 * Nothing reads this reply beyond its envelope.
 */
public class BlockUserListForMomentsParser extends DefaultParser {
}
