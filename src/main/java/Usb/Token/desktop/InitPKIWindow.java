/*
 * Reads the entries of the Windows user certificate store into a list of TokenInfo records (alias,
 * private key, chain, certificate) once, at construction, and exposes that list and the store's
 * provider.
 */
package Usb.Token.desktop;

import Usb.Token.digital.SignerKeystore;
import Usb.Token.digital.TokenInfo;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class InitPKIWindow implements SignerKeystore
{
	private List<TokenInfo> info = new ArrayList<TokenInfo>();
	private Provider provider;

	public Provider getProvider()
	{
		return provider;
	}

	public List<TokenInfo> getInfomation()
	{
		return info;
	}

	public InitPKIWindow()
	{
		try
		{
			KeyStore ks = KeyStore.getInstance("Windows-MY");
			provider = ks.getProvider();
			Security.addProvider(ks.getProvider());
			ks.load(null, null);
			Enumeration<String> e = ks.aliases();
			while (e.hasMoreElements())
			{

				String tempAlias = e.nextElement();
				TokenInfo temp = new TokenInfo();
				temp.setAlias(tempAlias);
				// No password is passed; an alias without a key entry gets a null key. Any
				// exception ends the loop, keeping the entries read so far.
				temp.setKey((PrivateKey) ks.getKey(tempAlias, null));
				temp.setChain(ks.getCertificateChain(tempAlias));
				temp.setCert(ks.getCertificate(tempAlias));
				info.add(temp);
			}
		}
		catch (Exception e)
		{

		}
	}
}
