package com.quatato.encina.admin.eaj.internal;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.common.Enccp;
import com.quatato.encina.admin.common.EnccpCommandException;
import com.quatato.encina.admin.eaj.AttributeSet;
import com.quatato.encina.admin.eaj.CommandStatusListener;
import com.quatato.encina.admin.eaj.EncinaAdminException;

import java.util.Vector;

/**
 * This class is to simplify the transformation of API commands to enccp
 * commands.
 */
public class EnccpCommandComposer {

    private static final TraceComponent tc = Tr.register(EnccpCommandComposer.class);
    
    private StringBuffer strBuf;

    /**
     * Create a StringBuffer object with first three elements of the command
     * string to be composed.
     * 
     * @param type
     *            EMA type of the object
     * @param name
     *            object name
     * @param action
     *            command verb and noun, for example, show server.
     */
    public EnccpCommandComposer(String type, String name, String action) {
        // Order is type, action, name. For example, ("ema_typeServer", "srv1", "show server")
        // gives "ema_typeServer show server srv1".
        strBuf = new StringBuffer(type);
        strBuf.append(' ').append(action);
        strBuf.append(' ').append(name);
    }

    /**
     * Convert an option's value from string to the command form into the string
     * buffer.
     * 
     * @param option
     *            option name.
     * @param optionSet
     *            the option flag is added only if true.
     */
    public void setOption(String option, boolean optionSet) {

        // A flag option is written only when it is true, and it never takes a value.
        if (optionSet) {
            strBuf.append(' ').append('-').append(option);
        }
    }

    /**
     * Convert an option's value from string to the command form into the string
     * buffer.
     * 
     * @param option
     *            option name.
     * @param optionVal
     *            String option's value. Null values are discarded.
     *            Other values such as "{" "}" are used as is.
     */
    public void setOption(String option, String optionVal) {

        // The value is appended without quoting or escaping, so the caller must pass it already in
        // command syntax.
        if (optionVal != null) {
            strBuf.append(' ').append('-').append(option);
            strBuf.append(' ').append(optionVal);
        }
    }

    /**
     * Convert an option's value from Vector to the command form into the string
     * buffer.
     * 
     * @param option
     *            option name.
     * @param optionVal
     *            Vector object that contains option's values; null is discarded
     *            Every value is enclosed within double quotes.
     */
     
    public void setOption(String option, Vector optionVal) {

        if ((optionVal == null) || (optionVal.size() == 0))
            return;

        strBuf.append(' ').append('-').append(option);
        // Builds a braced list of quoted values, for example -opt { "a" "b" }. Values are not
        // escaped, so a value containing a double quote breaks the list.
        strBuf.append(' ').append('{').append(' ');

        for (int i = 0; i < optionVal.size(); i++) {

            strBuf.append('"').append(optionVal.elementAt(i)).append('"');
            strBuf.append(' ');
        }
        strBuf.append('}');
    }

    /**
     * Convert an option's value from integer to the command form into the string
     * buffer.
     * 
     * @param option
     *            option name.
     * @param optionVal
     *            integer value for the option.
     */
    public void setOption(String option, int optionVal) {

        // Integer options are always written; there is no value that leaves them out.
        strBuf.append(' ').append('-').append(option);
        strBuf.append(' ').append(optionVal);
    }

    /**
     * Convert an option's value from AttributeSet to the command form into the
     * string buffer.
     * 
     * @param option
     *            option name.
     * @param optionVal
     *            AttributeSet object that contains option's values; null
     *            is discarded.
     */
    public void setOption(String option, AttributeSet optionVal) {

        // A null or empty set adds nothing. Otherwise the set is written in the brace format
        // produced by AttributeSetParser.
        if (optionVal != null && optionVal.size() > 0) {
            strBuf.append(' ').append('-').append(option);
            strBuf.append(' ').append(
                    AttributeSetParser.attributeSetToString(optionVal));
        }
    }

    /**
     * Return the command string.
     * 
     * @return command string.
     */
    public String getCommand() {

        return strBuf.toString();
    }

    /**
     * Execute embedded command string and get its output results by calling
     * Enccp.cmdExecute().
     * 
     * @return the output results.
     */
    public String execute(int sessionId, CommandStatusListener listener)
            throws EncinaAdminException {

        if (tc.isEntryEnabled())
            Tr.entry(tc, "execute");

        // Adds -verbose only when there is a listener. Each call to execute appends the flag
        // again, so executing the same composer twice repeats it.
        setOption("verbose", listener != null);
        String result = null;

        if (tc.isDebugEnabled())
            Tr.debug(tc, "command: " + getCommand());

        try {
            // Without a listener the command runs through the plain overload; with one, the
            // listener is passed on.
            if (listener == null)
                result = Enccp.cmdExecute(sessionId, getCommand());
            else
                result = Enccp.cmdExecute(sessionId, getCommand(), listener);

        } catch (EnccpCommandException e) {

            // The enccp failure is rethrown as an EncinaAdminException carrying the same message
            // and error code.
            EncinaAdminException.throwEncinaAdminException(
            e.getLocalizedMessage(), e.getErrorCode());
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "execute: " + result);

        return result;
    }

}
