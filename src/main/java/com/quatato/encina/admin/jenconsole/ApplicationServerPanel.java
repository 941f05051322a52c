/*
 * Shows an edit dialog for one server object, choosing its title, help topic and whether an
 * interface subpanel appears from the server's "ema_attrType" string. The constructor clones the
 * incoming ServerObjectInfo as an untouched baseline, then build() stacks subpanels bound to the
 * working copy. Reset re-clones the baseline into the subpanels. OK copies subpanel values into
 * the working attributes and hands the original and edited attributes to CommandObject, with a
 * redo that reopens this dialog through showServer.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.StringAttribute;

import java.lang.reflect.Method;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

public 
class ApplicationServerPanel extends JEnconsoleDialogPanel
{
   
   private int operation;
   private ServerObjectInfo origServerInfo;
   private ServerObjectInfo serverInfo;
   private NameAndNodePanel namePanel;
   private CommandExecutePanel commandExecutePanel;
   private ServerButtonPanel buttonPanel;
   private InterfacePanel interfacePanel;
   private String type;

//////////////////////////////////////////////////////////////////////
//
//	        Private Methods For Panel Construction
//
//////////////////////////////////////////////////////////////////////

   ApplicationServerPanel(JFrame owner, ServerObjectInfo inServerInfo, int inOperation)
   {
      super(owner);
      operation = inOperation;
      serverInfo = inServerInfo;
      // Cloned before any subpanel is built, so edits to serverInfo never reach the baseline that
      // reset restores and that the command receives as the original attributes.
      origServerInfo = (ServerObjectInfo)serverInfo.clone();
      // Must be set before build(), because showInterfacePanel reads it while panels are added.
      type = ((StringAttribute)serverInfo.server.get("ema_attrType")).getValue();
      build();
   }
   
   void build()
   {
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      
      namePanel = new NameAndNodePanel(this, serverInfo, operation);
      commandExecutePanel = new CommandExecutePanel(this, serverInfo.server, operation);
      interfacePanel = new InterfacePanel(this, serverInfo.server, operation);
      buttonPanel = new ServerButtonPanel(this, serverInfo, operation);
        
      panel.add(namePanel.panel);
      panel.add(commandExecutePanel.panel);
      if (showInterfacePanel())
         panel.add(interfacePanel.panel);
         
      panel.add(buttonPanel.panel);
   }
   
   /**
    * True only for "ema_typeMonitorApplServer"; build, reset and OK all consult it, so the
    * interface subpanel is shown, reset and read only for that type.
    */
   private boolean showInterfacePanel()
   {
      return type.equals("ema_typeMonitorApplServer");
   }
   
   protected String getDialogTitle()
   {
      String title;
      // Any type other than the first three, including one matching none, gets the toolkit server
      // title; the cell name is appended in every case.
      if (type.equals("ema_typeServer"))
         title = JEnconsole.messages.get("Generic_Server072");
      else if (type.equals("ema_typeDceApplServer"))
         title = JEnconsole.messages.get("DCE_Server072");
      else if (type.equals("ema_typeMonitorApplServer"))
         title = JEnconsole.messages.get("Monitor_Application_Server072");
      else
         title = JEnconsole.messages.get("Encina_Toolkit_Server072");
      
      return title + JEnconsole.state.getCellName();
   }

//////////////////////////////////////////////////////////////////////
//
//		Callbacks
//
//////////////////////////////////////////////////////////////////////


   public void handleReset()
   {
      // Clone again rather than reuse the baseline, so edits after a reset cannot alter
      // origServerInfo and later resets still return to it.
      ServerObjectInfo resetInfo = (ServerObjectInfo)origServerInfo.clone();      
      namePanel.resetFields(resetInfo);
      serverInfo = resetInfo;
      buttonPanel.updateServerInfo(resetInfo);
      commandExecutePanel.resetFields(resetInfo.server);
      if (showInterfacePanel())
         interfacePanel.resetFields(resetInfo.server);
   }

   public boolean handleValidation()
   {
      // Validate each subpanel
      if (! namePanel.validateFields())
         return false;
      if (! commandExecutePanel.validateFields())
         return false;     
      return true;
   }
   
   public void handleOk()
   {
      namePanel.fillAttributeSet(serverInfo.server);
      commandExecutePanel.fillAttributeSet(serverInfo.server);
      if (showInterfacePanel())
         interfacePanel.fillAttributeSet(serverInfo.server);
      
      try
      {
         // Arguments follow showServer's parameter order: the dialog's owner window, the edited
         // info and the operation boxed as an Integer.
         Object redoArgs[] = {getDialog().getOwner(), serverInfo, new Integer(operation)};
         CommandObject.executeObjectCommand(this, 
            operation, 
            origServerInfo.server, 
            serverInfo.server, 
            generateRedo(redoArgs));
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // Failures from building the redo or running the command are printed and traced as fatal,
         // not rethrown, so the OK handler returns normally.
         Tr.fatal(tc, "Error executing command");
      }
   }

   private RedoCommand generateRedo(Object args[]) throws NoSuchMethodException, ClassNotFoundException
   {
        // create a redo command, so the user can redo the
        // operation
        Class parmClass[] = {
                Class.forName("javax.swing.JFrame"),
                Class.forName("com.quatato.encina.admin.jenconsole.ServerObjectInfo"),
                Integer.TYPE};
        // Looks up showServer by the exact types JFrame, ServerObjectInfo, int; changing that
        // signature makes this throw NoSuchMethodException at OK time, which handleOk catches.
        Method m = this.getClass().getDeclaredMethod("showServer", parmClass);
        return new RedoCommand(m,args);
   }

//////////////////////////////////////////////////////////////////////
//
//		Static Methods
//
//////////////////////////////////////////////////////////////////////
        
   static //package access
   void showServer(JFrame owner, ServerObjectInfo inServerInfo, int inOperation)
   {
      // Package-access entry point, also the method the redo command reflects on; the caller's
      // ServerObjectInfo becomes the working copy edited in place.
      if (tc.isEntryEnabled())
         Tr.entry(tc, "showServer");
   
      JEnconsoleDialogPanel p = new ApplicationServerPanel(owner, inServerInfo, inOperation);
      JEnconsoleDialog.showOkCancelResetHelpDialog(p);
      
      if (tc.isEntryEnabled())
         Tr.exit(tc, "showServer");
   }

//////////////////////////////////////////////////////////////////////
//
//              TraceComponent stuff
//
//////////////////////////////////////////////////////////////////////

   private static final TraceComponent tc = Tr.register(ApplicationServerPanel.class);

   public String getHelpID()
   {
      // Unlike getDialogTitle, the toolkit topic needs the exact "ema_typeEncinaServer" type; an
      // unrecognised type yields an empty help ID.
      if (type.equals("ema_typeServer"))
         return "Generic_Server_form";
      else if (type.equals("ema_typeDceApplServer"))
         return "DCEServer";
      else if (type.equals("ema_typeMonitorApplServer"))
         return "MonitorApplicationServerform";
      else if (type.equals("ema_typeEncinaServer"))
         return "Encina_Toolkit_Server_form";
      return "";
   }
}
