/*
 * Lists the one supported algorithm. Its name() is the string a JCA Mac lookup takes.
 */
package com.cloud.tupdate.net.sign;

/**
 * The MAC algorithm a Signer signs with; each constant's name is the JCA algorithm name
 * (HmacSHA256 is a guess at the one the gateway uses).
 */
public enum SignAlgorithm {
    HmacSHA256
}
