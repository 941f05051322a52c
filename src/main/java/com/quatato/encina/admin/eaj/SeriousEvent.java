package com.quatato.encina.admin.eaj;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class SeriousEvent
{
    private String server = emptyStr;
    private String node = emptyStr;
    private GregorianCalendar timeStamp = new GregorianCalendar();
    private String shortMsg = emptyStr;
    private String longMsg = emptyStr;
    private String message = emptyStr;
    private static final String emptyStr = "";

    private static final TraceComponent tc = Tr.register(SeriousEvent.class);

    SeriousEvent(String server, String node, int paNum, String event)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "SeriousEvent");
        if (tc.isDebugEnabled())
        {
            Tr.debug(tc, "server:" + server + ", node:" + node + ", paNum:" + paNum + ", event:" + event);
        }
        this.node = node;
        if (paNum == -1)
        {
            this.server = server;
        } else
        {
            this.server = server + '[' + paNum + ']';
        }

        if (server.equals("<NodeManager>"))
        {
            this.server = "<" + node + ">";
        }

        message = event.trim();
        parseEncinaEvent();

        if (tc.isDebugEnabled())
        {
            Tr.debug(tc, "server:" + server + ", node:" + node + ", date:" + getDate() + ", time:" + getAccurateTime()
                            + ", shortMsg:" + shortMsg + ", longMsg:" + longMsg + ", message:" + message);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "SeriousEvent");
    }

    private void parseEncinaEvent()
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "parseEncinaEvent");

        StringTokenizer tokenizer = new StringTokenizer(message, " ");
        String token = null;
        String time = null;
        try
        {
            // the first two header tokens
            token = tokenizer.nextToken();
            longMsg += token;
            token = tokenizer.nextToken();
            longMsg += " " + token;
            // get the date followed by time, dropping the last three characters
            time = tokenizer.nextToken();
            time = time.substring(0, time.length() - 3);

            if (tc.isDebugEnabled())
                Tr.debug(tc, "time: " + time);
            SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd-HH:mm:ss.SSS");
            timeStamp.setTime(format.parse(time));
            longMsg += " " + getDate() + "-" + getAccurateTime();
            // next header token
            token = tokenizer.nextToken();
            longMsg += " " + token;
            // the rest is the short message
            shortMsg = tokenizer.nextToken("\u0000");
            longMsg += " " + shortMsg;
        } catch (NoSuchElementException e)
        {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Unable to parse serious event:" + longMsg);
        } catch (ParseException e)
        {
            if (tc.isDebugEnabled())
                Tr.debug(tc, "Unable to parse time:" + time);
        }

        if (tc.isEntryEnabled())
            Tr.exit(tc, "parseEncinaEvent");
    }

    public SeriousEvent(GregorianCalendar timeStamp, String source, String message)
    {
        if (tc.isEntryEnabled())
            Tr.entry(tc, "SeriousEvent");

        server = "<JEnconsole>";
        this.timeStamp = timeStamp;
        shortMsg = message;
        Thread currentThread = Thread.currentThread();
        String tid = Integer.toHexString(currentThread.hashCode());
        longMsg = tid + ' ' + getDate() + '-' + getAccurateTime() + ' ' + source + ' ' + message;

        if (tc.isDebugEnabled())
        {
            Tr.debug(tc, "server:" + server + ", node:" + node + ", date :" + getDate() + ", time:"
                            + getAccurateTime() + ", shortMsg:" + shortMsg + ", longMsg:" + longMsg + ", message:"
                            + message);
        }
        if (tc.isEntryEnabled())
            Tr.exit(tc, "SeriousEvent");

    }

    public String getServer()
    {
        return server;
    }

    public GregorianCalendar getTimeStamp()
    {
        return timeStamp;
    }

    public String getLongMessage()
    {
        return longMsg;
    }

    public String getShortMessage()
    {
        return shortMsg;
    }

    public String getNode()
    {
        return node;
    }

    public String getDate()
    {
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        return format.format(timeStamp.getTime());
    }

    public String getTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(timeStamp.getTime());
    }

    public String getAccurateTime()
    {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
        return format.format(timeStamp.getTime());
    }
}
