/*
 * Applet that lets a web page sign one or more server-held PDFs with a certificate from the
 * Windows store. init reads page parameters into static fields and shows card "ONE", a single
 * button. Clicking it runs signExcuse, which loads the store's certificates into the static list
 * and the combo box and flips to card "TWO". There the sign button calls sendtoServer, which
 * checks the certificate's tax code with the servlet, signs and uploads each file named in urlFile
 * through URLConnectReader, then calls the page's processSign() script.
 */
package Usb.Token.desktop;

import Usb.Token.digital.DigitalCheck;
import Usb.Token.digital.TokenInfo;
import Usb.Token.digital.Util;

import com.lowagie.text.DocumentException;

import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import netscape.javascript.JSObject;

public class login extends Applet
{

	private static final long serialVersionUID = 1L;
	private Panel panelLogin = null;
	private Panel panelButton = null;
	private Panel signPanel = null;
	private JButton btSubmit = null;
	private JButton btsign = null;
	GridBagLayout gbBut = new GridBagLayout();
	/**
	 * Static fields are shared by all login instances from the same class loader; init reassigns
	 * the parameter fields and panels, but jComboBox, once created, and certificates persist.
	 */
	private static JPanel parentPanel;
	private static CardLayout displayCard;
	private JLabel jlbMessage = null;
	private JLabel jlbsign = null;

	private static String personal = null;
	private static String fileSign = "";
	private static String urid = null;
	private static String typeSign = null;
	private static String reason = null;
	private static String basePath = null;
	private static String contexPath;
	private static JComboBox jComboBox = null;
	/**
	 * Index-aligned with jComboBox's items: signExcuse fills both in the same order and
	 * InitPKIWindow adds no null entry, so item i's alias belongs to certificates.get(i).
	 */
	private static List<TokenInfo> certificates = new ArrayList<TokenInfo>();

