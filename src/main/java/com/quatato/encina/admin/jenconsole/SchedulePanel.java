/*
 * Builds and runs a Swing dialog panel that creates or edits a schedule held in an AttributeSet.
 * The schedule has a name, a target server or server set, start and stop times, a period and a
 * repeat count. The constructor clones the incoming set into origAttrs, builds the name and time
 * sections, registers validators and then fills the fields, with combo selections deferred through
 * JEnconsole.invokeLaterQueue. The inner Translator turns stored seconds and counts into combo
 * text and back. handleOk writes the fields into attrs, removing any attribute whose value is
 * empty or zero. It then passes origAttrs, attrs and a RedoCommand that points at showSchedule to
 * CommandObject.
 */
package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.EncinaCell;
import com.quatato.encina.admin.eaj.MonitorObject;
import com.quatato.encina.admin.eaj.internal.JlibAttrSetParser;
import com.quatato.encina.admin.jenconsole.res.Resources;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Fills the panel, validatedFields and requiredFields that it inherits from JEnconsoleDialogPanel.
 */
class SchedulePanel extends JEnconsoleDialogPanel {

    private static final TraceComponent tc = Tr.register (SchedulePanel.class);

    /**
     * Decides whether the name field can be edited, and is passed unchanged to CommandObject and
     * into the redo arguments.
     */
    private int operation;
    private Translator translator;
    /**
     * attrs is changed in place by handleOk. origAttrs is a copy taken before any edit, and it
     * supplies the times, period and repeat on display, the before-state for the command and the
     * values for reset.
     */
    private AttributeSet attrs;
    private AttributeSet origAttrs;
    private JTextField name, startTime, stopTime;
    private JComboBox target, period, repeat;
    private JRadioButton serverB, serverSetB;
    /**
     * The same medium-date, short-time format in the default locale is used to show times and to
     * check them, so the text the user sees is the text validation accepts.
     */
    private DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    private class Translator {

        /**
         * Parallel arrays: periodValue[i] in seconds pairs with the localized name in
         * periodDisplayStrings[i].
         */
        int[] periodValue = new int[3];
        String[] periodDisplayStrings = new String[3];

        String repeatDisplayString;

        Translator() {
            // Seconds in a day, an hour and a week, paired with their localized names.
            periodValue[0] = 86400; 
            periodDisplayStrings[0] = JEnconsole.messages.get("Daily");
            periodValue[1] = 3600; 
            periodDisplayStrings[1] = JEnconsole.messages.get("Hourly");
            periodValue[2] = 604800; 
            periodDisplayStrings[2] = JEnconsole.messages.get("Weekly");
            repeatDisplayString = JEnconsole.messages.get("Forever");
        }

        /**
         * Maps seconds to combo text. For example, 3600 gives the localized "Hourly", 7200 matches
         * no name and gives "7200", and 0 or a negative value gives "".
         */
        String translatePeriod(int value) {
            String newValue = "";
            for (int i = 0; i < periodValue.length; i++) {
                if (periodValue[i] == value) {
                    newValue = periodDisplayStrings[i];
                }
            }
            if (newValue.equals("") && value > 0) 
                newValue = Integer.toString(value);
            return newValue.trim();
        }

        /**
         * A repeat count of -1 shows as the localized "Forever", and any other count shows as its
         * digits, so 5 gives "5".
         */
        String translateRepeat(int value) {
            String newValue = "";
            if (value == -1) { // forever
                newValue = repeatDisplayString;
            } else {
                newValue = Integer.toString(value);
            }
            return newValue.trim();
        }

        /**
         * Inverse of translatePeriod: a localized name maps back to its seconds, any other text is
         * parsed as h:mm:ss or as an integer, and text that cannot be parsed, including the blank
         * entry, gives 0, which handleOk treats as "no period".
         */
        int untranslatePeriod(String value) {
            int newValue = 0;
            for (int i = 0; i < periodDisplayStrings.length; i++) {
                if (periodDisplayStrings[i].equals(value)) {
                    newValue = periodValue[i];
                }   
            }
            // Only reached when no localized name matched, because each named period is nonzero.
            // Text containing a colon goes to Utility.intervalStringToSec, and other text such as
            // "7200" is parsed as an integer.
            if (newValue == 0) {
                    try {
                        newValue = value.indexOf(':') >= 0 ? Utility.intervalStringToSec(value) : Integer.parseInt(value);
                    } catch (Exception e) {
                        newValue = 0;
                    }
            }
            return newValue;
        }

        /**
         * The localized "Forever" gives -1, digits such as "3" give 3, and text that cannot be
         * parsed, including the blank entry, gives 0, which handleOk treats as "no repeat count".
         * Typed "-1" also means forever.
         */
        int untranslateRepeat(String value) {
            int newValue = 0;
            if (repeatDisplayString.equals(value)) {
                newValue = -1;                   
            }
            if (newValue == 0) {
                try {
                    newValue = Integer.parseInt(value);
                } catch (Exception e) {
                    newValue = 0;
                }
            }
            return newValue;
        }

    }

