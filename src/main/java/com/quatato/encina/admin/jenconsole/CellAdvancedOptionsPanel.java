/*
 * Edits a cell's security principals and groups and its cell manager settings in an
 * OK/Cancel/Reset/Help dialog opened through showOptions. The constructor builds text fields and
 * combo boxes, wraps each text field in a FieldValidation bound to an attribute name, then loads
 * values from the caller's attribute set. Protection level and authorization checking are combo
 * boxes whose selected index maps through parallel static value arrays, and the flush interval is
 * converted between text and an integer by Utility. OK writes every value back into the
 * ServerObjectInfo the caller passed in; reset reloads the fields from a clone taken at
 * construction.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CellAdvancedOptionsPanel extends JEnconsoleDialogPanel
{
   private JTextField adminPrincipal;
   private JTextField adminGroup;
   private JTextField operatorPrincipal;
   private JTextField operatorGroup;
   private JTextField serverGroup;
   private JTextField organization;
   private JComboBox protectionLevel;
   private JComboBox authChecking;
   /**
    * The caller's object, written into by handleOk.
    */
   private ServerObjectInfo cellInfo;
   /**
    * Not tied to an attribute by its FieldValidation, so populateGUI and fillAttributeSet convert
    * it by hand.
    */
   private JTextField flushInterval;
   private JTextField logFile;

   //  Fields for all the text fields, used when populating the text
   //  fields, and for validation.
   FieldValidation adminPrincipalFv;
   FieldValidation adminGroupFv;
   FieldValidation operatorPrincipalFv;
   FieldValidation operatorGroupFv;
   FieldValidation serverGroupFv;
   FieldValidation organizationFv;
   FieldValidation protectionLevelFv;
   FieldValidation authCheckingFv;
   FieldValidation flushIntervalFv;
   FieldValidation logFileFv;

   /**
    * Clone taken before any field is filled, used only as the source for reset.
    */
   private ServerObjectInfo origCellInfo;



   /**
    * Private, so other classes open the dialog through showOptions. Order matters here: the
    * widgets must exist before initializeFieldValidation wraps them, and the FieldValidation
    * objects must exist before populateGUI uses them.
    */
   private CellAdvancedOptionsPanel(JEnconsoleDialogPanel inParent, ServerObjectInfo inCellInfo)
   {
      super(inParent);
      this.cellInfo = inCellInfo;
      this.origCellInfo = (ServerObjectInfo)inCellInfo.clone();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));


      ///////////////////////////////////////////////////////
      //
      // Security Objects
      //
      /////////////////////////////////////////////////////// 
      JPanel securityPanel = new JPanel();
      SwingUtility.labelBorder(securityPanel, "Security_Objects");
      securityPanel.setLayout(new BoxLayout(securityPanel, BoxLayout.Y_AXIS));
      
      JPanel topSecurityPanel = new JPanel();
      SwingUtility.setEtchedBorder(topSecurityPanel);
      // GridLayout with a non-zero row count derives its columns from the component count: the
      // nine components added below in three rows give three columns, so the grid reads as a blank
      // corner with Principal and Group headings, then an Administrator row and an Operator row.
      topSecurityPanel.setLayout(new GridLayout(3, 2));

      // Property key for the column width shared by the four principal and group fields; server
      // group and organization use their own keys.
      String colKey = "cell_advanced_options.security_panel.textfield.columns";

      // Create the fields
      adminPrincipal = SwingUtility.createTextField("", colKey, true);
      adminGroup = SwingUtility.createTextField("", colKey, true);
      operatorPrincipal = SwingUtility.createTextField("", colKey, true);
      operatorGroup = SwingUtility.createTextField("", colKey, true);
      serverGroup = SwingUtility.createTextField("", "cell_advanced_options.security_panel.server_group.columns", true);
      organization = SwingUtility.createTextField("", "cell_advanced_options.security_panel.organization.columns", true);
      // Combo items are translated labels in the same order as protectionLevelValues and
      // authCheckingValues, which is how a selected index becomes a stored value.
      protectionLevel = new JComboBox(protectionLevelDisplayedValues);
      authChecking = new JComboBox(authCheckingDisplayedValues);
      flushInterval = SwingUtility.createTextField("", "cell_advanced_options.cm_attributes.textfield.columns", true);
      logFile = SwingUtility.createTextField("", "cell_advanced_options.cm_attributes.textfield.columns", true);

      // Lay out the principal/group fields as a grid
      topSecurityPanel.add(new JPanel());
      topSecurityPanel.add(SwingUtility.createLabel("Principal"));
      topSecurityPanel.add(SwingUtility.createLabel("Group"));
      JPanel ap = new JPanel(new FlowLayout(FlowLayout.RIGHT)); 
      ap.add(SwingUtility.createLabel("Administrator072", SwingConstants.RIGHT));
      topSecurityPanel.add(ap);
      topSecurityPanel.add(adminPrincipal);
      topSecurityPanel.add(adminGroup);
      JPanel op = new JPanel(new FlowLayout(FlowLayout.RIGHT)); 
      op.add(SwingUtility.createLabel("Operator072", SwingConstants.RIGHT));
      topSecurityPanel.add(op);
      topSecurityPanel.add(operatorPrincipal);
      topSecurityPanel.add(operatorGroup);

      // Strut out the bottom half of the Security panel
      JPanel bottomSecurityPanel = new JPanel();
      bottomSecurityPanel.add(SwingUtility.labelAndBevel(serverGroup, "Server_Group072"));
      bottomSecurityPanel.add(SwingUtility.labelAndBevel(organization, "Organization072"));

      // Now stick the two halves of the panel together
      securityPanel.add(topSecurityPanel);
      securityPanel.add(bottomSecurityPanel);


      ///////////////////////////////////////////////////////
      //
      // Cell Manager attributes
      //
      /////////////////////////////////////////////////////// 
      JPanel attributesPanel = new JPanel();
      SwingUtility.labelBorder(attributesPanel, "Cell_Manager_Attributes");
      attributesPanel.setLayout(new BoxLayout(attributesPanel, BoxLayout.Y_AXIS));
      
      attributesPanel.add(SwingUtility.labelAndBevel(protectionLevel, "Internal_Protection_Level072"));
      attributesPanel.add(SwingUtility.labelAndBevel(authChecking, "Internal_Authorization_Checking072"));
      attributesPanel.add(SwingUtility.labelAndBevel(flushInterval, "Transparent_Binding_Handle_Flush_Interval"));
      attributesPanel.add(SwingUtility.labelAndBevel(logFile, "Serious_Event_Log_File"));


      //////////////////////////////////////////////////////////////////
      //
      // Finish 'er up...
      //
      //////////////////////////////////////////////////////////////////
      panel.add(securityPanel);
      panel.add(attributesPanel);

      initializeFieldValidation();

      populateGUI(cellInfo.server);
   }


   /*************************************************************************
   *
   *
   * We set up characteristics of the GUI based on the attributes found.
   *
   *************************************************************************/
   private void populateGUI(AttributeSet attr)
   {
      // Dumps the whole attribute set between separator lines only when debug tracing is on.
      if (tc.isDebugEnabled())
      {
         Tr.debug(tc, "------------------------------");
         Tr.debug(tc, attr.toString());
         Tr.debug(tc, "------------------------------");
      } 


      // Security Objects section
      adminPrincipalFv.setValue(attr, true);
      adminGroupFv.setValue(attr, true);
      operatorPrincipalFv.setValue(attr, true);
      operatorGroupFv.setValue(attr, true);
      serverGroupFv.setValue(attr, true);
      organizationFv.setValue(attr, true);

      // Cell Manager Attributes section
      // Map the stored protection level back to its position in the list
      int level = attr.getInteger("ema_attrInternalProtectionLevel");
      // The stored value is a protection level, not a list position, so it is searched for in
      // protectionLevelValues: level 3 is found at index 0 ("Call"), level 0 at index 2
      // ("Default"). If no entry matches, the raw level is used as the index.
      int levelIndex = level;
      for (int i = 0; i < protectionLevelValues.length; i++)
         if (protectionLevelValues[i] == level)
            levelIndex = i;
      protectionLevel.setSelectedIndex(levelIndex);

      // No search is needed because authCheckingValues are 0 and 1, equal to their indices, so the
      // stored value selects Disabled or Enabled directly.
      authChecking.setSelectedIndex(
            attr.getInteger("ema_attrInternalAuthorizationEnabled"));

      // Converted to display text by Utility.intervalToString; fillAttributeSet reverses this with
      // Utility.intervalStringToSec.
      int interval = attr.getInteger("ema_attrTranspBindHandleFlushInterval");
      flushInterval.setText(Utility.intervalToString(interval));

      logFileFv.setValue(attr, true);
   }


   /*************************************************************************
   *
   *
   * Initialize the fields and their validation.
   *
   *************************************************************************/
   private void initializeFieldValidation()
   {
      // Security Objects section
      adminPrincipalFv = JTextFieldValidation.validateText(this, "Administrator_Principal", adminPrincipal, 
            "enc_attrAdminPrincipal", cellInfo.server); 
      // Every field goes into both the inherited validatedFields and requiredFields lists; each
      // text validator is bound to its named attribute in cellInfo.server.
      validatedFields.add(adminPrincipalFv);
      requiredFields.add(adminPrincipalFv);

      adminGroupFv = JTextFieldValidation.validateText(this, "Administrator_Group", adminGroup, 
            "enc_attrAdminGroup", cellInfo.server); 
      validatedFields.add(adminGroupFv);
      requiredFields.add(adminGroupFv);

      operatorPrincipalFv = JTextFieldValidation.validateText(this, "Operator_Principal", operatorPrincipal, 
            "enc_attrOperatorPrincipal", cellInfo.server); 
      validatedFields.add(operatorPrincipalFv);
      requiredFields.add(operatorPrincipalFv);

      operatorGroupFv = JTextFieldValidation.validateText(this, "Operator_Group", operatorGroup, 
            "enc_attrOperatorGroup", cellInfo.server); 
      validatedFields.add(operatorGroupFv);
      requiredFields.add(operatorGroupFv);

      serverGroupFv = JTextFieldValidation.validateText(this, "Server_Group", serverGroup, 
            "enc_attrServerGroup", cellInfo.server); 
      validatedFields.add(serverGroupFv);
      requiredFields.add(serverGroupFv);

      organizationFv = JTextFieldValidation.validateText(this, "Organization", organization, 
            "enc_attrAdminOrganization", cellInfo.server); 
      validatedFields.add(organizationFv);
      requiredFields.add(organizationFv);

      // Cell Manager Attributes section
      flushIntervalFv = JTextFieldValidation.validateTime(this, "Transparent_Binding_Handle_Flush_Interval", flushInterval);
      validatedFields.add(flushIntervalFv);
      requiredFields.add(flushIntervalFv);

      logFileFv = JTextFieldValidation.validateText(this, "Serious_Event_Log_File", logFile, 
            "ema_attrSeriousEventLogFile", cellInfo.server); 
      validatedFields.add(logFileFv);
      requiredFields.add(logFileFv);

   }


   /*************************************************************************
   *  This method fills in the attribute fields from the GUI 
   *************************************************************************/
   private void fillAttributeSet(AttributeSet attr)
   {
      // Text fields write through their validators; the combo boxes and interval are converted
      // explicitly below.
      adminPrincipalFv.getValue(attr, true);
      adminGroupFv.getValue(attr, true);
      operatorPrincipalFv.getValue(attr, true);
      operatorGroupFv.getValue(attr, true);
      serverGroupFv.getValue(attr, true);
      organizationFv.getValue(attr, true);

      // The selected index maps through the value arrays: choosing "Call" (index 0) stores
      // protection level 3, choosing "Packet_Privacy" (index 6) stores 6.
      attr.setInteger("ema_attrInternalAuthorizationEnabled",
            authCheckingValues[authChecking.getSelectedIndex()]);
      attr.setInteger("ema_attrInternalProtectionLevel",
            protectionLevelValues[protectionLevel.getSelectedIndex()]);
      // Trimmed before parsing so surrounding spaces do not reach the conversion.
      attr.setInteger("ema_attrTranspBindHandleFlushInterval",
            Utility.intervalStringToSec(flushInterval.getText().trim()));

      logFileFv.getValue(attr, true);
   }


