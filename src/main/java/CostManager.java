/*
 * Records integer sums against named types and lets the user total them per type over a date
 * range, delete the costs in a date range, and delete types along with their costs. startApp shows
 * a loading gauge and starts a LoaderThread; SplashCanvas, once shown, hands over to mainList
 * after five seconds or at the first key or pointer press. Each screen is a Form built on first
 * use; its getter refills it from the costs and types stores on every visit, and returns the
 * shared message form when there is nothing to show. commandAction is the listener for every form
 * and moves between screens through three shared fields: currentDisplayable, lastDisplayable and
 * nextDisplayable. The report and both deletions run only after OK on the waiting form, which
 * remembers the screen that asked for it.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Also the only CommandListener of the forms it builds; SplashCanvas, a nested class, reads
 * display, mainList and bColorDevice directly.
 */
public class CostManager extends MIDlet implements CommandListener 
{
    private Display display;
    /**
     * Navigation state: currentDisplayable is the screen shown, kept up to date so startApp can
     * restore it after a pause; lastDisplayable is the screen that opened the waiting form and
     * decides what its OK does; nextDisplayable is where Back on the message form goes.
     */
    Displayable currentDisplayable, lastDisplayable, nextDisplayable;
    List mainList;

    private Form loadingForm;
    private Form addCostForm;
    private Form addTypeForm;
    private Form deleteTypeForm;
    private Form reportsForm;
    private Form textReportForm;
    private Form resetCostsForm_1;
    private Form resetCostsForm_2;
    private Form aboutForm;
    private Form helpForm;
    private Form messageForm;
    private Form waitingForm;
    SplashCanvas splashCanvas;
                                                                                                        
    /**
     * Stores used by the screens: costs are counted, summed for a date range, added, and deleted
     * by date range or by type name; types are listed, added under a name and deleted by id.
     */
    CostDB costs; 
    TypeDB types;

    private Cost newCost;
    private Type newType;

    Gauge gauge;
    private Thread thread;
    Alert alertMemError;
    private Alert waitingAlert;

    Calendar calendar;

    private ImageItem graphImgItem;
    private TextField nameTF, costTF;
    private DateField fromDF, toDF, reset_fromDF, reset_toDF;
    /**
     * Millisecond bounds read from date fields: minDate and maxDate when Next is pressed on the
     * report form, reset_min and reset_max when Reset is pressed on the first delete-costs form.
     * The later steps read these fields, so they must be assigned before those steps run.
     */
    private long minDate, maxDate, reset_min, reset_max;
    /**
     * typesCG is the single-choice list on the add-cost form and typesCGCopy the multiple-choice
     * list on the delete-types form; both are rebuilt on each visit from typesArray, whose indexes
     * match vecTypes.
     */
    private ChoiceGroup typesCG, typesCGCopy;
    private String[] typesArray;
    /**
     * Type list as returned by the last getDeleteTypeForm or getAddCostForm call; the delete
     * confirmation indexes it with the flags read from typesCGCopy, so the two must come from the
     * same getDeleteTypeForm call.
     */
    Vector vecTypes;

    Command nextCommand, addCommand, deleteCommand, resetCommand, cancelCommand, okCommand, backCommand;
    Command exitCommand;
    private Command aboutCommand, helpCommand;
    
    /**
     * Read from the application descriptor through getAppProperty while the instance is being
     * constructed; a missing property yields null, which string concatenation turns into the text
     * "null".
     */
    final String APP_VERSION = "ver " + getAppProperty("MIDlet-Version");
    final String APP_NAME = getAppProperty("MIDlet-Name");
    final String APP_SPLASH_COL = "/sp.png";
    final String APP_SPLASH_BW = "/sp_bw.png";
    /**
     * Built once at construction and shown unchanged on the about form.
     */
    final String ABOUT_TEXT = APP_NAME + ", " + Strings.VERSION_STR + " " + getAppProperty("MIDlet-Version") 
                                            + "\n" + "Copyright 2003 Acme Mobile Inc. " + Strings.COPYRIGHT_STR
                                            + getAppProperty("MIDlet-Vendor") + " " + getAppProperty("MIDlet-Info-URL") + "\n" 
                                            + Strings.AS_IS_STR;

    /**
     * Set in startApp from Display.isColor before the loader thread starts, and read by
     * SplashCanvas to choose between the colour and the black-and-white splash image.
     */
    private boolean bColorDevice;

    public CostManager()
    {
    }

    /**
     * destroyApp only drops references and notifyDestroyed does not call destroyApp, so both calls
     * are made, in this order, to end the MIDlet.
     */
    public void exit()
    {
        destroyApp(true);
        notifyDestroyed();
    }