    /**
     * Order matters: the builders create the fields that the validators and initializeFields then
     * use.
     */
    protected SchedulePanel(JFrame owner, AttributeSet attrs, int operation) {
        super(owner);

        this.operation = operation;

        this.attrs = attrs;

        // Cloned before any edit so that handleOk can hand the command both the old and the new
        // set.
        origAttrs = (AttributeSet)attrs.clone();

        //values used to translate relative time to a pretty display      
        translator = new Translator();

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        panel.add(buildNamePanel());

        panel.add(buildTimePanel());

        // Keep the panel elements from running up against the panel
        // border.
        int w = Resources.getIntegerPref ("schedulepanel.border.width");
        panel.setBorder (BorderFactory.createEmptyBorder (w, w, w, w));

        // Must follow buildNamePanel and buildTimePanel, because until they run the field
        // references are still null.
        initializeFieldValidation();
        initializeFields(attrs);

    }

    /**
     * All four fields are checked on validation, but only the name and the target must be filled
     * in.
     */
    void initializeFieldValidation () {
        FieldValidation nameFv = JTextFieldValidation.validateText(this, "Name072", name);
        validatedFields.add(nameFv);
        
        FieldValidation targetFv = JComboBoxValidation.validateText(this, "Target072", target);
        validatedFields.add(targetFv);
        
        FieldValidation periodFv = JComboBoxValidation.validatePeriod(this, "Period072", period);
        validatedFields.add(periodFv);
       
        FieldValidation repeatFv = JComboBoxValidation.validateRepeat(this, "Repeat072", repeat);
        validatedFields.add(repeatFv);
        
        requiredFields.add(nameFv);
        requiredFields.add(targetFv);

    }

    /**
     * Called from the constructor and from handleReset. The name, subject type and subject come
     * from the set passed in, and the times, period and repeat come from origAttrs.
     */
    private void initializeFields (AttributeSet attrs)  {

        name.setText(attrs.getString("ema_attrName"));
        
        String targetType = attrs.getString("ema_attrSubjectType");

        // Any subject type other than server set selects Server. Each branch calls its handler
        // directly, so the target list is reloaded for that type before a selection is queued.
        if (targetType.equals("ema_typeServerSet")) {
            serverB.setSelected(false);
            serverSetB.setSelected(true);
            serverSetSelected();
        } else {
            serverSetB.setSelected(false);
            serverB.setSelected(true);
            serverSelected();
        }
        
        long date = 0L;     
        String value;
        
        // A blank name marks a new schedule, whose start time defaults to now. For an existing
        // one, a stored start time of 0 shows as blank.
        if (attrs.getString("ema_attrName").trim().length() == 0) {
            value = df.format(new Date()); 
        } else {
            date = origAttrs.getInteger("ema_attrStartupTime");
            value = (date == 0) ? "" : df.format(Utility.timeToDate(date));     
        }
        startTime.setText(value);        

        date = origAttrs.getInteger("ema_attrShutdownTime");
        value = (date == 0) ? "" : df.format(Utility.timeToDate(date));
        stopTime.setText(value);    

        int periodVal = 0;
        periodVal = origAttrs.getInteger("ema_attrPeriod");
        // A period of 0 shows as blank, and 86400 shows as the localized "Daily".
        final String pvalue = (periodVal == 0) ? "" : translator.translatePeriod(periodVal);
        // The combo selections are deferred through JEnconsole.invokeLaterQueue instead of being
        // set here.
        JEnconsole.invokeLaterQueue.add(new Runnable() {
                public void run() {
                    period.setSelectedItem(pvalue);
                }
            });

        periodVal = origAttrs.getInteger("ema_attrRepeatCount");
        final String rvalue = (periodVal == 0) ? "" : translator.translateRepeat(periodVal);
        JEnconsole.invokeLaterQueue.add(new Runnable() {
                public void run() {
                    repeat.setSelectedItem(rvalue);
                }
            });


        // With no stored subject, index 0 is chosen, which is the blank first entry that getItems
        // puts ahead of the object names.
        String subject = attrs.getString("ema_attrSubject");
        if (subject != null) {
            JEnconsole.invokeLaterQueue.add(new Runnable() {
                public void run() {
                    target.setSelectedItem(subject);
                }
            });
        } else {
            JEnconsole.invokeLaterQueue.add(new Runnable() {
                public void run() {
                    target.setSelectedIndex(0);
                }
            });
        }

    }

