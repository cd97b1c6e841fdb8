/*
 * Mutable bean grouping one keystore entry's alias with its private key, certificate chain and
 * certificate; each field stays null until its setter runs, and getChain returns the stored array
 * itself rather than a copy.
 */
package Usb.Token.digital;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * One certificate entry of the token: its alias, private key, chain and certificate.
 */
public class TokenInfo {

    private String alias;
    private PrivateKey key;
    private Certificate[] chain;
    private Certificate cert;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public PrivateKey getKey() {
        return key;
    }

    public void setKey(PrivateKey key) {
        this.key = key;
    }

    public Certificate[] getChain() {
        return chain;
    }

    public void setChain(Certificate[] chain) {
        this.chain = chain;
    }

    public Certificate getCert() {
        return cert;
    }

    public void setCert(Certificate cert) {
        this.cert = cert;
    }
}
