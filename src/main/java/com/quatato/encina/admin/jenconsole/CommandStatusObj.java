package com.quatato.encina.admin.jenconsole;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;
import com.quatato.encina.admin.eaj.CommandStatusListener;

import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * This class implements a listener for command status information.
 * It is used to hold the command status data.
 *
 */

public class CommandStatusObj implements CommandStatusListener
{

    private static final TraceComponent tc            = com.ibm.ejs.ras.Tr.register(CommandStatusObj.class);
    /**
     * Shared across all instances; generateId is synchronized so concurrent constructions get
     * distinct ids, starting at 0.
     */
    private static int                  currentId     = 0;          // used to assign command id's

    private Date                        startTime;
    private Date                        endTime;
    private String                      name;
    /**
     * Assigned as the field initializer, so it runs before the constructor body.
     */
    private int                         id            = generateId();
    private String                      status;

    private StringBuffer                detailStatus;

    private LinkedList                  subscribers;

    /**
     * Construct the CommandStatusObj.
     *
     * @param name the name of the command
     */
    public CommandStatusObj(String name)
    {
        this.name = name;
        startTime = new Date();
        status = "Executing";
        detailStatus = new StringBuffer();
        subscribers = new LinkedList();
    }

    /**
     * Generate a new id.
     *
     * @return the new id
     */
    private static synchronized int generateId()
    {
        return(currentId++);
    }

    /**
     * Return the id that was assigned to this command.
     *
     * @return the id associated with this command.
     */
    public int getId()
    {
        return(id);
    }

    /**
     * Subscribe this listener to detailed status messages.
     */
    public synchronized void detailStatusSubscribe(CommandStatusListener list)
    {
        // A listener is only added once, so duplicate subscriptions do not cause it to be notified
        // twice.
        if(subscribers.indexOf(list) == -1){
            subscribers.add(list);
        }
        
    }
    /**
     * Detailed status messages are no longer required.
     */
    public synchronized void detailStatusUnsubscribe(CommandStatusListener list)
    {
        subscribers.remove(list);
    }
    /** 
     * The command is finished executing.
     * @param successful if the command was successful at it's completion.
     */
    public void commandFinished(boolean successful)
    {
        // The end time is null until this method is called, and anything that formats getEndTime
        // before that receives null.
        endTime = new Date();
        
        // Status moves from "Executing" to one of these keys, so inProgress returns false from
        // this point on.
        if (successful)
            status = "Successful";
        else
            status = "Failed";
        
        // Appends a final summary line, which is also sent on to subscribers before their
        // commandFinished call.
        updateCommandStatus(name + ": " + JEnconsole.messages.get(status) + "\n");
        
        // Locks this object, the same monitor the synchronized subscribe methods use.
        synchronized(this)
        {
            ListIterator iter = subscribers.listIterator();
            while(iter.hasNext())
            {
                CommandStatusListener list = (CommandStatusListener)iter.next();
                list.commandFinished(successful);
            }
        }
    }

    /**
     * Append a message to the detailed status and pass it on to all subscribers.
     */
    public void updateCommandStatus(String message)
    {
        // Appended before listeners are notified, so getDetailedStatus already includes the
        // message when they run.
        detailStatus.append(message);
        
        synchronized(this)
        {
            ListIterator iter = subscribers.listIterator();
            
            while(iter.hasNext())
            {
                CommandStatusListener list = (CommandStatusListener)iter.next();
                list.updateCommandStatus(message);
            }
        }
    }

    /**
     * Fetch the detailed command status data for this command.
     *
     * @return the command status data
     */
    public StringBuffer getDetailedStatus()
    {
        return(detailStatus);
    }

    /**
     * Get the start time of the command.
     *
     * @return the start time of the command.
     */
    public Date getStartTime()
    {
        return(startTime);
    }

    /**
     * Get the end time for the command.
     *
     * @return the end time of the command.
     */
    public Date getEndTime()
    {
        return(endTime);
    }

    /**
     * Get the name of the command.
     *
     * @return the name of the command.
     */
    public String getName()
    {
        return(name);
    }

    /**
     * Get the status of the command.
     *
     * @return the status of the command.
     */
    public String getStatus()
    {
        return(status);
    }

    /**
     * Determine whether the command is still executing.
     *
     * @return true if the command is still executing.
     */
    public boolean inProgress()
    {
        return(status.equals("Executing"));
    }
}
