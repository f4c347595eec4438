package com.sylario.adinapps.model.parsing;

/**
 * Document type of the ad server's XML answers, shared by the parsers. The parsers name the elements
 * they read themselves.
 */
public interface DTD
{
}
