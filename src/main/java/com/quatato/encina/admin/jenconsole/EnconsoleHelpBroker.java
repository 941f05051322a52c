/*
 * Extends JavaHelp's default broker so that the help window carries a File menu with a Close item
 * each time it is shown or hidden. Choosing Close hides the help window.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class EnconsoleHelpBroker extends DefaultHelpBroker
    implements HelpBroker, ActionListener
{
    private static final TraceComponent tc = 
	Tr.register(EnconsoleHelpBroker.class);
    
    JMenuBar menuBar;
    JMenu mnuFile;
    JMenuItem mnuFileClose;
    
    public EnconsoleHelpBroker(HelpSet hs) {
	super(hs);
    }

    private void createMenuBar(){
	try{
	    // The menu bar is built once and reused; later calls only attach it again to the current
	    // help window.
	    if (menuBar==null){
		menuBar =  new JMenuBar();
		mnuFile = new JMenu(JEnconsole.messages.get("File"));
		
		mnuFile.setMnemonic( Resources.getCharPref("javahelp.menu.file.close.mnemonic") );
		mnuFileClose = new JMenuItem(JEnconsole.messages.get("Close"));
		mnuFile.setMnemonic( Resources.getCharPref("javahelp.menu.file.close.mnemonic") );		
		mnuFileClose.addActionListener(this);
		mnuFile.add(mnuFileClose);
		menuBar.add(mnuFile);
	    }
	    java.awt.Window w = getWindowPresentation().getHelpWindow();
	    // The presentation window may be a frame or a dialog, so the bar is set on whichever type
	    // it is; any other window type gets no bar.
	    if (w instanceof javax.swing.JFrame)
		((javax.swing.JFrame) w).setJMenuBar(menuBar);
	    if (w instanceof javax.swing.JDialog)
		((javax.swing.JDialog) w).setJMenuBar(menuBar);
	} catch(Exception e){
	    Tr.error(tc, "problems adding menubar to help dialog");
	}
    }
 
    public void setDisplayed(boolean bool){
	super.setDisplayed(bool);
	createMenuBar();
    }

    public void initPresentation() {
	super.initPresentation();
    }

    public void actionPerformed(ActionEvent e){
	// Hiding goes through the overridden setDisplayed, so the menu bar is attached again on the
	// way.
	setDisplayed(false);
    }

}