    public void pauseApp()
    {
        // Records the screen on show so the resume branch of startApp can restore it; when
        // currentDisplayable is mainList it is left unchanged.
        if(currentDisplayable != mainList)
            currentDisplayable = display.getCurrent();
    }
                                                                                                            
    public void startApp()
    {
        // display is null only before the first start, so this branch does the one-time setup; a
        // later start after a pause just shows currentDisplayable again.
        if(display == null) 
        {
            display = Display.getDisplay(this);
            bColorDevice = display.isColor();
            
            loadingForm = new Form(Strings.LOAD_STR);
            // Non-interactive gauge with a maximum of 3, starting at 0.
            gauge = new Gauge(Strings.WAIT_STR, false, 3, 0);
            loadingForm.append(gauge);
            gauge.setValue(0);
    
            currentDisplayable = loadingForm;
            display.setCurrent(currentDisplayable);
            
            // The loader runs on its own thread while startApp returns with the loading form on
            // screen.
            thread = new LoaderThread(this);
            thread.start();
        }//if(display == null)
        else display.setCurrent(currentDisplayable);
    }

    /**
     * Returns the date-range form preset from the first day of the current month to now, or the
     * message form when no costs are stored. Called from the main list and from Back on the text
     * report; both callers catch any exception and show an error message.
     */
    private Form getReportsForm() throws Exception
    {
        if(reportsForm == null)
        {
//DEBUG//
    System.out.println("creating the reportsForm");
            reportsForm = new Form(Strings.COSTS_REPORT_STR);
    
            fromDF = new DateField(Strings.FROM_STR,DateField.DATE);
            toDF = new DateField(Strings.TO_STR, DateField.DATE);
    
            reportsForm.append(fromDF);
            reportsForm.append(toDF);
    
            reportsForm.addCommand(nextCommand);
            reportsForm.addCommand(backCommand);
            reportsForm.setCommandListener(this);

//DEBUG//
    System.out.println("reportsForm created");

        }//if(reportsForm == null)
        
        // Counted on every visit, not only when the form is first built, so a store emptied by a
        // deletion is noticed.
        int numOfCosts = costs.countCosts();
//DEBUG//
    System.out.println("numOfCosts = " + numOfCosts);
        Form result = null;
        // With no costs the message form is returned, and Back on it goes to the screen shown at
        // this moment.
        if(numOfCosts == 0)
        {
            
//DEBUG//
    System.out.println("numOfCosts = 0: 1");
            nextDisplayable = currentDisplayable;
//DEBUG//
    System.out.println("numOfCosts = 0: 2");
            result = getMessageForm(Strings.NO_COSTS);
        }
        else
        {
            // calendar must already be assigned; its current time sets the To date and gives the
            // day of the month used below.
            Date currentDate = calendar.getTime();
            toDF.setDate(currentDate);
            Date from = null;
            // start of the current month
            long fromTime = currentDate.getTime() 
                                    - ((calendar.get(Calendar.DATE) - 1) * (24L * 60L * 60L * 1000L));
            from = new Date(fromTime);
            fromDF.setDate(from);
            
            result = reportsForm;
        }
        
//DEBUG//
    System.out.println("result = " + result);
    
        return result;
    }//getReportsForm()

    /**
     * Builds the per-type report for minDate to maxDate. commandAction sets those bounds when Next
     * is pressed on the report form, and calls this only after OK on the waiting form; each entry
     * of the table returned by getCosts becomes one line, the key followed by its value.
     */
    private Form getTextReportForm() throws Exception
    {
        if(textReportForm == null)
        {
            textReportForm = new Form(Strings.COSTS_REPORT_STR);
            
            textReportForm.addCommand(okCommand);
            textReportForm.addCommand(backCommand);
            
            textReportForm.setCommandListener(this);
        }//if(textReportForm == null)
            
        Hashtable tempReport = costs.getCosts(minDate,maxDate);

        Form result = null;
        // An empty range gives the message form instead; its Back returns to the waiting form,
        // which was the current screen when OK was pressed.
        if(tempReport.size() == 0)
        {
            nextDisplayable = currentDisplayable;
            result = getMessageForm(Strings.NO_REPORT);
        }
        else
        {
            // The form is reused, so earlier lines go first; deleting index 0 as many times as
            // there were items empties it, because the remaining items shift down after each
            // delete.
            int tempSize = textReportForm.size();
            for(int i = 0; i < tempSize; i++)
                textReportForm.delete(0);
                
            Enumeration enumeration = null;
            enumeration = tempReport.keys();
            String temp_name = null;
            // Hashtable keys come back in no defined order, so the report lines have no fixed
            // order.
            while(enumeration.hasMoreElements())
            {
                temp_name = (String)enumeration.nextElement();
                textReportForm.append(new StringItem(temp_name + " ",String.valueOf(tempReport.get(temp_name))));
            }
            
            result = textReportForm;
        }    
            
        return result;
    }//getTextReportForm()

