/*
 * Runs the startup work for a CostManager on a separate thread. It fills the manager's fields in
 * order: the command objects, the two record stores, a Calendar, the main menu list and a splash
 * canvas. The manager's gauge is set to 1, 2 and 3 after each stage to show progress. Commands are
 * created first because the main list attaches exitCommand.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

class LoaderThread extends Thread
 {
         /**
          * The manager whose fields this thread fills; run writes to them directly.
          */
         private final CostManager manager;

         LoaderThread (CostManager manager)
         {
            this.manager = manager;
         }

         public void run ()
         {
            try
            {
               manager.exitCommand= new Command (Strings.EXIT_STR,
               Command.EXIT, 5);
               manager.nextCommand = new Command (Strings.NEXT_STR,
               Command.OK, 4);
               manager.okCommand = new Command (Strings.OK_STR, Command.OK, 4);
               manager.backCommand = new Command (Strings.BACK_STR,
               Command.BACK, 2);
               manager.resetCommand = new Command (Strings.DELETE_STR,
               Command.OK, 4);
               // resetCommand and deleteCommand have the same label, type and priority but are
               // separate objects, so they can still be told apart by identity.
               manager.deleteCommand = new Command (Strings.DELETE_STR,
               Command.OK, 4);
               manager.addCommand = new Command (Strings.ADD_STR, Command.OK, 4);
               manager.cancelCommand = new Command (Strings.CANCEL_STR,
               Command.BACK, 2);
               manager.gauge.setValue (1);
               manager.vecTypes = new Vector ();

               // Each store is opened, or created if it does not exist yet; a failure here skips
               // every later step.
               manager.costs = new CostDB ("mycosts.db");
               manager.types = new TypeDB ("mytypes.db");
               manager.calendar = Calendar.getInstance ();
               manager.gauge.setValue (2);

               manager.mainList = new List (manager.APP_NAME, Choice.IMPLICIT,
               new String [] {Strings.COSTS_REPORT_STR, Strings.ADD_COST_STR,
               Strings.ADD_TYPE_STR, Strings.DELETE_TYPES_STR,
               Strings.DELETE_COSTS_STR, Strings.HELP_STR, Strings.ABOUT_STR},
               null);
               manager.mainList.addCommand (manager.exitCommand);
               // Selections and commands on the main list are delivered to the manager.
               manager.mainList.setCommandListener (manager);
               manager.gauge.setValue (3);
               manager.currentDisplayable = manager.mainList;
               manager.splashCanvas = new CostManager.SplashCanvas (this.manager);
               }
            catch (OutOfMemoryError ome)
            {
               ome.printStackTrace ();
               // When memory runs out, an error alert with no timeout is built and then exit is
               // called on the manager.
               manager.alertMemError = new Alert (Strings.OUT_OF_MEM_TL,
               Strings.OUT_OF_MEM_MSG, null, AlertType.ERROR);
               manager.alertMemError.setTimeout (Alert.FOREVER);
               manager.exit ();
               }
            catch (Exception e)
            {
               // Other exceptions are only printed, and the fields after the failing step stay
               // unset.
               e.printStackTrace ();
            }
         }
      }
