package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
  *  This class (SwingUtility) provides
  *  utility methods for common Swing operations like creating labels,
  *  buttons, text fields and combo boxes and setting borders.
  *  As a rule, the methods in this class start with either create or
  *  add.  The <code>add</code> methods combine a call to create and then
  *  add its associated component to a container.
  */

public class SwingUtility {
    private static final TraceComponent tc = Tr.register
	(SwingUtility.class);

    /**
     *  Give a component, <code>JComponent</code>, a JLabel with a
     *  a text of <code>inkey</code>.
     *  Layout is a right-aligned FlowLayout.
     *  @param inKey       key for text of JLabel
     *  @param inComponent JComponent to add this label
     *  @param justification constant for JLabel justification
     *  @return a JPanel containing a  JLabel and JComponent
     */
    protected static JPanel labelComponent(String inKey, JComponent
					   inComponent, int justification) {
	if (tc.isEntryEnabled()) Tr.entry(tc,"labelComponent");
	JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	// The label comes first, so it appears to the left of the component in the flow.
	p.add(createLabel(inKey, justification)); 
	p.add(inComponent);
	if (tc.isEntryEnabled()) Tr.exit(tc,"labelComponent");
	return p;
    }

    /**
     *  Give a component, <code>JComponent</code>, a JLabel with a
     *  a text of <code>inkey</code>.
     *  Layout is the default layout of JPanel.
     *  @param inKey       key for text of JLabel
     *  @param inComponent JComponent to add this label
     *  @return a JPanel containing a  JLabel and JComponent
     */
    protected static JPanel labelComponent(String inKey, JComponent
					   inComponent) {
	if (tc.isEntryEnabled()) Tr.entry(tc,"labelComponent");
	JPanel p = new JPanel();
	// The label text is right aligned, but the panel keeps the default centered FlowLayout of
	// JPanel.
	p.add(createLabel(inKey, SwingConstants.RIGHT)); 
	p.add(inComponent);
	if (tc.isEntryEnabled()) Tr.exit(tc,"labelComponent");
	return p;
    }

    /**
     *  @see SwingUtility#createLabel(String,int)
     */
    protected static JComponent createLabel(String key) {
	if (tc.isEntryEnabled()) Tr.entry(tc,"createLabel");
	// LEADING aligns to the start edge of the current component orientation.
	JComponent l = createLabel(key,SwingConstants.LEADING);
	if (tc.isEntryEnabled()) Tr.exit(tc,"createLabel");
	return l;
    }

    /**
     * Create a JLabel for a String using JEnconsole.messages.get for
     * the <code>key</code> ensures i18n.
     * @see JEnconsole.messages
     * @param key key for text associated with this JLabel
     * @param horizontalAlignment for the JLabel
     */
    public static JComponent createPlainLabel(String key, int horizontalAlignment) {
	if (tc.isEntryEnabled()) Tr.entry(tc,"createPlainLabel");
	// Unlike createLabel, backslashes in the message are shown as they are and never split into
	// lines.
	String raw = JEnconsole.messages.get(key);
	if (tc.isEntryEnabled()) Tr.exit(tc,"createPlainLabel");
	return new JLabel(raw, horizontalAlignment);
    }

    /**
     * Create a JLabel for a String using JEnconsole.messages.get for
     * the <code>key</code> ensures i18n.  If the message contains "\n",
     * a panel with one label per line is returned.
     * @see JEnconsole.messages
     * @param key key for text associated with this JLabel
     * @param alignment horizontal alignment for the JLabel
     */
    public static JComponent createLabel(String key, int alignment) {
	if (tc.isEntryEnabled()) Tr.entry(tc,"createLabel");
	String raw = JEnconsole.messages.get(key);
	int p = 0;

	// If no backslash specified, just return a normal label
	if (raw.indexOf('\\') == -1)
	    return new JLabel(raw, alignment);

	// backslash found - stack one label per line in a panel
	JPanel l = new JPanel();
	// Y_AXIS stacks the per-line labels vertically in the order the lines appear in the message.
	l.setLayout(new BoxLayout(l, BoxLayout.Y_AXIS));

	// Text collected since the last line break, including characters kept from non-n escapes.
	String current = "";

	int length;

	// Each pass consumes everything up to and including one two-character escape, so raw shrinks
	// by at least two characters per pass and the loop always ends.
	while (raw.length() > 0 &&
	       (p = raw.indexOf('\\')) != -1) {
	    length = raw.length();

	    // A backslash as the last character has no escape character to pair with, so the message
	    // key is reported instead of reading past the end.
	    if (p + 1 >= length)
		throw new RuntimeException("Message " + key + 
					   " ends with a single backslash."); 

	    // For example, the characters a, backslash, n, b give a label "a" here and a trailing
	    // label "b" after the loop.
	    switch(raw.charAt(p+1)) {
	    case 'n':
		// current is the accrued string of this line
		l.add(new JLabel(current + raw.substring(0, p),
					 alignment));
		current = "";
		break;
	    // For example, x, backslash, t, y makes current "xt", and the trailing label becomes
	    // "xty".
	    default:
		// any other escape: keep the character following the
		// backslash and drop the backslash itself
		current = current + raw.substring(0, p) +
		    (p + 2 < length ? raw.substring(p + 1, p + 2) :
		     raw.substring(p + 1));
	    }
	    // When the escape pair ends the message, raw becomes empty, which also ends the loop
	    // through the length test.
	    raw = (p + 2 < length ? raw.substring(p + 2) : "");
	}

	
	/*
	  handle case of trailing string.  This is what's left over
	  after the last escape sequence has been processed.
	  */
	l.add(new JLabel(current + raw,alignment));
	if (tc.isEntryEnabled()) Tr.exit(tc,"createLabel");
	return l;
    }