    /**
     * Returns the delete-types form with a multiple-choice list holding every current type name,
     * or the message form when no types exist. It refreshes vecTypes, which the confirmation step
     * later reads by index.
     */
    private Form getDeleteTypeForm() throws Exception
    {
        if(deleteTypeForm == null)
        {
            deleteTypeForm = new Form(Strings.DELETE_TYPES_STR);
            
            deleteTypeForm.addCommand(deleteCommand);
            deleteTypeForm.addCommand(cancelCommand);
                                                                                                        
            deleteTypeForm.setCommandListener(this);
        }
            
        vecTypes = types.getTypes();
        Form result = null;
                                                                                                        
        if(vecTypes.size() == 0)
        {
            nextDisplayable = currentDisplayable;
            result =  getMessageForm(Strings.NO_TYPES);
        }
        else
        {
            String[] temp_arr = new String[vecTypes.size()];
                                                                                                  
            for(int i = 0; i < temp_arr.length; i++)
                temp_arr[i] = ((Type)vecTypes.elementAt(i)).getName();
    
            typesArray = temp_arr;
            temp_arr = null;
    
            // The form holds only the choice group, so deleting item 0 clears it before the new
            // group is appended.
            if(deleteTypeForm.size() > 0)
            {
                deleteTypeForm.delete(0);
                typesCGCopy = null;
            }
    
            // MULTIPLE lets any number of types be checked, including none, which the confirmation
            // step reports separately.
            typesCGCopy = new ChoiceGroup("",Choice.MULTIPLE,typesArray,null);
    
            deleteTypeForm.append(typesCGCopy);

            result = deleteTypeForm;
        }//if(vecTypes.size() > 0)
        
        return result;
    }//getDeleteTypeForm()

    /**
     * Shared notice screen with Back only. Each call appends the text, and commandAction deletes
     * item 0 when the user leaves, so each visit shows the newest message. Callers set
     * nextDisplayable to choose where Back goes; when they do not, the value left by the previous
     * message applies, which commandAction resets to mainList.
     */
    private Form getMessageForm(String message)
    {
//DEBUG//
    System.out.println("in getMessageForm");
    System.out.println("message = " + message);
        if(messageForm == null)
        {        
            messageForm = new Form(APP_NAME);
            messageForm.addCommand(backCommand);
            messageForm.setCommandListener(this);
        }
        
        messageForm.append(message);

        return messageForm;
    }//getMessageForm()

    /**
     * Confirmation shown before the report, the deletion of costs by date, or the deletion of
     * types. It records the caller in lastDisplayable; commandAction compares that with
     * reportsForm, resetCostsForm_2 and deleteTypeForm to decide what OK does, and Cancel returns
     * to the caller.
     */
    private Form getWaitingForm(Displayable displayable)
    {
        if(waitingForm == null)
        {
            waitingForm = new Form(APP_NAME);
            waitingForm.append(Strings.WAIT_MSG);
            waitingForm.addCommand(okCommand);
            waitingForm.addCommand(cancelCommand);
            waitingForm.setCommandListener(this);
        }
        
        lastDisplayable = displayable;
        
        return waitingForm;
    }//getWaitingForm()

    private Form getAboutForm()
    {
        if(aboutForm == null)
        {
            aboutForm = new Form(Strings.ABOUT_STR);
            aboutForm.append(ABOUT_TEXT);
            aboutForm.addCommand(backCommand);
            aboutForm.setCommandListener(this);
        }
        
        return aboutForm;
    }//getAboutForm()
    
    private Form getHelpForm()
    {
        if(helpForm == null)
        {
            helpForm = new Form(Strings.HELP_STR);
            helpForm.append(Strings.HELP_TEXT);
            helpForm.addCommand(backCommand);
            helpForm.setCommandListener(this);
        }
        
        return helpForm;
    }//getHelpForm()
    
