/*
 * Bundles a signing key string with its version number and the SignAlgorithm it is used with, as a
 * mutable holder with public fields plus matching getters and setters.
 */
package com.transsion.infra.gateway.core.bean;

import com.cloud.tupdate.net.sign.SignAlgorithm;

public class GatewaySignKey {
    public String key;
    public int keyVersion;
    public SignAlgorithm algorithm;

    /**
     * The version argument is stored as keyVersion, and no argument is checked, so a null key or
     * algorithm is kept as given.
     */
    public GatewaySignKey(String key, int version, SignAlgorithm algorithm) {
        this.key = key;
        this.keyVersion = version;
        this.algorithm = algorithm;
    }

    public SignAlgorithm getAlgorithm() {
        return algorithm;
    }

    public String getKey() {
        return key;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public void setAlgorithm(SignAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }
}
