/*
 * Dialog panel that edits the ema_attrEnvironment list of an attribute set as name=value strings.
 * The constructor keeps the caller's set, takes a clone, builds a list with name and value fields
 * and Set, Clear and Delete buttons, and loads the list from the clone. Selecting an entry loads
 * it into the fields, Set adds or replaces an entry by name, Clear offers to save an unsaved edit,
 * and Delete removes an entry after confirmation. OK saves any pending edit and writes the list
 * back into the caller's set, while Reset reloads the list from the clone.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.AttributeValue;
import com.quatato.encina.admin.eaj.ListOfStringsAttribute;
import com.quatato.encina.admin.eaj.StringAttribute;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EnvironmentVariablePanel extends JEnconsoleDialogPanel
{
    private static final TraceComponent tc = 
	Tr.register(EnvironmentVariablePanel.class);
    private JList envList;
    private DefaultListModel envModel;
    private JTextField name;
    private JTextField value;
    private JButton setB;
    private JButton clearB;
    private JButton deleteB;
    /**
     * Whether the fields and buttons may be used; fixed in the constructor from the server type
     * and its state.
     */
    private boolean enableField ;
    AttributeSet origAttrs;
    private AttributeSet attrs;

    private EnvironmentVariablePanel(JEnconsoleDialogPanel owner, AttributeSet attrs)
    {
	super(owner);
        
        // The set must hold ema_attrType as a StringAttribute, or this cast or call fails.
        String serverType =  ( (StringAttribute)attrs.get("ema_attrType") ).getValue();
	// Reset reloads from a clone, and OK writes the list back into the caller's set.
	this.attrs = attrs;
	origAttrs = (AttributeSet)attrs.clone();
	//----------------------------------------------------- build display
	panel.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	c.insets = new Insets(5, 5, 5, 5);
	
	envModel = new DefaultListModel();
	envList = new JList(envModel);
	envList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	MyListListener envListener = new MyListListener();
	envList.addListSelectionListener(envListener);
	
	JScrollPane scrollPane = new JScrollPane();
	scrollPane.getViewport().setView(envList);

	enableField = true;
	// A cell manager is editable only while not running, and a node manager only while defined;
	// any other server type stays editable.
	if (serverType.equals("enc_typeCellManager")) {
	    enableField = ! StateMonitor.isRunning(attrs);
	} 
	else if (serverType.equals("enc_typeNodeManager")) {
	    enableField = StateMonitor.isDefined(attrs);
	}

	name = SwingUtility.createTextField("","environmentvariablepanel.textfield.columns",enableField);
	name.getDocument().addDocumentListener(new MyDocumentListener());

	value = SwingUtility.createTextField("","environmentvariablepanel.textfield.columns",enableField);
	value.getDocument().addDocumentListener(new MyDocumentListener());

	//---define button panel
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
	
	// All three buttons start disabled, and ActivateButtons turns them on once the fields have
	// text.
	setB = SwingUtility.createButton("Set",new JEnconsoleAction(new EnvVarListener(),"set"), false);
	clearB = SwingUtility.createButton("Clear",new JEnconsoleAction(new EnvVarListener(),"clear"), false);
	deleteB = SwingUtility.createButton("Delete",new JEnconsoleAction(new EnvVarListener(),"delete"), false);
	
	Dimension buttonSize = new Dimension(Resources.getIntegerPref("general.button.width"),
					     Resources.getIntegerPref("general.button.height"));
	
	setB.setPreferredSize(buttonSize);
	setB.setMaximumSize(setB.getPreferredSize());
	setB.setMinimumSize(setB.getPreferredSize());
	
	clearB.setPreferredSize(buttonSize);
	// setB's preferred size is buttonSize, so all three buttons get the same fixed size.
	clearB.setMaximumSize(setB.getPreferredSize());
	clearB.setMinimumSize(setB.getPreferredSize());

	deleteB.setPreferredSize(buttonSize);
	deleteB.setMaximumSize(setB.getPreferredSize());
	deleteB.setMinimumSize(setB.getPreferredSize());
	
	buttonPanel.add(setB);
	buttonPanel.add(clearB);
	buttonPanel.add(deleteB);
	
	// ---place list, fields and button panel in dialog
	c.gridx = 0;
	c.gridy = 0;
	c.gridwidth = 2;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 1.0;
	c.weighty = 1.0;	
	panel.add(scrollPane,c);

	c.gridx = 0;
	c.gridy++;
	c.gridwidth = 1;
	c.fill = GridBagConstraints.NONE;
	c.weightx = 0.0;
	c.weighty = 0.0;
	panel.add(SwingUtility.createLabel("Name072",SwingConstants.LEFT),c);
	c.gridx++;
	c.fill = GridBagConstraints.HORIZONTAL;
	panel.add(name,c);

	c.gridx = 0;
	c.gridy++;
	c.fill = GridBagConstraints.NONE;
	panel.add(SwingUtility.createLabel("Value072",SwingConstants.LEFT),c);
	c.gridx++;
	c.fill = GridBagConstraints.HORIZONTAL;
	panel.add(value,c);

	c.gridx = 0;
	c.gridy++;
	c.gridwidth = 2;
	c.fill = GridBagConstraints.NONE;
	panel.add(buttonPanel,c);
	
	//----------------------------------------------------- populate fields    
	initializeFields(origAttrs);	
    }

    /**
     * Called from the constructor with the clone and from handleReset with a fresh clone, so edits
     * touch only the list model until handleOk writes them back.
     */
    private void initializeFields(AttributeSet attr) {
	envModel.clear();

	AttributeValue value = (AttributeValue)attr.get("ema_attrEnvironment");

	// A single StringAttribute gives one entry, any other non-null value is read as a
	// ListOfStringsAttribute, and null leaves the list empty. Backslashes are unescaped here and
	// escaped again in fillAttributeSet.
	if (value instanceof StringAttribute) {
	    String tmp = "" + ((StringAttribute)value).getValue();
	    envModel.addElement(Utility.unescapeBackslashes(tmp));
	} else if (value != null) {
	    ListIterator li = ((ListOfStringsAttribute)value).listIterator();
	    while(li.hasNext()) {
		String tmp = "" + li.next();
		envModel.addElement(Utility.unescapeBackslashes(tmp));
	    }
	}
    }
   
    
    // fill in the the supplied Attribute Set with values from this pannel
    void fillAttributeSet(AttributeSet attr){
      
	// A list attribute is always written, empty when the model is empty, replacing whatever single
	// string or list was there.
	AttributeValue val = new ListOfStringsAttribute();
	
	if (envModel.size() > 0) {
	    Enumeration enumeration = envModel.elements();
	    while(enumeration.hasMoreElements()) {
		String tmp = "" + enumeration.nextElement();
		((ListOfStringsAttribute)val).add(Utility.escapeBackslashes(tmp));
	    }
	}
	attr.put("ema_attrEnvironment", val);
    }
       
    private class MyListListener implements ListSelectionListener {
	public void valueChanged( ListSelectionEvent e ) {
	    // Intermediate events are ignored. The selection is cleared after loading so the same
	    // entry can be picked again.
	    if ( e.getValueIsAdjusting()) return;	    
	    if ( ! envList.isSelectionEmpty() ) {
		updateValue(envList.getSelectedIndex());
		ActivateButtons();
		envList.clearSelection();
	    }	    
	}
    }
    
    private class MyDocumentListener implements DocumentListener {
	public void insertUpdate(DocumentEvent e) {
	    // Buttons are rechecked on every insert and whenever a field becomes empty, the only
	    // points where their conditions can change.
	    if (e.getDocument().getLength() > 0){
		ActivateButtons();
	    }
	}
	public void removeUpdate(DocumentEvent e) {
	    if (e.getDocument().getLength() == 0){
		ActivateButtons();
	    }
	}
	public void changedUpdate(DocumentEvent e)  {}
    }
    
    private void ActivateButtons(){
	int nameLen = name.getText().length();
	int valueLen = value.getText().length();
	int listLen = envModel.size();

	// Delete needs only some name text and a non-empty list; delete itself checks whether the name
	// is actually listed.
	deleteB.setEnabled(enableField && (nameLen > 0) && (listLen > 0));
	setB.setEnabled(enableField && (nameLen > 0) );
	clearB.setEnabled(enableField && ( (nameLen > 0) || (valueLen > 0) ));
    }

    private class EnvVarListener  {
	
	public void set() {
	int index;

	
	    String currentName = name.getText().trim();

	    if(currentName.length() > 0){
		try{
		    index = findElement(currentName);
		    // For an invalid name, saveValue shows an error and throws. The exception is swallowed
		    // here, leaving the fields as typed.
		    saveValue();
		    ActivateButtons();
		}catch(Exception e){
		}
	    }
	}
	public void clear() {
	    try{
		clearFields();
		ActivateButtons();
	    }catch(Exception e){
	    }		
	}
	public void delete() {
	    String currentName = name.getText().trim();

	    int index = findElement(currentName);
	    
	    if(index != -1){
		
		String msg = "Delete_Environment_Variable_{0}";
		String[] args = { currentName };
		// Once the name is found, the fields are cleared whether or not the deletion is confirmed.
		if(SimpleDialogPanel.showModalYesNoDialog(EnvironmentVariablePanel.this, msg, args)){
		    envModel.remove(index);
		    ActivateButtons();
		}
		name.setText("");
		value.setText("");
	    }
	}
    }
    
    private EnvVarPair getElementAt(int index) {
	String pair;
	EnvVarPair env = null;
	
	// Returns null for an index past the end; callers here pass only indexes below the size.
	if (index < envModel.size()){
	    pair = (String)envModel.getElementAt(index);
	    env = new EnvVarPair(pair);
	}
	return env;
    }
    
    /**
     * Linear search by the trimmed name parsed from each entry, where the first match wins and -1
     * means none. For example, "PATH" matches the entry " PATH =/bin".
     */
    private int findElement(String var) {
	int size = envModel.size();

	for(int i = 0; i < size; i++){
	    EnvVarPair env = getElementAt(i);
	    if(env.getName().equals(var)){
		if (tc.isDebugEnabled()) {
		    Tr.debug(tc, "found " + var + " at index:" + i);
		}
		return i;
	    }
	}
	return -1;
    }
    
    private void updateValue(int index) {
	try{
	    if (index < envModel.size()){
		
		clearFields();
		
		
		EnvVarPair env = getElementAt(index);
		

		String envname = env.getName();
		if(envname != null){
		    name.setText(envname);
		}
		String envvalue = env.getValue();
		if(envvalue != null){
		    value.setText(envvalue);
		}else{
		    value.setText("");
		}
	    }
	}catch(Exception e){
	    if (tc.isDebugEnabled()) {
		Tr.debug(tc, "updateValue exception: " + e.toString());
	    }
	}		
    }
    
    private void saveValue() {
	String nameText = name.getText().trim();
	String valueText = value.getText().trim();

	int index;

	// Names containing a space or '=' are rejected before the list changes: an error dialog is
	// shown and the exception carries the message key to the caller.
	if (nameText.indexOf(" ") != -1 || nameText.indexOf("=") != -1){

	    String msg = "Invalid_environment_variable_name_{0}";
	    String[] args = { nameText };
	    SimpleDialogPanel.showModalErrorDialog(this, msg, args);

	    throw new JEnconsoleRuntimeException(msg);
	}

	index = findElement(nameText);
	    
	// Both parts are trimmed, so name "A" with value " b " is stored as "A=b".
	String newPair = nameText + "=" + valueText;

	// Adding only when the name is not found keeps names unique among entries saved through here.
	if(index == -1){
	    //add new pair to the list
	    envModel.addElement(newPair);
	}else{
	    //overwrite previous value 
	    envModel.set(index, newPair);
	}
	name.setText("");
	value.setText("");
    }
    
    private void clearFields() throws JEnconsoleRuntimeException {
	String currentName = name.getText().trim();
	String currentValue = value.getText().trim();
	int index;
	EnvVarPair env=null;

	if(currentName.length() > 0){
	    index = findElement(currentName);
	    if(index != -1)
		env = getElementAt(index);
	    // The save prompt appears only when the name is new or its trimmed value differs from the
	    // stored one. Declining discards the edit, and a failed save throws before the fields are
	    // cleared.
	    if (index ==-1 || !(env.getValue().equals(currentValue))){
		String msg = "Do_you_want_to_save_current_variable_definition";
		if(SimpleDialogPanel.showModalYesNoDialog(EnvironmentVariablePanel.this, msg))		
		    saveValue();
		
	    }
	}
	name.setText("");
	value.setText("");
    }

    public void handleReset(){
	initializeFields((AttributeSet)origAttrs.clone());
    }

    public void handleOk(){
	// Any pending edit is offered for saving first. If that save throws on an invalid name,
	// fillAttributeSet is not reached and the caller's set keeps its old list.
	clearFields();
	fillAttributeSet(attrs);
    }

    protected String getDialogTitle(){
	return JEnconsole.messages.get("Environment_Variables") + ": " + JEnconsole.state.getCellName() + getNameForTitle(origAttrs);
    }

    public String getHelpID(){
	return "EnvironmentVariablesForm";
    }


    private class EnvVarPair {
	private String name;
	private String value;
	
	EnvVarPair(String pair) 
	{
	    // The value is all that follows the first '=', so "A=x=y" gives name A, value "x=y", and
	    // "A==b" gives value "=b". A pair with no '=' gets an empty value.
	    StringTokenizer st = new StringTokenizer(pair,"=");
	    // StringTokenizer skips leading delimiters, so "=x" gives name "x" and value "x", and an
	    // empty string makes nextToken throw.
	    String var = st.nextToken();
	    String val = "";
	    
	    if (pair.indexOf('=') != -1) {
		val = pair.substring(pair.indexOf('=') + 1);
	    }
	    name = var;
	    value = val;
	}
	String getName() {
	    return name.trim();
	}
	String getValue() {
	    return value.trim();
	}
    }
    /**
     * Builds the panel over the caller's set and shows it; handleOk edits that set in place.
     */
    static void showEnv(JEnconsoleDialogPanel owner, AttributeSet attrs) {
	EnvironmentVariablePanel p = new EnvironmentVariablePanel(owner, attrs);
	JEnconsoleDialog.showOkCancelResetHelpDialog(p);
    }
}