    /**
     * First step of deleting costs: date fields preset from the start of the current month to now,
     * worked out as in getReportsForm, or the no-costs message when the store is empty.
     */
    private Form getResetCostsForm_1() throws Exception
    {
        if(resetCostsForm_1 == null)
        {
            resetCostsForm_1 = new Form(Strings.DELETE_COSTS_STR);
            
            reset_fromDF = new DateField(Strings.FROM_STR,DateField.DATE);
            reset_toDF = new DateField(Strings.TO_STR, DateField.DATE);
            
            resetCostsForm_1.append(reset_fromDF);
            resetCostsForm_1.append(reset_toDF);
            
            resetCostsForm_1.addCommand(resetCommand);
            resetCostsForm_1.addCommand(cancelCommand);
            
            resetCostsForm_1.setCommandListener(this);
        }//if(resetCostsForm_1 == null)
            
        Form result = null;
        
        if(costs.countCosts() == 0)
        {
            nextDisplayable = currentDisplayable;
            result = getMessageForm(Strings.NO_COSTS);
        }
        else
        {
            Date currentDate = calendar.getTime();
            reset_toDF.setDate(currentDate);
            Date from = null;
            // start of the current month
            long fromTime = currentDate.getTime() 
                                    - ((calendar.get(Calendar.DATE) - 1) * (24L * 60L * 60L * 1000L));
            from = new Date(fromTime);
            reset_fromDF.setDate(from);
            
            result = resetCostsForm_1;
        }
        
        return result;
    }//getResetCostsForm_1()

    /**
     * Second step of deleting costs: before showing the reset notice it checks that reset_min to
     * reset_max holds any costs; an empty range gives the no-report message, whose Back returns to
     * the screen shown at this moment.
     */
    private Form getResetCostsForm_2() throws Exception
    {
        if(resetCostsForm_2 == null)
        {
            resetCostsForm_2 = new Form(Strings.DELETE_COSTS_STR);
            
            resetCostsForm_2.addCommand(resetCommand);
            resetCostsForm_2.addCommand(backCommand);

            resetCostsForm_2.append(Strings.RESET_MSG);
            
            resetCostsForm_2.setCommandListener(this);
        }
            
        Form result = null;
        
        if(costs.getCosts(reset_min,reset_max).size() == 0)
        {
            nextDisplayable = currentDisplayable;
            result = getMessageForm(Strings.NO_REPORT);
        }
        else result = resetCostsForm_2;
        
        return result;
    }//getResetCostsForm_2()

    /**
     * Returns the add-type form with its name field emptied. The field accepts up to 14 characters
     * of any kind, and the form is built without anything that can throw a checked exception.
     */
    private Form getAddTypeForm()
    {
        if(addTypeForm == null)
        {
            addTypeForm = new Form(Strings.ADD_TYPE_STR);
    
            nameTF = new TextField(Strings.TYPE_NAME_STR,"",14,TextField.ANY);
    
            addTypeForm.append(nameTF);
    
            addTypeForm.addCommand(addCommand);
            addTypeForm.addCommand(cancelCommand);
                                                                                                        
            addTypeForm.setCommandListener(this);
        }
    
        nameTF.setString("");
        
        return addTypeForm;
    }//getAddTypeForm()

    /**
     * Returns the add-cost form rebuilt from the current types, or a message asking for types
     * first when none exist. The sum field is created once but is only appended further down, so
     * the form has no items until types exist.
     */
    private Form getAddCostForm() throws Exception
    {
        if(addCostForm == null)
        {
            addCostForm = new Form(Strings.ADD_COST_STR);
    
            // NUMERIC field of at most 10 characters; its text is converted with Integer.parseInt
            // when the cost is added.
            costTF = new TextField(Strings.SUM_STR,"",10,TextField.NUMERIC);

            addCostForm.addCommand(addCommand);
            addCostForm.addCommand(cancelCommand);
                                                                                                
            addCostForm.setCommandListener(this);
        }
       
        vecTypes = null;
        vecTypes = types.getTypes();

        Form result = null;

        // A cost needs a type from the choice group, so with no types the message form is
        // returned, with Back to the screen shown now.
        if(vecTypes.size() == 0)
        {
            nextDisplayable = currentDisplayable;
            result = getMessageForm(Strings.TYPES_FIRST);
            
        }
    
        else
        {
            String[] temp_arr = new String[vecTypes.size()];
        
            for(int i = 0; i < temp_arr.length; i++)
                temp_arr[i] = ((Type)vecTypes.elementAt(i)).getName();
                
            typesArray = temp_arr;
            temp_arr = null;

            // All items are removed, because both the new choice group and the reused sum field
            // are appended again below, in that order.
            if(addCostForm.size() > 0)
            {
                int tempSize = addCostForm.size();
                for(int i = 0; i < tempSize; i++)
                    addCostForm.delete(0);

                typesCG = null;
            }
    
            costTF.setString("");
    
            // An EXCLUSIVE list with items always has exactly one entry selected, so
            // getSelectedIndex in the add step returns a valid index.
            typesCG = new ChoiceGroup("",Choice.EXCLUSIVE,typesArray,null);
    
            addCostForm.append(typesCG);
            addCostForm.append(costTF);

            result = addCostForm;
        }
        
        return result;
    }//getAddCostForm()