    /**
     * Create a button, add it to <code>parent</code>
     */
    protected static JButton addButton(Container parent,
				       String text, String mnemonic,
				       ActionListener listener,
				       boolean enabled) {
	JButton b = createButton(text, mnemonic, listener, enabled);
	parent.add(b);
	return b;
    }

    /**
     * Create a button, add it to <code>parent</code>
     */
    protected static JButton addCmdButton(Container parent,
				       String text, String mnemonic,
				       ActionListener listener,
				       boolean enabled) {
	JButton b = createCommandButton(text, mnemonic, listener, enabled);
	parent.add(b);
	return b;
    }

    /**
     * Create a button, add it to <code>parent</code>
     */
    protected static JButton addButton(Container parent,
				       String text, ActionListener listener,
				       boolean enabled) {
	JButton b = createButton(text, listener, enabled);
	parent.add(b);
	return b;
    }

    /**
     * Create a button, add it to <code>parent</code>
     */
    protected static JButton addCmdButton(Container parent,
				       String text, ActionListener listener,
				       boolean enabled) {
	// A null mnemonic makes createCommandButton skip setMnemonic.
	JButton b = createCommandButton(text, null, listener, enabled);
	parent.add(b);
	return b;
    }

    /**
     * Give a component a lowered bevel border and add it to a container
     * @param parent  container receiving the component
     * @param comp    component added to parent
     */
    protected static void addBeveled(Container parent, JComponent comp) {
	setBevelBorder(comp);
	parent.add(comp);
    }

    /**
     * Create a button using a key to retrieve the text
     * @see SwingUtility#createButton(String,String,ActionListener,boolean)
     * @param text key to retrieve text
     * @param listener for action events
     * @param enabled whether the button is enabled
     */
    protected static JButton createButton(String text,
					  ActionListener listener,
					  boolean enabled) {
	// A null mnemonic leaves the button without a keyboard mnemonic.
	return createButton(text, null ,listener, enabled);
    }