    private JPanel buildNamePanel() {
        if (tc.isEntryEnabled()) Tr.entry(tc, "buildNamePanel");
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // The name can be edited only when the operation is CREATE, so an existing schedule keeps
        // its name.
        name = SwingUtility.createTextField("", 
                                            "schedulepanel.textfield.columns",
                                            operation == JEnconsole.operation.CREATE);

        JPanel targetPane = new JPanel();
        targetPane.setLayout(new BoxLayout(targetPane, BoxLayout.Y_AXIS));

        serverB = new JRadioButton(JEnconsole.messages.get("Server"));
        // The action is given the method name as a string, matching the public serverSelected
        // below.
        serverB.addActionListener(new JEnconsoleAction(this, "serverSelected", true));

        serverSetB = new JRadioButton(JEnconsole.messages.get("Server_Set"));
        serverSetB.addActionListener(new JEnconsoleAction(this, "serverSetSelected", true));
        
        // The ButtonGroup makes Server and Server Set exclusive.
        ButtonGroup bg = new ButtonGroup();
        JPanel radioButtonPanel = new JPanel();

        bg.add(serverB);
        bg.add(serverSetB);

        radioButtonPanel.add(serverB);
        radioButtonPanel.add(serverSetB);

        // Servers are loaded at first; initializeFields then reloads the list to match the stored
        // subject type.
        target = buildComboBox("ema_typeServer");                                               
        targetPane.add(SwingUtility.labelAndBevel(target, "Target072"));
        targetPane.add(radioButtonPanel);

        panel.add(SwingUtility.labelAndBevel(name, "Name072"));
        panel.add(targetPane);

        if (tc.isEntryEnabled()) Tr.exit(tc, "buildNamePanel");
        return panel;
    }

    private JPanel buildTimePanel() {
        if (tc.isEntryEnabled()) Tr.entry(tc, "buildTimePanel");
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        SwingUtility.labelBorder(panel, "Time");
        
        JPanel col1Pane = new JPanel();
        col1Pane.setLayout(new BoxLayout(col1Pane, BoxLayout.Y_AXIS));

        JPanel col2Pane = new JPanel();
        col2Pane.setLayout(new BoxLayout(col2Pane, BoxLayout.Y_AXIS));

        period = buildComboBox("ema_attrPeriod");
        repeat = buildComboBox("ema_attrRepeatCount");
        startTime = SwingUtility.createTextField("",
                                                 "schedulepanel.textfield.columns",
                                                 true);
        stopTime = SwingUtility.createTextField("",
                                                "schedulepanel.textfield.columns",
                                                true);
        col1Pane.add(SwingUtility.labelAndBevel(startTime, "Start072"));
        col1Pane.add(SwingUtility.labelAndBevel(stopTime, "Stop072"));
        col2Pane.add(SwingUtility.labelAndBevel(period, "Period072"));
        col2Pane.add(SwingUtility.labelAndBevel(repeat, "Repeat072"));

        panel.add(col1Pane);
        panel.add(col2Pane);
        if (tc.isEntryEnabled()) Tr.exit(tc, "buildTimePanel");
        return panel;
    }

