/*
 * Contract exposing a signing keystore's security provider and its list of token details.
 */
package Usb.Token.digital;

import java.security.Provider;
import java.util.List;

public interface SignerKeystore {

    public Provider getProvider();

    public List<TokenInfo> getInfomation();

}
