/*
 * Builds a login form: prompt lines, a principal combo box and a password field. The principal
 * choices are either the caller's single name or a static list that all panels share. That list is
 * filled once from the cell's admin and operator principal attributes, or from default names if
 * that lookup fails. showDCELogin shows the form modally and returns the trimmed principal and
 * password, or null on cancel. Before acceptance, handleValidation requires the principal to be
 * filled in and valid.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.EncinaCell;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class DCELoginPanel extends JEnconsoleDialogPanel 
{
    private static final TraceComponent tc =
		Tr.register(DCELoginPanel.class);

    /**
     * Shared by every panel; it is only ever appended to, by initializePrincipalsIfNec and
     * addPrincipal.
     */
    private static Vector principals = new Vector(0);

    private JComboBox principal; 
    private JPasswordField password;
    FieldValidation principalFv;

    public DCELoginPanel(JFrame inParentFrame, String[] promptKey, 
			 String userName, boolean userNameEnabled)
    {
	super(inParentFrame);

	panel.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
        panel.setMinimumSize(new Dimension(400, 100));
   
	c.fill = GridBagConstraints.HORIZONTAL;
	c.weighty = 1.0;

	// Each prompt key gets its own row spanning both columns; after the loop gridy holds the last
	// prompt row, so the later gridy++ steps put the principal and password rows below it.
	for (int i=0; i<promptKey.length; i++)
	{
	    c.gridx = 0;
	    c.gridy = i;
	    c.gridwidth = 2;
	    c.insets = new Insets(7,2,0,2);
	    panel.add(new JLabel(JEnconsole.messages.get(promptKey[i])), c);
	}

	// A null name offers the shared principal list; a given name offers only that one entry.
	if (userName == null)
	{
	    //Uninitialized, retrieves cell principals
	    initializePrincipalsIfNec();
	    principal = SwingUtility.createComboBox(principals, userNameEnabled);
	}
	else
	{
	    Vector thisPrincipal = new Vector(1);
	    thisPrincipal.addElement(userName);
	    principal = SwingUtility.createComboBox(thisPrincipal, userNameEnabled);
	}
	principal.setEnabled(userNameEnabled);

	c.gridwidth = 1;
	c.insets = new Insets(0,15,7,15);
	c.weightx = 0.0;
	c.gridx = 0;
	c.gridy++;
	panel.add(new JLabel(JEnconsole.messages.get("Principal")), c);
	c.weightx = 1.0;
	c.gridx++;
	panel.add(principal, c);
	principalFv = JComboBoxValidation.validateText(this, "Principal", principal);

	password = new JPasswordField(30);
	SwingUtility.processKeyStrokes(password);
	c.weightx = 0.0;
	c.gridx = 0;
	c.gridy++;
	panel.add(new JLabel(JEnconsole.messages.get("Password")), c);
	c.gridx++;
	c.weightx = 1.0;
	panel.add(password, c);
    }

    private void initializePrincipalsIfNec()
    {
        // A non-empty list means it is already loaded. Any failure, including the explicit throw
        // when no cell is set, falls back to the two default names.
        if (principals.size() > 0) return;

        try
	{
	    EncinaCell ecm = JEnconsole.state.getCell();
	    if (ecm == null) throw new NullPointerException("");

 	    Vector reqAttr = new Vector(2);
	    reqAttr.add("enc_attrAdminPrincipal");
	    reqAttr.add("enc_attrOperatorPrincipal");
	    AttributeSet attrs = ecm.show(reqAttr, false, false, false, null);

	    if (tc.isDebugEnabled())
	    {
		Tr.debug(tc, "Retrieved cell principals:" + 
		      attrs.getString("enc_attrAdminPrincipal") + " " +
		      attrs.getString("enc_attrOperatorPrincipal"));
	    }

	    principals.add(attrs.getString("enc_attrAdminPrincipal"));
	    principals.add(attrs.getString("enc_attrOperatorPrincipal"));
	}
	catch (Exception e)
	{
	    if (tc.isDebugEnabled())
		Tr.debug(tc, "using default principals");

	    principals.addElement("encina_admin");
	    principals.addElement("encina_operator");
	}
    }

    public String getDialogTitle()
    {
	return JEnconsole.messages.get("DCE_Login");
    }

    public String getHelpID()
    {
	return "DCELogin";
    }

    public boolean handleValidation()
    {
	boolean success = true;
	
	// Validation runs only if the field is filled, because of the short-circuit and.
	success = principalFv.requiredFieldFilled();
	success = success && principalFv.validate();

	return success;
    }

    public static String[] showDCELogin(JFrame inOwner, String[]promptKey, 
				     String userName, boolean userNameEnabled)
    {
	DCELoginPanel p = new DCELoginPanel(inOwner, promptKey, userName, userNameEnabled);
	if (JEnconsoleDialog.showModalOkCancelHelpDialog(p))
	{
	    String[] rval = new String[2];
	    rval[0] = (String)p.principal.getSelectedItem();
	    // The password chars become a String, and both values are trimmed, so leading or trailing
	    // spaces in the password are dropped.
	    rval[1] = new String(p.password.getPassword());
	    rval[0] = rval[0].trim();
	    rval[1] = rval[1].trim();
	    return rval;
	}
	else
	    return null;
    }

    /**
     * Compares and stores the trimmed name, so " admin " and "admin" count as one entry.
     */
    public static void addPrincipal(String principal)
    {
	if (!principals.contains(principal.trim())) 
	    principals.addElement(principal.trim());
    }

}