    private JComboBox buildComboBox(String type) {     
        String[] items;
        JComboBox cb;

        // The blank first entry stands for "no period". handleOk trims it to "", Translator turns
        // that into 0, and the attribute is removed.
        if (type.equals("ema_attrPeriod")) { 
            items = new String[4];
            items[0] = "                    ";
            items[1] = JEnconsole.messages.get("Hourly");
            items[2] = JEnconsole.messages.get("Daily");
            items[3] = JEnconsole.messages.get("Weekly");
            // user can enter something not specified                                               
            cb = SwingUtility.createComboBox(items, true);
        } else if (type.equals("ema_attrRepeatCount")) {
            items = new String[2];
            items[0] = "                    ";
            items[1] = JEnconsole.messages.get("Forever");
            // user can enter something not in the choices                                          
            cb = SwingUtility.createComboBox(items, true);
        } else {
            // Any other type lists the cell's objects of that type and cannot be typed into.
            items = getItems(type);
            // user can't type in a value that does not exist in the list                           
            cb = SwingUtility.createComboBox(items, false);
        }
        
        return cb;
    }

    /**
     * Returns a blank entry followed by the names of the cell's monitor objects of the given type,
     * so two servers give three entries. With no cell, or if the query throws, it returns an empty
     * array.
     */
    private String[] getItems(String type) {
        String[] result = new String[0];
        EncinaCell ecm = JEnconsole.state.getCell();
        
        if (ecm != null) {
            try {
                MonitorObject[] objs = ecm.getObjectsByType(type, false, null, null);
                result = new String[objs.length + 1];
                result[0] = "                         ";
                for (int i = 0; i < objs.length; i++) {
                    result[i+1] = objs[i].getName();
                }
                return result;
            } catch (Exception e) {               
                result = new String[0];
            }
        }
        return result;
    }

    /**
     * Converts text in the df format into "yyyy-mm-dd hh:mm:ss", or returns null if it cannot be
     * parsed. Only handleValidation calls it, and only to test for null.
     */
    private String parseUserTime(String inTime) {

        String time;
        try {
            Date date = df.parse(inTime);
            Calendar cal = df.getCalendar();
            // The fields are read from the format's calendar after setting it to the parsed date,
            // so the hour is in 24-hour form.
            cal.setTime(date);
            // format into ENCP's desired format
            NumberFormat nf = NumberFormat.getNumberInstance();
            // Pads each field to two digits, so minute 7 becomes "07". The year is appended as a
            // plain int and gets no grouping separator.
            nf.setMinimumIntegerDigits(2);
            // Calendar.MONTH counts from 0, hence the +1.
            time = (new StringBuffer())
                .append(cal.get(Calendar.YEAR)).append("-")
                .append(nf.format(cal.get(Calendar.MONTH) + 1)).append("-")
                .append(nf.format(cal.get(Calendar.DATE))).append(" ")
                .append(nf.format(cal.get(Calendar.HOUR_OF_DAY))).append(":")
                .append(nf.format(cal.get(Calendar.MINUTE))).append(":")
                .append(nf.format(cal.get(Calendar.SECOND))).toString();
            
        } catch (Exception e) {
            if (tc.isDebugEnabled()) Tr.debug(tc, "Could not parse date: " + inTime);
            time = null;
        }
        
        return time;
        
    }