	public void init()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		gridLayout.setColumns(1);
		setLayout(gridLayout);
		setSize(300, 100);
		// getParameter gives null for an omitted parameter; sendtoServer needs fullPath and
		// contexPath, a null urlFile skips signing and a null type means 0.
		personal = getParameter("personal");
		fileSign = getParameter("urlFile");
		setContexPath(getParameter("contexPath"));
		urid = getParameter("uid");
		typeSign = getParameter("type");
		reason = getParameter("reason");
		basePath = getParameter("fullPath");
		displayCard = new CardLayout();
		parentPanel = new JPanel(displayCard);
		parentPanel.setBackground(Color.WHITE);
		// These names are the keys signExcuse uses to switch cards; the first card added is the
		// one shown at start.
		parentPanel.add(this.getPanelButton(), "ONE");
		parentPanel.add(this.getsignPanel(), "TWO");
		this.add(parentPanel);
	}

	private Panel getPanelLogin()
	{
		// An empty panel that only fills grid cell (0,0), to the left of the button and message.
		if (panelLogin == null)
		{
			panelLogin = new Panel();
			panelLogin.setLayout(new GridBagLayout());
		}
		return panelLogin;
	}

	private Panel getPanelButton()
	{
		if (panelButton == null)
		{
			GridBagConstraints messageConstraints = new GridBagConstraints();
			messageConstraints.gridx = 1;
			messageConstraints.insets = new Insets(10, 15, 0, 0);
			messageConstraints.fill = GridBagConstraints.HORIZONTAL;
			messageConstraints.gridy = 2;
			jlbMessage = new JLabel();
			jlbMessage.setText(" ");
			GridBagConstraints buttonConstraints = new GridBagConstraints();
			buttonConstraints.gridx = 1;
			buttonConstraints.anchor = GridBagConstraints.WEST;
			buttonConstraints.insets = new Insets(10, 0, 0, 0);
			buttonConstraints.gridy = 1;
			GridBagConstraints panelConstraints = new GridBagConstraints();
			panelConstraints.gridx = 0;
			panelConstraints.gridy = 0;
			panelButton = new Panel();
			panelButton.setLayout(new GridBagLayout());
			panelButton.add(this.getPanelLogin(), panelConstraints);
			panelButton.add(this.getBtSubmit(), buttonConstraints);
			panelButton.add(jlbMessage, messageConstraints);
		}
		return panelButton;
	}

	private JButton getBtSubmit()
	{
		if (btSubmit == null)
		{
			btSubmit = new JButton();
			btSubmit.setForeground(Color.white);
			btSubmit.setBackground(new Color(25, 98, 151));
			btSubmit.setText("Chọn Chữ ký");
			btSubmit.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					try
					{
						// signExcuse returns "" in every case, so this clears the message label.
						String status = signExcuse();
						jlbMessage.setText(status);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
		}
		return btSubmit;
	}

	private JButton getBtsign()
	{
		if (btsign == null)
		{
			btsign = new JButton();
			btsign.setForeground(Color.white);
			btsign.setBackground(new Color(25, 98, 151));
			btsign.setText("Thực hiện ký");
			btsign.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// -1 means nothing is selected, for example when the store gave no
					// certificates.
					int key = jComboBox.getSelectedIndex();
					if (key < 0)
					{
						jlbsign.setText(Util.NOT_INPUT_TOKEN);
						return;
					}
					try
					{
						int result = sendtoServer(key);
						// Only the tax-code result is reported here; a 0 after a cancelled signing
						// changes nothing, and server errors were already written to jlbsign by
						// sendtoServer.
						if (result == Util.SIGN_TAX_INVALID)
						{
							jlbsign.setText(Util.SIGN_TAX_CODE_INVALID);
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
		}
		return btsign;
	}

	private int sendtoServer(int key) throws DocumentException, IOException
	{
		URLConnectReader connectReader = new URLConnectReader();
		String contex = basePath.split(contexPath)[0];
		String appContex = contex + contexPath;
		DigitalCheck digitalCheck = new DigitalCheck();
		String url = appContex + Util.SEVERLET;
		// A non-numeric type parameter throws NumberFormatException out of this method.
		int type = (typeSign == null) ? 0 : Integer.valueOf(typeSign);
		// The tax check runs once, before any file is fetched, so a failure ends the call with
		// nothing signed or uploaded.
		if (!digitalCheck.checkTaxCode(url, certificates.get(key).getCert()))
		{
			return Util.SIGN_TAX_INVALID;
		}
		int position = 0;
		if (fileSign != null)
		{
			// urlFile holds comma-separated entries, each decoded from "&amp;" and required to
			// contain "&name=". Characters from index 4 up to that marker are parsed as the record
			// id, and the text after "name=" is the upload name: an entry reading "12&name=a.pdf"
			// from index 4 on gives id 12 and name "a.pdf".
			String[] temp = fileSign.split(",");
			for (int i = 0; i < temp.length; i++)
			{
				temp[i] = temp[i].replaceAll("&amp;", "&");
				position = temp[i].indexOf("&name=");
				position = Integer.valueOf(temp[i].substring(4, position));
				// The decoded entry is appended unchanged after the uid parameter to form the
				// PDF's download URL.
				contex = appContex + "/web/view_Applet.jsp?type=" + typeSign + "&uid=" + urid + temp[i];
				String result = connectReader.PdftoURL(certificates.get(key).getKey(), certificates.get(key).getChain(), contex, reason,
						personal, appContex, temp[i].split("name=")[1], urid, position, type);
				// Either failure ends the loop at once; earlier files in the list have already
				// been sent, and processSign() is not called.
				if (Util.CANCEL_PASS.equals(result))
				{
					return 0;
				}
				if (Util.SERVER_CONNECT.equals(result))
				{
					jlbsign.setText(result);
					return -1;
				}
			}
			// Reached only after every listed file was signed and sent; notifies the hosting page
			// through its JavaScript function processSign().
			JSObject KyUsb = JSObject.getWindow(this);
			KyUsb.eval("processSign()");
			return Util.SIGN_SUCCESS;
		}
		// Without a urlFile parameter nothing is signed, yet success is returned without calling
		// processSign().
		return Util.SIGN_SUCCESS;
	}

	public String signExcuse()
	{
		try
		{
			InitPKIWindow myCer = new InitPKIWindow();
			int i;
			int size = myCer.getInfomation().size();
			// A new store scan on each click replaces the list and combo contents; jComboBox
			// exists only after init built the sign panel, otherwise the error is caught below.
			certificates.clear();
			jComboBox.removeAllItems();
			certificates.addAll(myCer.getInfomation());
			for (i = 0; i < size; i++)
			{
				TokenInfo info = myCer.getInfomation().get(i);
				if (info != null)
				{
					jComboBox.addItem(info.getAlias());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Switches to the selection card even when loading failed, which can leave the combo box
		// empty.
		displayCard.show(parentPanel, "TWO");
		return "";
	}

	public static String getContexPath()
	{
		return contexPath;
	}

	public static void setContexPath(String contexPath)
	{
		login.contexPath = contexPath;
	}

	public static String getPersonal()
	{
		return personal;
	}

	public static void setPersonal(String personal)
	{
		login.personal = personal;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private JComboBox getJComboBox()
	{
		if (jComboBox == null)
		{
			jComboBox = new JComboBox();
			jComboBox.setSize(new Dimension(207, 24));
		}
		return jComboBox;
	}

	private Panel getsignPanel()
	{
		if (signPanel == null)
		{
			GridBagConstraints messageConstraints = new GridBagConstraints();
			messageConstraints.gridx = 1;
			messageConstraints.insets = new Insets(10, 15, 0, 0);
			messageConstraints.fill = GridBagConstraints.HORIZONTAL;
			messageConstraints.gridy = 2;
			jlbsign = new JLabel();
			jlbsign.setText(" ");
			GridBagConstraints comboConstraints = new GridBagConstraints();
			// The combo box sits in column 1, row 0, and takes all spare width (weightx 1.0); the
			// label is in column 0, and the button and message sit below the combo in column 1.
			comboConstraints.anchor = GridBagConstraints.CENTER;
			comboConstraints.gridx = 1;
			comboConstraints.gridy = 0;
			comboConstraints.weightx = 1.0D;
			comboConstraints.fill = GridBagConstraints.BOTH;
			GridBagConstraints buttonConstraints = new GridBagConstraints();
			buttonConstraints.gridx = 1;
			buttonConstraints.anchor = GridBagConstraints.WEST;
			buttonConstraints.insets = new Insets(10, 0, 0, 0);
			buttonConstraints.gridy = 1;
			GridBagConstraints panelConstraints = new GridBagConstraints();
			panelConstraints.gridx = 0;
			panelConstraints.gridy = 0;
			signPanel = new Panel();
			signPanel.setLayout(new GridBagLayout());
			signPanel.add(new JLabel("Chọn chữ ký: "), panelConstraints);
			signPanel.add(this.getJComboBox(), comboConstraints);
			signPanel.add(this.getBtsign(), buttonConstraints);
			signPanel.add(jlbsign, messageConstraints);
		}
		return signPanel;
	}

}
