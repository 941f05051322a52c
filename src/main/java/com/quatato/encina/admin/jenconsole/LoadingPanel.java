/*
 * Shows an undecorated window with a logo image in the centre and a fixed text line along the
 * bottom edge. All layout happens in the constructor, which sizes the window to 400 by 125 and
 * centres it on the default screen, but never makes it visible.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * LoadingPanel:  This class displays a loading panel that contains
 * the EnCon logo and a title in the South border.
 */

public class LoadingPanel extends JWindow
{
    private JPanel content;
    private JLabel label;
    private JLabel loadLabel;
    private Dimension screen;
	private int width;
	private int height;

	private static final TraceComponent tc =
		Tr.register( LoadingPanel.class );

    public LoadingPanel() 
	{
		super();

		// The content pane's default BorderLayout is what gives the CENTER and SOUTH constraints
		// below their meaning.
		content = (JPanel) getContentPane();

		try
		{
			label = new JLabel(getIcon( JEnconsole.class ));
			
		}
		catch (Exception e) 
		{ /* Do nothing */ }

		loadLabel = new JLabel("(C) 2001 IBM Corportation", JLabel.CENTER);


		screen = Toolkit.getDefaultToolkit().getScreenSize();

		width = 400; 
		height = 125; 

		/* Set the centered position */
		int x = (screen.width - width) / 2;
		// Integer division centres the window; on a 1024 by 768 screen, x is (1024-400)/2 = 312
		// and y is (768-125)/2 = 321.
		int y = (screen.height - height) / 2;

		setBounds(x, y, width, height);

		/* Align components inside the loading window */
		content.add(label, BorderLayout.CENTER);
		content.add(loadLabel, BorderLayout.SOUTH);
		content.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		setSize(width, height);
	}

	private ImageIcon getIcon(Class source)
	{
		if( tc.isEntryEnabled() )
    		Tr.entry( tc, "getIcon" );

		// getResource resolves the relative path against the package of the class passed in, here
		// JEnconsole's, so the image must sit in a res folder beside that class.
		return new ImageIcon(Toolkit.getDefaultToolkit().getImage(source.getResource("res/enconsole_logo.gif")));
	}

}