    /**
     * Reverse of parseUserTime. "-" splits off the year and month, a space then separates the day
     * from "hh:mm:ss", and ":" splits the time. Malformed text throws from parseInt or nextToken,
     * since nothing here catches it.
     */
    private Date parseEnccpTime(String inTime) {

        Calendar cal = df.getCalendar();

        StringTokenizer st = new StringTokenizer(inTime, "-");
        
        int year, month, day, hour, minute, second;
        year = Integer.parseInt(st.nextToken()); // yyyy
        month = Integer.parseInt(st.nextToken()); // mm
        String remaining = st.nextToken();
        st = new StringTokenizer(remaining, " ");
        day = Integer.parseInt(st.nextToken(" ")); // dd
        remaining = st.nextToken();
        
        if (tc.isDebugEnabled()) 
            Tr.debug(tc, "year: " + year + " mon: " + month + " day: " + day);
        
        st = new StringTokenizer(remaining, ":");
        hour = Integer.parseInt(st.nextToken());
        minute = Integer.parseInt(st.nextToken());
        second = Integer.parseInt(st.nextToken());
        
        if (tc.isDebugEnabled()) 
            Tr.debug(tc, "hour: " + hour + " min: " + minute + " sec: " + second);
        
        // The month is converted back to Calendar's 0-based form, and the result uses the format's
        // shared calendar.
        cal.set(year, month - 1, day, hour, minute, second); // Month is 0 based
        return cal.getTime();       
    }

    /**
     * Copies the trimmed field values into attrs. An empty or non-positive value removes the
     * attribute instead of storing it.
     */
    public void handleOk() {

        attrs.setString("ema_attrName", name.getText().trim());
        attrs.setString("ema_attrSubject", ((String)target.getSelectedItem()).trim());

        String targetTypeStr;
        if (serverB.isSelected()) {
            targetTypeStr = "ema_typeServer";
        } else {
            targetTypeStr = "ema_typeServerSet";
        }
        attrs.setString("ema_attrSubjectType",  targetTypeStr);
        
        int periodVal = translator.untranslatePeriod(((String)period.getSelectedItem()).trim());
        if (periodVal > 0) {
            attrs.setInteger("ema_attrPeriod", periodVal);
        } else {
            attrs.remove("ema_attrPeriod");
        }

        int repeatVal = translator.untranslateRepeat(((String)repeat.getSelectedItem()).trim());
        // Any nonzero count is kept, so -1 for "Forever" is stored, while blank or unparsable text
        // removes the attribute.
        if (repeatVal != 0) {            
            attrs.setInteger("ema_attrRepeatCount", repeatVal);
        } else {
            attrs.remove("ema_attrRepeatCount");
        }

        // A start or stop time is stored only when Utility.dateStringToSecs gives a positive
        // number.
        int startTimeVal = Utility.dateStringToSecs(startTime.getText().trim());
        if (startTimeVal > 0) {
            attrs.setInteger("ema_attrStartupTime", startTimeVal);
        } else {
            attrs.remove("ema_attrStartupTime");
        }

        int stopTimeVal = Utility.dateStringToSecs(stopTime.getText().trim());
        if (stopTimeVal > 0) {
            attrs.setInteger("ema_attrShutdownTime", stopTimeVal);
        } else {
            attrs.remove("ema_attrShutdownTime");
        }

        if (tc.isDebugEnabled()) {
            Tr.debug(tc, "Attrs:");
            Tr.debug(tc, JlibAttrSetParser.attributeSetToString(attrs));
        }

        // Matches the parameters of showSchedule in order, with the operation boxed for the
        // reflective call.
        Object[] redoArgs = {getDialog().getOwner(), attrs, new Integer (operation)};

        try {
            // The command receives the before-state and the after-state. Any exception, including
            // one from generateRedo, is traced and not rethrown.
            CommandObject.executeObjectCommand (this, operation, origAttrs, attrs, generateRedo(redoArgs));
        } catch (Exception e) {               
            e.printStackTrace();
            Tr.fatal(tc, "Error executing RM command" + e);
        }

    }

    /**
     * Refills the fields with their values from construction. attrs itself is only changed by the
     * next handleOk.
     */
    public void handleReset() {

        initializeFields((AttributeSet)origAttrs.clone());
    }

    public String getHelpID() {
        return "Schedule_form";
    }

    /**
     * Replaces the target choices with the cell's servers.
     */
    public void serverSelected() {
       
        ChangeSelection ch = new ChangeSelection(getItems("ema_typeServer"));
        ch.change();
    }