    /**
     * Dispatches first on which screen fired the command and then on the command. Each branch
     * assigns currentDisplayable before showing it, so a pause and resume return to the same
     * screen. An exception while building the next screen becomes the shared message form with
     * Back to mainList, and OutOfMemoryError ends the MIDlet through exit.
     */
    public void commandAction(Command command, Displayable displayable)
    {
    // Help and about have only Back, so any command from them returns to the main list.
    if(displayable == helpForm || displayable == aboutForm)
    {
        currentDisplayable = mainList;
        display.setCurrent(currentDisplayable);
        return;
    }

        if(displayable == messageForm)
        {
            // Removes the single message so the next getMessageForm call starts from an empty
            // form, then shows nextDisplayable and resets it to mainList.
            if(messageForm.size() > 0) messageForm.delete(0);
            
            currentDisplayable = nextDisplayable;
            nextDisplayable = mainList;
            display.setCurrent(currentDisplayable);
        }
        
        else if(displayable == waitingForm)
        {
            // Cancel returns to the screen that asked for confirmation.
            if(command == cancelCommand)
            {
                currentDisplayable = lastDisplayable;
                display.setCurrent(currentDisplayable);
            }
            else if(command == okCommand)
            {
                // OK after the report form builds the text report from the minDate and maxDate
                // stored when Next was pressed.
                if(lastDisplayable == reportsForm)
                {
                    try
                    {
                        currentDisplayable = getTextReportForm();
                        display.setCurrent(currentDisplayable);
                    }//try
                    
                    catch(OutOfMemoryError ome)
                    {
                        ome.printStackTrace();
                        alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                        alertMemError.setTimeout(Alert.FOREVER);
                        exit();
                    }
                    catch(Exception e)
                    {
                        nextDisplayable = mainList;
                        currentDisplayable = getMessageForm(Strings.ERROR);
                        display.setCurrent(currentDisplayable);
                    }
                }
                else if(lastDisplayable == resetCostsForm_2)
                {
                    try
                    {
                        // Deletes using the bounds stored when Reset was pressed on the first
                        // delete-costs form.
                        costs.delCostsByDates(reset_min,reset_max);
                        nextDisplayable = mainList;
                        currentDisplayable = getMessageForm(Strings.RESET_OK);
                        display.setCurrent(currentDisplayable);
                    }//try
                    
                    catch(OutOfMemoryError ome)
                    {
                        ome.printStackTrace();
                        alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                        alertMemError.setTimeout(Alert.FOREVER);
                        exit();
                    }
                    catch(Exception e)
                    {
                        currentDisplayable = getMessageForm(Strings.RESET_FAILED);
                        nextDisplayable = mainList;
                        display.setCurrent(currentDisplayable);
                    }
                }
                
                else if(lastDisplayable == deleteTypeForm)
                {
                    try
                    {
                        // One flag per entry of vecTypes; getDeleteTypeForm built the choice group
                        // in the same order, so flag i refers to element i.
                        boolean[] check = new boolean[vecTypes.size()];
                        
                        typesCGCopy.getSelectedFlags(check);
                        
                        int dels = 0;//countng how much is selected...
                        for(int i = 0; i < vecTypes.size(); i++)
                        {
                            if(check[i])
                            {
                                // Costs are matched by the type's name and the type is removed by
                                // its id. The loop does not undo earlier calls when a later one
                                // throws; the exception goes to the catch below.
                                costs.delCostsByType(((Type)vecTypes.elementAt(i)).getName());
                                types.deleteType(((Type)vecTypes.elementAt(i)).getId());
                                dels++;
                            }
                        }
    
                        // Message chosen by count: with nothing checked, Back returns to the
                        // waiting form that issued OK; one uses the singular text; 3, for example,
                        // gives "3" followed by MSG_DEL_2.
                        if(dels == 0)
                        {
                            nextDisplayable = display.getCurrent();
                            currentDisplayable = getMessageForm(Strings.MSG_DEL_0);
                        }
                        else if(dels == 1)
                        {
                            nextDisplayable = mainList;
                            currentDisplayable = getMessageForm(Strings.MSG_DEL_1);
                        }
                        else
                        {
                            nextDisplayable = mainList;
                            currentDisplayable = getMessageForm(String.valueOf(dels) + Strings.MSG_DEL_2);
                        }
    
                        display.setCurrent(currentDisplayable);
                    }//try
                    
                    catch(OutOfMemoryError ome)
                    {
                        ome.printStackTrace();
                        alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                        alertMemError.setTimeout(Alert.FOREVER);
                        exit();
                    }
                    
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        currentDisplayable = getMessageForm(Strings.NOT_DELETED);
                        display.setCurrent(currentDisplayable);
                    }
                } //else if(lastDisplayable == deleteTypeForm)
            }//else if(command == okCommand)
        }//else if(displayable == waitingForm)

