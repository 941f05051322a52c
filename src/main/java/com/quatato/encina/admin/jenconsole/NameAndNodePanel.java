package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.MonitorObject;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel contains the name and node fields for ES and RM creation and modification.
 */
public class NameAndNodePanel 
{
    /**
    *  Traceleveler variables
    */
    private static final TraceComponent tc = Tr.register( NameAndNodePanel.class);

    /**
     * System Type elements
     */
    static final String types[] = { "AIX", "HP-UX", "SunOS", "Unspecified", "Windows_NT" };


    // the English text for all of our strings
    static final String typesEnglish[] = Utility.splitString("AIX,HP-UX,SunOS,Unspecified,Windows");

    // the text for all our strings, both English and other languages as specified by
    // the locale.  these are used for drop down combo boxes.
    static final String typesDisplayed[] = Utility.translateArray(typesEnglish);



    /**
     * All of the grid components
     */
    JPanel panel;
    /**
     * Created in the constructor before any other field; initializeFields and fillAttributeSet
     * read it for every object type.
     */
    JTextField name;
    JComboBox node, systemType;
    FieldValidation nameFv, nodeFv, systemTypeFv;


    /**
     * The operation this panel is performing (eg. inserting or modifying).
     */
    int operation;

    /**
     *  Stores all of the fields where the required markers need to be drawn.
     */
    private Vector requiredFields;

        /**
     *  Stores all of the fields which need to be validated (actually just
     *  those that aren't required)
     */
    private Vector validatedFields;

    /**
     * Stores the type of MonitorObject we are configuring
     */
    String type;

        /**
     * The originally selected node name before changing...
     */
    String nodeNameAttr;
    /**
     * Stays empty unless getNodeNames finds a node whose name matches nodeNameAttr; an insert then
     * starts on the blank entry or the rule in initializeFields.
     */
    String defaultNode = "";

    /**
     * nodeSystemTypes matches the order that is contained
     * in the node drop down list.  This can be used in association with
     * the JComboBox or JList getSelectedIndex() function to get the 
     * node system type that is associated with the selected node.
     *
     * This value is initialized as part of getNodeNames() 
     * and should *ONLY* be initialized from getNodeNames() 
     */
    String [] nodeSystemTypes = null;
       
    /**
     * currentSystemType matches the current expectedSystemType of the server
     * thats being 'configured'. 
     */
    String currentSystemType = "";

    /**
     * currentNodeSystemType matches the current expectedSystemType of the Node
     * that this object is contained.
     */
    String currentNodeSystemType = "";

    /**
     * currentNode matches the current node of this server.
     */
    String currentNode = "";

    /**
     * The serverInfo contains all the state information about the server we are 
     * configuring.
     */
    private ServerObjectInfo serverInfo;