    /**
     *  Create a JButton with a mnemonic and an ActionListener
     *  @param text        key for the label of JButton
     *  @param mnemonic    mnemonic for button
     *  @param listener    ActionListener for this JButton
     *  @param enabled     whether the button is enabled
     */
    protected static JButton createButton(String text,
					  String mnemonic,
					  ActionListener listener,
					  boolean enabled) {
	JButton b = new JButton(JEnconsole.messages.get(text));
	b.addActionListener(listener);
	b.setEnabled(enabled);
	// The raised bevel replaces the look-and-feel button border.
	b.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	// The mnemonic argument is a preference key, not the character itself.
	if (mnemonic != null)
	    b.setMnemonic(Resources.getCharPref(mnemonic));
	// The ENTER binding applies only while this button has focus and fires the same listeners as a
	// mouse click through doClick.
	ActionListener action = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		button.doClick();
	    }
	};
	b.registerKeyboardAction(action,
				 KeyStroke.getKeyStroke("ENTER"),
				 JComponent.WHEN_FOCUSED);
	return b;
    }

    /**
     *  Create a fixed-size JButton with a mnemonic and an ActionListener
     *  @param text        key for the label of JButton
     *  @param mnemonic    mnemonic for button
     *  @param listener    ActionListener for this JButton
     *  @param enabled     whether the button is enabled
     */
    protected static JButton createCommandButton(String text, String mnemonic,
						 ActionListener listener,
						 boolean enabled) {
	// The size is read from preferences on every call, so each command button has the width and
	// height configured at the time it is created.
	final Dimension btnSize = new Dimension(
	        Resources.getIntegerPref("general.button.width"),
	        Resources.getIntegerPref("general.button.height"));
	// Returning a fixed preferred and maximum size keeps layouts such as BoxLayout from stretching
	// or shrinking command buttons to fit their text.
	JButton b = new JButton() {
	    public Dimension getPreferredSize() {return btnSize;}
	    public Dimension getMaximumSize() {return btnSize;}
	};
	b.setText(JEnconsole.messages.get(text));
	b.addActionListener(listener);
	b.setEnabled(enabled);
	b.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	if (mnemonic != null)
	    b.setMnemonic(Resources.getCharPref(mnemonic));
	ActionListener action = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		button.doClick();
	    }
	};
	b.registerKeyboardAction(action,
				 KeyStroke.getKeyStroke("ENTER"),
				 JComponent.WHEN_FOCUSED);
	return b;
    }

    /**
     *  Set the border of a JComponent
     */
    protected static void setBevelBorder(JComponent comp) {
	// A lowered bevel replaces any border the component already had.
	comp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    public static void setRaisedBevelBorder(JComponent comp) {
	comp.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }

    public static JTextField createTextField(String initialValue,
					     String columnKey,
					     boolean editable) {
	// columnKey is a preference key whose integer value sets the column count.
	JTextField tf = new JTextField(initialValue,
				       Resources.getIntegerPref(columnKey));
	tf.setEditable(editable);
	// TAB and ENTER move focus onward instead of being handled by the field.
	processKeyStrokes(tf);
	return tf;
    }

    public static JPanel labelAndBevelProp(JComponent c, String labelKey, final Dimension compSize) {
	JPanel p = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	// The label reports compSize as its preferred, maximum and minimum size, so GridBagLayout
	// gives it exactly that size whatever the text length.
	JLabel compLabel = new JLabel(JEnconsole.messages.get(labelKey), SwingConstants.RIGHT) {
	    public Dimension getPreferredSize() {return compSize;}
	    public Dimension getMaximumSize() {return compSize;}
	    public Dimension getMinimumSize() {return compSize;}
	};
	setBevelBorder(c);
	// gridx -1 is GridBagConstraints.RELATIVE, so each add goes to the right of the previous one
	// on the same row.
	gbc.gridx = GridBagConstraints.RELATIVE;
	// With weight 0 the label takes no extra width, and any spare width goes to the component,
	// which has weight 1.
	gbc.weightx = 0;
	p.add(compLabel, gbc);

	// These insets and the HORIZONTAL fill are set after the label is added, so they apply only to
	// the component.
	gbc.insets = new Insets(1, 2, 3, 2);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.weightx = 1;
	p.add(c, gbc);

	return p;
    }

    public static JPanel labelAndBevel(JComponent c, String labelKey) {
	JPanel p = labelComponent(labelKey, c, SwingConstants.RIGHT);
	setBevelBorder(c);
	return p;
    }

    public static JPanel labelAndBevel(JComponent c, String labelKey, LayoutManager layout) {
	JPanel p = labelComponent(labelKey, c, SwingConstants.RIGHT);
	// This replaces the right-aligned FlowLayout from labelComponent, but the label and component
	// are already in the panel.
	p.setLayout(layout);
	setBevelBorder(c);
	return p;
    }

    public static void labelBorder(JComponent c, String key) {
	c.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				     JEnconsole.messages.get(key),
				     TitledBorder.LEFT, TitledBorder.TOP));
    }

    public static void setEtchedBorder(JComponent c) {
	c.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    }
    /**
     * Adds a keyAdapter that allows tab and enter to be processed as a 
     * focusTransfer on a particular component
     */
    public static void processKeyStrokes(Component comp) {
	// Only TAB and ENTER are acted on. Other keys pass through to the component unchanged.
	KeyAdapter keyAdapter = new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		Component c = (Component) e.getSource();
		if (keyCode == KeyEvent.VK_TAB ||
		    keyCode == KeyEvent.VK_ENTER) {
		    if (tc.isDebugEnabled()) Tr.debug(tc,"KeyPressed: " +
						       c.getClass().toString() + 
						       " " +
						       KeyEvent.getKeyText(keyCode)
						       );
		    // transferFocus moves to the next component in the focus traversal order of the source
		    // component.
		    c.transferFocus();
		}
	    }
	};
	comp.addKeyListener(keyAdapter);
    }
    /**
     * Creates a JTextArea that is not focus traversable and thus 
     * allows key events to drop on through for capturing
     */
    public static JTextArea createReadOnlyTextArea(int rows, int columns)
    {
	// Because the area reports itself as not focus traversable, focus traversal skips it.
	JTextArea ta = new JTextArea(rows, columns){
	    public boolean isFocusTraversable() {
		return false;
	    }
	};
	ta.setEditable(false);
	processKeyStrokes(ta);
	return ta;
    }

    public static JComboBox createComboBox(Object[] items, boolean editable) {
	// A null array gives an empty combo box, not a NullPointerException.
	JComboBox cb = (items == null?
			new JComboBox() :
			new JComboBox(items));
	cb.setEditable(editable);
	setupComboBox(cb);
	return cb;
    }
    public static JComboBox createComboBox(Vector items, boolean editable) {
	// A null Vector gives an empty combo box, the same as the array version.
	JComboBox cb = (items == null?
			new JComboBox() :
			new JComboBox(items));
	cb.setEditable(editable);
	setupComboBox(cb);
	return cb;
    }
    private static void setupComboBox(final JComboBox cb) {
	// Every action event, including selecting an item or pressing ENTER in an editable box, moves
	// focus to the next component.
	ActionListener action = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		JComboBox c = (JComboBox) e.getSource();
		c.transferFocus();
	    }
	};
	cb.addActionListener(action);
    }
}