        else if(displayable == mainList)
        {
            // Exit is tested first. Every other command on the list acts on the selected entry,
            // matched by its text against the Strings constants, so list entries must use exactly
            // those strings.
            if(command == exitCommand)
            {
                exit();
            }

            else if(mainList.getString(mainList.getSelectedIndex()).equals(Strings.ADD_COST_STR))
            {
                try
                {
                    currentDisplayable = getAddCostForm();
                    display.setCurrent(currentDisplayable);
                }//try
                
                catch(OutOfMemoryError ome)
                {
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
                
                catch(Exception e)
                {
                    currentDisplayable = getMessageForm(Strings.COST_NOT_ADDED);
                    nextDisplayable = mainList;
                    display.setCurrent(currentDisplayable);
                }
            }

            else if(mainList.getString(mainList.getSelectedIndex()).equals(Strings.COSTS_REPORT_STR))
            {
                try
                {
//DEBUG//
    System.out.println("in try");
                        currentDisplayable = getReportsForm();
//DEBUG//
    System.out.println("currentDisplayable = " + currentDisplayable);
                    display.setCurrent(currentDisplayable);
                }//try

                catch(OutOfMemoryError ome)
                {
//DEBUG//
    System.out.println("in catch 1");
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
                catch(Exception e)
                {
//DEBUG//
    System.out.println("in catch 2");
                        currentDisplayable = getMessageForm(Strings.ERROR);
                        nextDisplayable = mainList;
                        display.setCurrent(currentDisplayable);
                }
            }

            else if(mainList.getString(mainList.getSelectedIndex()).equals(Strings.DELETE_COSTS_STR))
            {
                try
                {
                    currentDisplayable = getResetCostsForm_1();
                    display.setCurrent(currentDisplayable);
                }//try
                
                catch(OutOfMemoryError ome)
                {
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
                catch(Exception e)
                {
                    currentDisplayable = getMessageForm(Strings.ERROR);
                    nextDisplayable = mainList;
                    display.setCurrent(currentDisplayable);
                }
            }
                    
            else if(mainList.getString(mainList.getSelectedIndex()).equals(Strings.DELETE_TYPES_STR))
            {
                try
                {
                    currentDisplayable = getDeleteTypeForm();
                    display.setCurrent(currentDisplayable);
                }//try
                
                catch(OutOfMemoryError ome)
                {
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
                catch(Exception e)
                {
                    currentDisplayable = getMessageForm(Strings.ERROR);
                    nextDisplayable = mainList;
                    display.setCurrent(currentDisplayable);
                }
            }

            else if(mainList.getString(mainList.getSelectedIndex()).equals(Strings.ADD_TYPE_STR))
            {
                currentDisplayable = getAddTypeForm();
                display.setCurrent(currentDisplayable);
            }
            
            else if(mainList.getString(mainList.getSelectedIndex()).equals(Strings.HELP_STR))
            {
                currentDisplayable = getHelpForm();
                display.setCurrent(currentDisplayable);
            }
            
            else if(mainList.getString(mainList.getSelectedIndex()).equals(Strings.ABOUT_STR))
            {
                currentDisplayable = getAboutForm();
                display.setCurrent(currentDisplayable);
            }
        }

        else if(displayable == resetCostsForm_1)
        {
            if(command == resetCommand)
            {
                // The bounds are stored before getResetCostsForm_2 runs, because it counts the
                // costs between them.
                reset_min = reset_fromDF.getDate().getTime();
                reset_max = reset_toDF.getDate().getTime();

                try
                {
                    currentDisplayable = getResetCostsForm_2();
                    display.setCurrent(currentDisplayable);
                }//try
                
                catch(OutOfMemoryError ome)
                {
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
                catch(Exception e)
                {
                    currentDisplayable = getMessageForm(Strings.ERROR);
                    nextDisplayable = mainList;
                    display.setCurrent(currentDisplayable);
                }
            }
            
            else if(command == cancelCommand)
                currentDisplayable = mainList;
                
            // Shows currentDisplayable for every path: mainList after Cancel, the screen just
            // chosen after Reset, or the unchanged screen for any other command.
            display.setCurrent(currentDisplayable);
        }//else if(displayable == resetCostsForm_1)

        else if(displayable == resetCostsForm_2)
        {
            if(command == resetCommand)
            {
                // Nothing is deleted yet; that happens only after OK on the waiting form, which
                // remembers this form as the caller.
                currentDisplayable = getWaitingForm(resetCostsForm_2);
                display.setCurrent(currentDisplayable);
            }
            else if(command == backCommand)
            {
                try
                {
                    // Back rebuilds the first step, which also resets its dates to the current
                    // month.
                    currentDisplayable = getResetCostsForm_1();
                    display.setCurrent(currentDisplayable);
                }//try
                
                catch(OutOfMemoryError ome)
                {
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
                catch(Exception e)
                {
                    currentDisplayable = getMessageForm(Strings.ERROR);
                    nextDisplayable = mainList;
                    display.setCurrent(currentDisplayable);
                }
            }
            
            display.setCurrent(currentDisplayable);
        }//else if(displayable == resetCostsForm_2)

        else if(displayable == addCostForm)
        {
        
            if(command == addCommand)
            {
                try
                {
                    // An empty sum shows NO_SUM with Back to this form, so the chosen type and the
                    // field contents stay as they were.
                    if(costTF.getString().equals(""))
                    {
                        nextDisplayable = currentDisplayable;
                        currentDisplayable = getMessageForm(Strings.NO_SUM);
                        display.setCurrent(currentDisplayable);
                    }
    
                    else
                    {
                        // The cost is stamped with the current time; the form offers no date.
                        long date = (new Date()).getTime();
                        String type = typesCG.getString(typesCG.getSelectedIndex());
                        // parseInt fails for text outside the int range: ten digits such as
                        // 9999999999 exceed 2147483647, and the NumberFormatException reaches the
                        // generic catch, which shows COST_NOT_ADDED.
                        int sum = Integer.parseInt(costTF.getString());
                        newCost = new Cost(date,type,sum);
                        costs.addCost(newCost);
                        nextDisplayable = mainList;
                        currentDisplayable = getMessageForm(Strings.COST_ADDED);
                        display.setCurrent(currentDisplayable);
                    }
                }//try
            
                catch(OutOfMemoryError ome)
                {
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
            
                catch(Exception e)
                {
                    nextDisplayable = mainList;
                    currentDisplayable = getMessageForm(Strings.COST_NOT_ADDED);
                    display.setCurrent(currentDisplayable);
                }
            }//if(command == addCommand)
            
            else if(command == cancelCommand)
            {
                currentDisplayable = mainList;
                display.setCurrent(currentDisplayable);
            }
        }//else if(displayable == addCostForm)

        else if(displayable == deleteTypeForm)
        {
            if(command == deleteCommand)
            {
                // Deletion waits for OK on the waiting form, which remembers this form as the
                // caller.
                currentDisplayable = getWaitingForm(deleteTypeForm);
                display.setCurrent(currentDisplayable);
System.out.println("xxx");
            }
            
            else if(command == cancelCommand)
            {
                currentDisplayable = mainList;
                display.setCurrent(currentDisplayable);
            }
        }//else if(displayable == deleteTypeForm)

        else if(displayable == addTypeForm)
        {
            if(command == addCommand)
            {
                try
                {
                    // NoNameException and SameNameException from these calls return the user to
                    // this form with the typed name kept, because getAddTypeForm is not called
                    // again; any other failure goes back to mainList.
                    newType = new Type(nameTF.getString());
                    types.addType(nameTF.getString(),newType);
                    nextDisplayable = mainList;
                    currentDisplayable = getMessageForm(Strings.TYPE_ADDED);
                    display.setCurrent(currentDisplayable);
                }//try
                
                catch(OutOfMemoryError ome)
                {
                    ome.printStackTrace();
                    alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                    alertMemError.setTimeout(Alert.FOREVER);
                    exit();
                }
                
                catch(NoNameException nne)
                {
                    nextDisplayable = currentDisplayable;
                    currentDisplayable = getMessageForm(Strings.NO_NAME);
                    display.setCurrent(currentDisplayable);
                    nne.printStackTrace();
                }
                
                catch(SameNameException sne)
                {
                    nextDisplayable = currentDisplayable;
                    currentDisplayable = getMessageForm(Strings.SAME_TYPE);
                    display.setCurrent(currentDisplayable);
                    sne.printStackTrace();
                }
                
                catch(Exception e)
                {
                    nextDisplayable = mainList;
                    currentDisplayable = getMessageForm(Strings.TYPE_NOT_ADDED);
                    display.setCurrent(currentDisplayable);
                    e.printStackTrace();
                }
            }

            else if(command == cancelCommand)
            {
                currentDisplayable = mainList;
                display.setCurrent(currentDisplayable);
            }
        }//else if(displayable == addTypeForm)

    else if(displayable == reportsForm)
    {
        if(command == nextCommand)
        {
            // The range is read from the fields now, because OK on the waiting form builds the
            // report from these values.
            minDate = fromDF.getDate().getTime();
            maxDate = toDF.getDate().getTime();
                currentDisplayable = getWaitingForm(reportsForm);
                display.setCurrent(currentDisplayable);
        }
        else if(command == backCommand)
        {
            currentDisplayable = mainList;
            display.setCurrent(currentDisplayable);
        }
    }//else if(displayable == reportsForm)

    else if(displayable == textReportForm)
    {
        if(command == backCommand)
        {
            try
            {
                // Back builds the date form again, which resets it to the current month, or shows
                // the no-costs message if the store has been emptied.
                currentDisplayable = getReportsForm();
                display.setCurrent(currentDisplayable);
            }//try
            
            catch(OutOfMemoryError ome)
            {
                ome.printStackTrace();
                alertMemError = new Alert(Strings.OUT_OF_MEM_TL, Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
                alertMemError.setTimeout(Alert.FOREVER);
                exit();
            }
            catch(Exception e)
            {
                currentDisplayable = getMessageForm(Strings.ERROR);
                nextDisplayable = mainList;
                display.setCurrent(currentDisplayable);
            }
        }
        else if(command == okCommand)
        {
            currentDisplayable = mainList;
            display.setCurrent(currentDisplayable);
        }
    }//else if(displayable == textReportForm)

} //commandAction


    /**
     * Drops references to screens, stores and working objects; it saves nothing and is also called
     * by exit.
     */
    public void destroyApp(boolean unconditional)
    {
            display = null;
            currentDisplayable = null;
            lastDisplayable = null;
            nextDisplayable = null;
            mainList = null;
            loadingForm = null;
            addCostForm = null;
            addTypeForm = null;
            deleteTypeForm = null;
            reportsForm = null;
            textReportForm = null;
            waitingForm = null;
            resetCostsForm_1 = null;
            resetCostsForm_2 = null;
            aboutForm = null;
            helpForm = null;
            messageForm = null;
            splashCanvas = null;
        
            costs = null;
            types = null;
        
            newCost = null;
            newType = null;
        
            gauge = null;
        
            thread = null;
            alertMemError = null;
        
            calendar = null;
        
            graphImgItem = null;
            nameTF = null;
            costTF = null;
            fromDF = null;
            toDF = null;
            typesCG = null;
            typesCGCopy = null;
        
            typesArray = null;
        
            vecTypes = null;
    }


    /**
     * Full-screen splash that draws an image centred and hands over to mainList after five seconds
     * or at the first key or pointer press. Its constructor makes it the current screen, so
     * owner.display must already exist when it is created.
     */
    static class SplashCanvas extends FullCanvas
    {
        private Timer timer;
        private Image splashImg;
        private int width, height;
        private int x, y, y1, y2;
        private Font bigFont, smallFont;
        private final CostManager owner;
    
        SplashCanvas(CostManager oOwner)
        {
            owner = oOwner;
            // The Timer runs the countdown task on its own thread; dismiss cancels it.
            timer = new Timer();
            width = getWidth();
            height = getHeight();
            bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

            try
            {
                // bColorDevice picks the colour or the black-and-white image resource; if loading
                // throws IOException, the stack trace is printed and splashImg stays null.
                if(owner.bColorDevice)
                    splashImg = Image.createImage(owner.APP_SPLASH_COL);
                else
                    splashImg = Image.createImage(owner.APP_SPLASH_BW);
            }catch(IOException ioe)
            {
                ioe.printStackTrace();
            }

            // Centre of the screen, used as the anchor point with HCENTER|VCENTER in paint.
            x = width / 2;
            y1 = height/2;

            owner.display.setCurrent(this);
        }

        protected void showNotify()
        {
            // A new countdown is scheduled each time the canvas becomes visible; after 5000 ms it
            // calls dismiss.
            timer.schedule(new CountDown(this),5000);
        }
    
        protected void keyPressed(int keyCode)
        {
            dismiss();
        }
        
        protected void pointerPressed(int mouseX, int mouseY)
        {
            dismiss();
        }
        
        protected void paint(Graphics g)
        {
            g.drawImage(splashImg,x,y1, Graphics.VCENTER|Graphics.HCENTER);
        }

        /**
         * Cancels the timer so a pending countdown does not run after a key or pointer press, then
         * records mainList as current and shows it. It can run on the timer thread as well as on
         * the event thread.
         */
        private void dismiss()
        {
            timer.cancel();
            owner.currentDisplayable = owner.mainList;
            owner.display.setCurrent(owner.currentDisplayable);
        }

        /**
         * Timer task whose run only calls dismiss on its splash; being static, it reaches the
         * canvas through the reference passed in.
         */
        private static class CountDown extends TimerTask
        {
            private final SplashCanvas splash;

            private CountDown(SplashCanvas splash)
            {
                this.splash = splash;
            }

            public void run()
            {
                splash.dismiss();
            }
        }
    }//class SplashCanvas extends FullCanvas
}//class CostManager extends MIDlet implements CommandListener