    public void serverSetSelected() {
        ChangeSelection ch = new ChangeSelection(getItems("ema_typeServerSet"));
        ch.change();
    }

    /**
     * Replaces every item in the target combo with the given list.
     */
    private class ChangeSelection implements java.lang.Runnable {
        String[] items;

        ChangeSelection (String[] items) {
            this.items = items;
        }

        public synchronized void run() {
            target.removeAllItems();   
            for (int i = 0; i < items.length; i++) {
                target.addItem(items[i]);
            }
        }
        
        /**
         * On the Swing thread the items are replaced at once, and from any other thread the work
         * is queued. Failures are traced, not thrown.
         */
        void change() {
            try {
                if (SwingUtilities.isEventDispatchThread()) { // swing
                    if (tc.isDebugEnabled()) Tr.debug (tc, "Swing Thread");
                    this.run();
                } else { // change is called by other threads
                    if (tc.isDebugEnabled()) Tr.debug (tc, "App Thread");
                    JEnconsole.invokeLaterQueue.add(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Tr.fatal(tc, "change selection error " + e);
            }
        }
    }

    /**
     * If a required field is empty, nothing else is checked. Otherwise validate() is written
     * before && so that every validator runs, and reports, even after one fails.
     */
    public boolean handleValidation() {

        boolean success = true;
        // Be sure required fields are filled in.
        if ((requiredFields.size() > 0) && 
            !FieldValidation.requiredFieldsFilled(requiredFields)) {
            success = false;
        } else {
            Enumeration enumeration = validatedFields.elements();
            while (enumeration.hasMoreElements())
                success = ((FieldValidation)enumeration.nextElement()).validate()
                    && success;
            
            String time = startTime.getText().trim();
            // A blank time is allowed. Non-blank text must parse with df, and the error message
            // shows the current time in that format as an example.
            if (!time.equals("") && parseUserTime(time) == null) {
                success = false;
                String[] args = {JEnconsole.messages.get("Start"), 
                                 df.format(new Date())};
                FieldValidation.handleError(this, 
                                            "{0}_must_be_in_the_following_format_{1}", 
                                            args);                                    
            }
            
            time = stopTime.getText().trim();
            if (!time.equals("") && parseUserTime(time) == null) {
                success = false;
                String[] args = {JEnconsole.messages.get("Stop"), 
                                 df.format(new Date())};
                FieldValidation.handleError(this, 
                                            "{0}_must_be_in_the_following_format_{1}", 
                                            args);          
            }
        }
        return success;
    }

    protected String getDialogTitle() {
        return JEnconsole.messages.get ("Schedule") + " " +
            JEnconsole.state.getCellName();
    }

    // Generate the RedoCommand object (identifying the Java Method object
    // and the arguments for the method) that the config panel needs to
    // undo the current command.
    private RedoCommand generateRedo(Object [] args)
        throws NoSuchMethodException, ClassNotFoundException
    {
        // Must match the parameter types of showSchedule exactly, or getDeclaredMethod throws
        // NoSuchMethodException, which reaches handleOk's catch.
        Class [] redoClasses = {Class.forName ("javax.swing.JFrame"),
                                Class.forName ("com.quatato.encina.admin.eaj.AttributeSet"),
                                int.class};
        Method redoMethod = getClass().getDeclaredMethod("showSchedule", redoClasses);

        return new RedoCommand (redoMethod, args);
    }

    public static void showSchedule(final JFrame frame, final AttributeSet attrs, final int operation) {
        // Off the Swing thread the form is built on it instead, so packing the dialog never
        // races the combo selections that initializeFields queues.
        if (!SwingUtilities.isEventDispatchThread()) {
            JEnconsole.invokeLaterQueue.add(new Runnable() {
                    public void run() {
                        showSchedule(frame, attrs, operation);
                    }
                });
            return;
        }
        // Only reached on the Swing thread, so the queued combo selections run after the dialog is
        // built.
        SchedulePanel schedPanel = new SchedulePanel(frame, attrs, operation);
        JEnconsoleDialog.showOkCancelResetHelpDialog(schedPanel);
    }

}
