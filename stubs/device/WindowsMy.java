/*
 * Stand-in for the Windows certificate store that holds the USB token (device): a provider of
 * KeyStore "Windows-MY" over the PKCS#12 file named by the system properties token.file and
 * token.password. getKey answers with that password, as the token would after its PIN.
 */
package device;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

public class WindowsMy extends Provider
{
	private static final long serialVersionUID = 1L;

	public WindowsMy()
	{
		super("WindowsMyStandIn", 1.0, "KeyStore Windows-MY over a PKCS#12 file");
		put("KeyStore.Windows-MY", Store.class.getName());
	}

	public static class Store extends KeyStoreSpi
	{
		private KeyStore file;

		private char[] password()
		{
			return System.getProperty("token.password", "").toCharArray();
		}

		/**
		 * Ignores both arguments and reads the PKCS#12 file named by token.file with
		 * token.password, whereas the JDK's Windows-MY keystore reads the current user's Windows
		 * certificate store.
		 */
		public void engineLoad(InputStream stream, char[] password)
		{
			try (InputStream in = new FileInputStream(System.getProperty("token.file")))
			{
				file = KeyStore.getInstance("PKCS12");
				file.load(in, password());
			}
			catch (Exception e)
			{
				throw new IllegalStateException("token not readable", e);
			}
		}

		public Key engineGetKey(String alias, char[] password)
		{
			return call(() -> file.getKey(alias, password()));
		}

		public Certificate[] engineGetCertificateChain(String alias)
		{
			return call(() -> file.getCertificateChain(alias));
		}

		public Certificate engineGetCertificate(String alias)
		{
			return call(() -> file.getCertificate(alias));
		}

		public Enumeration<String> engineAliases()
		{
			return call(() -> file.aliases());
		}

		public boolean engineContainsAlias(String alias)
		{
			return call(() -> file.containsAlias(alias));
		}

		public int engineSize()
		{
			return call(() -> file.size());
		}

		public boolean engineIsKeyEntry(String alias)
		{
			return call(() -> file.isKeyEntry(alias));
		}

		public boolean engineIsCertificateEntry(String alias)
		{
			return call(() -> file.isCertificateEntry(alias));
		}

		public String engineGetCertificateAlias(Certificate cert)
		{
			return call(() -> file.getCertificateAlias(cert));
		}

		public Date engineGetCreationDate(String alias)
		{
			return call(() -> file.getCreationDate(alias));
		}

		// the token is only read here
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
		{
			throw new UnsupportedOperationException();
		}

		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
		{
			throw new UnsupportedOperationException();
		}

		public void engineSetCertificateEntry(String alias, Certificate cert)
		{
			throw new UnsupportedOperationException();
		}

		public void engineDeleteEntry(String alias)
		{
			throw new UnsupportedOperationException();
		}

		public void engineStore(OutputStream stream, char[] password)
		{
			throw new UnsupportedOperationException();
		}

		private interface Read<T>
		{
			T get() throws Exception;
		}

		private static <T> T call(Read<T> read)
		{
			try
			{
				return read.get();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