//////////////////////////////////////////////////////////////////////
//
//		Callbacks
//
////////////////////////////////////////////////////////////////////// 
   public String getDialogTitle()
   {
      // The translated heading, then the cell name, then whatever getNameForTitle derives from the
      // cell's attributes.
      return JEnconsole.messages.get("Cell_Advanced_Options072") + JEnconsole.state.getCellName() + getNameForTitle(cellInfo.server);
   }


   public String getHelpID()
   {
     return "CellAdvancedOptionsForm";
   }


   public void handleOk()
   {
      // Writes every field into the caller's attribute set; reset never does this, since it works
      // on a clone.
      this.fillAttributeSet(cellInfo.server);
   }


   public void handleReset()
   {
      // A fresh clone each time keeps origCellInfo unchanged, so repeated resets return to the
      // same values and cellInfo is left alone.
      ServerObjectInfo resetInfo = (ServerObjectInfo)origCellInfo.clone();
      populateGUI(resetInfo.server);
   }



//////////////////////////////////////////////////////////////////////
//
//		Static Method for other classes to use
//
////////////////////////////////////////////////////////////////////// 

   static void showOptions(JEnconsoleDialogPanel owner, ServerObjectInfo serverInfo)
   {
      // Constructing the panel already loads the fields; the dialog then drives the OK, Reset and
      // Help callbacks.
      CellAdvancedOptionsPanel p = new CellAdvancedOptionsPanel(owner, serverInfo);
      JEnconsoleDialog.showOkCancelResetHelpDialog(p);
   }

   /*************************************************************************
   * These are the possible protection level values defined.
   * Note that protectionLevelValues[i] is the value for protectionLevelEnglishValues[i].
   *************************************************************************/
   static String protectionLevelEnglishValues[] = Utility.splitString(
         "Call,Connect,Default,None,Packet,Packet_Integrity,Packet_Privacy", ",");

   // These are the possible protection level values.
   // Note: keep them synchronized with values above.
   static int protectionLevelValues[] = {
         3,
         2,
         0,
         1,
         4,
         5,
         6,
   };

   // Translate for display.
   static String protectionLevelDisplayedValues[] = Utility.translateArray(protectionLevelEnglishValues);


   /*************************************************************************
   * These are the possible authorization checking values defined.
   *************************************************************************/
   static String authCheckingEnglishValues[] = {
         "Disabled",
         "Enabled"
   };
   // These are the pseudo-boolean authorization checking values required
   // in the ema_attrInternalAuthorizationEnabled attribute field.
   // Note: keep them synchronized with values above.
   static int authCheckingValues[] = {
         0,
         1
   };
   // Translate for display.
   static String authCheckingDisplayedValues[] = Utility.translateArray(authCheckingEnglishValues);


   private class EnvVarListener
   {
      public EnvVarListener()
      {
      }

      public void actionPerformed()
      {
      }
   }

//////////////////////////////////////////////////////////////////////
//
//              TraceComponent stuff
//
//////////////////////////////////////////////////////////////////////
   private static final TraceComponent tc = Tr.register(CellAdvancedOptionsPanel.class);

}
