/*
 * Builds a Swing pane with an editable combo box of aliases above a "sign" button, plus a frame to
 * show it. createAndShowGUI makes a second Combobox from the aliases as the frame's content pane
 * and links it back. The new pane shares the caller's frame, so its button disposes that frame.
 * Its caller field points at the calling instance, so each selection the user makes is written
 * into the caller's position, which getPosition reads. createAndShowGUI returns as soon as the
 * frame is visible, before any choice is made.
 */
package Usb.Token.desktop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Combobox extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JFrame frame;
	/**
	 * Index of the last selection; stays 0 until a selection event arrives, and becomes -1 when
	 * text typed into the editable box matches no list item.
	 */
	private int position = 0;
	// the Combobox whose createAndShowGUI showed this pane
	private Combobox caller = this;
	/**
	 * Unlike the alias constructor it sets no layout, so the JPanel default layout arranges the
	 * three children, and the combo box starts empty.
	 */
	@SuppressWarnings("static-access")
	public Combobox()
	{
		JComboBox patternList = new JComboBox();
		patternList.setEditable(true);
		patternList.addActionListener(this);
		this.getSubmitInfo().setBorder(BorderFactory
				.createCompoundBorder(BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Lay khung Panel thu nhat
		JPanel patternPanel = new JPanel();
		patternPanel.setLayout(new BoxLayout(patternPanel, BoxLayout.PAGE_AXIS));
		patternList.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		patternPanel.add(patternList);
		// Lay khung Panel thu hai
		JPanel resultPanel = new JPanel(new GridLayout(0, 1));
		resultPanel.add(this.getSubmitInfo());
		// Ra lenh hien thi
		patternPanel.setAlignmentX(this.LEFT_ALIGNMENT);
		resultPanel.setAlignmentX(this.LEFT_ALIGNMENT);
		this.add(patternPanel);
		this.add(Box.createRigidArea(new Dimension(15, 50)));
		this.add(resultPanel);
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	public Combobox(String[] alias)
	{
		// Stacks the option panel, a 15x50 spacer and the button panel from top to bottom.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		JComboBox patternList = new JComboBox(alias);
		patternList.setEditable(true);
		patternList.addActionListener(this);
		this.getSubmitInfo().setBorder(BorderFactory
				.createCompoundBorder(BorderFactory.createLineBorder(Color.black), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// Lay khung Panel thu nhat
		JPanel patternPanel = new JPanel();
		patternPanel.setLayout(new BoxLayout(patternPanel, BoxLayout.PAGE_AXIS));
		patternList.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		patternPanel.add(patternList);
		// Lay khung Panel thu hai
		JPanel resultPanel = new JPanel(new GridLayout(0, 1));
		resultPanel.add(this.getSubmitInfo());
		// Ra lenh hien thi
		patternPanel.setAlignmentX(this.LEFT_ALIGNMENT);
		resultPanel.setAlignmentX(this.LEFT_ALIGNMENT);
		this.add(patternPanel);
		this.add(Box.createRigidArea(new Dimension(15, 50)));
		this.add(resultPanel);
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	String currentPattern;

	public void actionPerformed(ActionEvent e)
	{
		// The String cast holds for alias items and for typed text; the index goes to caller,
		// while currentPattern stays on this pane.
		JComboBox cb = (JComboBox) e.getSource();
		String newSelection = (String) cb.getSelectedItem();
		caller.setPosition(cb.getSelectedIndex());
		currentPattern = newSelection;
	}

	public void createAndShowGUI(String[] alias)
	{
		// Only frames created after this call get look-and-feel decorations, so it must precede
		// the JFrame constructor.
		JFrame.setDefaultLookAndFeelDecorated(true);
		this.frame = new JFrame("xác nhận chữ kí");
		// Closing from the title bar ends the JVM, whereas the sign button only disposes the
		// frame.
		this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Create and set up the content pane.
		Combobox newContentPane = new Combobox(alias);
		// the sign button of the shown pane closes this frame
		newContentPane.frame = this.frame;
		newContentPane.caller = this;
		newContentPane.setOpaque(true); // content panes must be opaque
		this.frame.setContentPane(newContentPane);
		// Display the window.
		this.frame.pack();
		this.frame.setVisible(true);
	}

	JButton submitInfo;

	private JButton getSubmitInfo()
	{
		// Built on first call only; each constructor calls this twice, and the null check keeps
		// both calls on one button with one listener.
		if (this.submitInfo == null)
		{
			this.submitInfo = new JButton();
			this.submitInfo.setSize(new Dimension(70, 24));
			this.submitInfo.setText("sign");
			this.submitInfo.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// Needs frame to be set, which only createAndShowGUI does, for both the pane
					// it shows and itself.
					frame.dispose();
				}
			});
		}
		return this.submitInfo;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}
}