    /**
     * Construct a NameAndNodePanel.
     *
     * @param owner The parent of this panel (the ServerInfoPanel).
     * @param serverInfo All of the state information in one struct
     * @param operation The operation this panel is performing.
     */
    NameAndNodePanel(JEnconsoleDialogPanel owner, 
                     ServerObjectInfo serverInfo,
                     int operation) 
    {
        // cache the serverInfo
        this.serverInfo = serverInfo;
       
      
        // cache the original nodeName
        AttributeSet attrs = serverInfo.server;
        // Must be set before getNodeNames runs, because that loop compares every node name against
        // it.
        nodeNameAttr = serverInfo.server.getString("ema_attrNode");

        //
        this.operation = operation;

        // cache the type
        type = attrs.getString("ema_attrType");

        // Built here, so any panel assigned by a caller is replaced.
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Add the name field. If viewing/updating/deleting Name field is disabled.
        boolean modify = operation == JEnconsole.operation.CREATE ? true : StateMonitor.isModifiable(attrs);
        // isNameEnabled reads operation and type, so both must be assigned above this call.
        name = SwingUtility.createTextField("", "nameandnodepanel.textfield.columns", isNameEnabled());
        panel.add(SwingUtility.labelAndBevel(name, "Name072"));
        
        //
        // Cell Manager has a disabled (valued) name field.  We'll go ahead and add
        // this here.
        if (validateName())
        {
            // Runs for cell managers too; their name is disabled but still validated and written
            // back.
            nameFv = JTextFieldValidation.validateText(owner, "Name072", name, "ema_attrName", attrs);
        }
        
        // CellManager does not have a node
        if (showNode())
        {
            // Also fills nodeSystemTypes in the same order as this array, which the item listener
            // below relies on.
            String[] nodeNames = getNodeNames();

            // Add the  Node field.
            node = SwingUtility.createComboBox(nodeNames, true);

            // On modify the combo stays disabled when the list holds only the blank entry, that is
            // when no nodes are known.
            boolean enabled = ((operation == JEnconsole.operation.CREATE) ||
                               ((nodeNames.length > 1) && modify));

            if (tc.isDebugEnabled()) Tr.debug(tc, "Node enabled:" + enabled);
            node.setEnabled(enabled);
            panel.add(SwingUtility.labelAndBevel(node, "Node072"));
            nodeFv = JComboBoxValidation.validateText(owner, "Node072", node, "ema_attrNode", attrs);

            // add a listener to handle state change of the component
            node.addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        JComboBox cb = (JComboBox) e.getSource();
                        int selIndex = cb.getSelectedIndex();
                        // Indexes nodeSystemTypes with the combo index, so both arrays must come
                        // from the same getNodeNames call; index -1 (no selection) would throw
                        // here.
                        String selType = nodeSystemTypes[selIndex];
                        String selNode = (String)cb.getSelectedItem();
                        
                        // Refreshes volume info only when the system type or node actually
                        // changes, so reselecting the same node does nothing.
                        if (!selType.equals(currentSystemType) ||
                            !selNode.equals(currentNode))
                        {
                            // Every type other than "AIX" is passed on as an empty string, which
                            // updateVolumeInfo treats as the non-AIX label set.
                            String type = "";
                            if( selType.equals( "AIX"))
                            {
                                type = "AIX";
                            } 

                            updateVolumeInfo( type, NameAndNodePanel.this.serverInfo);

                            // remember our new selection
                            currentSystemType = nodeSystemTypes[selIndex];
                        }
                    }
                });
        }

        // Add the Expected Node Type field.  We only do this for a NodeManager.
        if (showSystemType())
        {
            // Add the expected node type field
            systemType = SwingUtility.createComboBox(typesDisplayed, false);
            // Expected system type can be chosen only when inserting.
            boolean enabled = (operation == JEnconsole.operation.CREATE);
            systemType.setEnabled(enabled);
            panel.add(SwingUtility.labelAndBevel(systemType, "System_Type072"));
            // The types array maps the combo index to the stored value, because the displayed
            // strings may be translated.
            systemTypeFv = JComboBoxValidation.validateText(owner, 
                                                            "System_Type072", 
                                                            systemType, 
                                                            "enc_attrExpectedSystemType",
                                                            attrs, types);
            // add a listener to handle state change of the component
            systemType.addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        JComboBox cb = (JComboBox) e.getSource();
                        // This is the displayed, possibly translated text; it is compared with
                        // "AIX" as it stands, not with an entry of types.
                        String selType = (String)cb.getSelectedItem();
                        
                        if (!selType.equals(currentNodeSystemType))
                        {
                            String type = "";
                            if( selType.equals("AIX"))
                            {
                                type = "AIX";
                            }

                            updateVolumeInfo( type, NameAndNodePanel.this.serverInfo);

                            // remember our new value
                            currentNodeSystemType = selType;
                        }
                    }
                });
        }
        // Runs after every combo exists, so setSelectedItem calls here can fire the listeners
        // above.
        initializeFields(attrs);
    }

    /**
     * Return true if node is applicable to the type of object
     */
    private boolean showNode()
    {
        // Cell and node managers have no node field; every other type has one.
        if (type.equals("enc_typeCellManager") ||
            type.equals("enc_typeNodeManager"))
            return false;
        return true;
    }

    /**
     * Return true if system type is applicable to the type of object
     */
    private boolean showSystemType()
    {
        if (type.equals("enc_typeNodeManager"))
            return true;
        return false;
    }

    /**
     * Initialize the panel to display the given attributes.
     *
     * @param attrs 
     */
    private void initializeFields(AttributeSet attrs) 
    {
        // Populate the name field
        name.setText(attrs.getString("ema_attrName"));
        if (operation == JEnconsole.operation.CREATE) {
            if (validateName()) {
                // save the name Attribute in the new attributeset that we're creating.
                nameFv.setAttribute();
            }
        }
    
        // Populate the node field and 
        // set the node field into the new attribute set (newAttr)
        if (showNode()) {
            // Called again to rebuild nodeSystemTypes and defaultNode; on reset this picks up
            // nodes added since the panel was built. The combo takes the same names, so that its
            // indexes still match nodeSystemTypes.
            String[] nodeNames = getNodeNames();
            node.setModel(new DefaultComboBoxModel(nodeNames));
            String nodeText;
            if (operation == JEnconsole.operation.CREATE) {
                // On inserts we don't have a current value, use the
                // selected node.
                nodeText = defaultNode;
            } else {
                // On modifies, we pull from the server object
                nodeText = attrs.getString("ema_attrNode");
            }

            // Index 0 is the blank "unspecified" entry. With one real node (length 2) it picks
            // that node; with several it keeps the blank entry, for example four nodes give length
            // 5 and nodeText stays "".
            if (nodeText.equals("") && (nodeNames.length == 2)) {
                // Take second element if there are only two...
                nodeText = nodeNames[1];
            } else if (nodeText.equals("") && (nodeNames.length > 2)) {
                // ... or if there are more than two, then take the first
                // element in the list.
                nodeText = nodeNames[0];
            }

            // Fires the node listener when the selection changes, which can update volume info
            // during setup.
            node.setSelectedItem(nodeText);

            // save the initial node Attribute in the new attribute set we're creating,
            // was cloned from the origAttrs, so when we do a reset we will go back to this
            // setting.
            if (operation == JEnconsole.operation.CREATE) {
                // Only inserts write the starting node into the new attribute set, so a reset goes
                // back to this choice.
                nodeFv.setAttribute();
            }
        }

        // Populate the expected type field and 
        // set the nodeType into the newAttr attribute set
        // The value displayed to the user may be different than
        // getSelectedItem or AttributeSet value.
        if (showSystemType()) {
            // The system type reported by the node takes precedence; the expected type is the
            // fallback when that is blank.
            String sysType = attrs.getString("ema_attrSystemType").trim();
            if (sysType.trim().length()  == 0) {
                sysType = attrs.getString("enc_attrExpectedSystemType").trim();
            }
            // Blank selects index 0 ("AIX"); a value missing from types depends on what
            // Utility.findIndex returns for no match.
            systemType.setSelectedIndex(sysType.length() == 0 ? 0 : Utility.findIndex(types, sysType));

            // save the initial systemType Attribute in the new attribute set we're creating,
            // was cloned from the origAttrs, so when we do a reset we will go back to this
            // setting.
            if (operation == JEnconsole.operation.CREATE) {
                systemTypeFv.setAttribute();
            }
        }
    }

    /**
     *  Fill out the attribute set validating the field before we do so.
     * @param attr The attribute set to be filled.
     */
    void fillAttributeSet(AttributeSet attr)
    {
        // this now handles enableing/disabling
        if (validateName())
        {
            // this will validate and set the attribute in the set
            nameFv.getValue(attr);
        } else
        {
            // this will set the attribute in the set
            attr.setString("ema_attrName", name.getText().trim());
        }
                 
        // this handles validation, enabling/disabling and setting the attribute set
        if (showNode())
        {            
            // Done through the validator, so its validation and enabled state decide what gets
            // written.
            nodeFv.getValue(attr);
        }

        if (showSystemType())
        {
            // Writes the untranslated types entry at the same index as the display, never the
            // localized text.
            attr.setString("enc_attrExpectedSystemType", types[systemType.getSelectedIndex()]); 
        }
    }

    /**
     * Return the list of node names.
     * @return a list of node names for the drop down list
     *
     */
    private String[] getNodeNames()
    {
        // Reads the latest poll result; a node is missing until a poll has found it.
        NodeStateMonitor monitor = JEnconsole.state.getNodeStateMonitor();
        List nodeList = monitor.getObjectStateList();

        // we're going to create an array with 1 extra entry, for the unspecified value
        String[] nodeNames = new String[nodeList.size() + 1];
        // A local array that shadows the field; it is published only at the end so the field
        // always matches the returned names.
        String[] nodeSystemTypes = new String[nodeList.size() + 1];

        // add the unspecified option to the list of node names
        nodeNames[0] = "";
        // The blank entry keeps the current system type, so choosing it does not change the volume
        // type by itself.
        nodeSystemTypes[0] = currentSystemType;
        int i=1;
        for (Iterator iter = nodeList.iterator(); iter.hasNext(); i++)
        {
            ObjectState objectState = (ObjectState)iter.next();
            nodeNames[i] = ((MonitorObject)objectState.getObject()).getName();
            nodeSystemTypes[i] = objectState.getStringValue("enc_attrExpectedSystemType");

            // Only an exact name match sets the default, current type and current node; otherwise
            // they keep earlier values.
            if (nodeNameAttr.equals(nodeNames[i]))
            {
                // confirm that we've gotten the node name from the Attributeset
                defaultNode = nodeNameAttr;
                currentSystemType = nodeSystemTypes[i];
                currentNode = nodeNames[i];
            }
        }

        this.nodeSystemTypes = nodeSystemTypes;
        
        // return the array of nodeNames
        return nodeNames;
    }

    /**
     * Validate the special fields in this class.
     *
     * @return whether the validation was successful or not.
     */
    boolean validateFields()
    {
        if(tc.isEntryEnabled())
            Tr.entry(tc, "handleValidation");
        boolean success = true;

        // this now handles enableing/disabling and validation
        if (validateName())
        {
            // Uses &= instead of && so every validator runs and each invalid field can be marked,
            // not only the first.
            success &= nameFv.requiredFieldFilled();
            success &= nameFv.validate();
        }
        if (showNode())
        {
            success &= nodeFv.requiredFieldFilled();
            success &= nodeFv.validate();
        }
        if (showSystemType())
        {
            success &= systemTypeFv.requiredFieldFilled();
            success &= systemTypeFv.validate();
        }
        
        if(tc.isEntryEnabled())
            Tr.exit(tc, "handleValidation: success");
        
        return success;
    }


    // Reset any fields associated with this class.
    void resetFields( ServerObjectInfo serverInfo)
    {
        // refresh our handle on the server info
        this.serverInfo = serverInfo;

        // Now initialize the fields with the attributeset from the panel
        initializeFields( serverInfo.server);
    }


    /**
     * Return true if the name field is applicable to the type of object
     */
    boolean isNameEnabled()
    {
        // Operation 0 is insert; names are editable only when inserting, and never for a cell
        // manager.
        return (operation == JEnconsole.operation.CREATE) && !type.equals("enc_typeCellManager");
    }

    /**
     * Determine if the type is a cell manager
     */
    boolean isCellManager()
    {
        return type.equals("enc_typeCellManager");
    }


    /**
     * Determine if we should validate the name field
     */
    boolean validateName()
    {
        // Cell manager names are validated even though the field is disabled.
        return (isNameEnabled() || isCellManager());
    }

    /**
     *  Provides an easy way to update the volume groups with the correct label types, data,
     *  mirror and log.
     *
     * @param systemType
     * @param serverInfo
     */
    public void updateVolumeInfo( String systemType, ServerObjectInfo serverInfo)
    {
        // load each volume group panel to the appropriate labels
        AttributeSet attrs = serverInfo.server;
        VolumeCreationInfo data = serverInfo.data;
        VolumeCreationInfo log = serverInfo.log;

        if( data != null)
        {
            // A null data or log volume means there is nothing to relabel.
            data.rethinkLvmTypes(attrs, systemType);	
        }

        if( log != null)
        {
            log.rethinkLvmTypes(attrs, systemType);
        }

      
        // Any value other than "AIX", including the empty string, gives the "ENCINA" labels.
        if( systemType.equals("AIX"))
        {
            VolumePanel.updateLabels( attrs, "AIX");
        } else
        {
            VolumePanel.updateLabels( attrs, "ENCINA");
        }
    }
}
