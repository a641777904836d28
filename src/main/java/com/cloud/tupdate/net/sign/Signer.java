/*
 * Contract for turning a raw signature string into a signature with the given algorithm; the
 * abstract method is package-private, so only classes in this package can implement it.
 */
package com.cloud.tupdate.net.sign;

public abstract class Signer {
    abstract String sign(SignAlgorithm signAlgorithm, String rawSignature);
}
