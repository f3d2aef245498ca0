/*
 * Drives the CostManager MIDlet in MicroEmulator's headless mode, acting as a user. start launches
 * it and waits past the splash to the main list. choose and press then move between screens by
 * calling commandAction directly and polling until the shown screen changes. text and message read
 * what a screen says. The midlet and display fields are set by start, so every test calls it
 * first. The last two tests use CostDB directly, each with its own store name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs CostManager in MicroEmulator's headless mode, with its record stores
 * in memory, and uses it as the phone's owner does.
 */
public class CostManagerTest
{
    /**
     * Milliseconds in one day (86,400,000). The CostDB tests use it to place cost timestamps at
     * whole-day offsets.
     */
    private static final long DAY = 24L * 60L * 60L * 1000L;

    /**
     * Set by start and read by every helper, so helpers fail with a NullPointerException if start
     * has not run.
     */
    private CostManager midlet;
    private Display display;

    private interface Condition
    {
        boolean holds();
    }

    /**
     * The emulator changes screens on its own thread, so effects can't be checked right after a
     * call. This polls every 20 ms and fails through assertTrue once ten seconds pass without the
     * condition holding.
     */
    private static void waitFor(Condition condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while(!condition.holds())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    // starts the MIDlet as the phone does; a key on the splash goes on to the main list
    private void start(boolean pressKey) throws Exception
    {
        // Kept so the wait below rejects a MIDlet left current by an earlier test, since
        // Headless.main can return before the new one takes over.
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--appclassloader", "system",
            "--propertiesjad", "CostManager.jad", "CostManager"});
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof CostManager
            && MIDletBridge.getCurrentMIDlet() != before);
        midlet = (CostManager)MIDletBridge.getCurrentMIDlet();
        display = Display.getDisplay(midlet);
        // splashCanvas is checked for null first because the MIDlet may not have assigned it yet
        // when polling starts.
        waitFor(() -> midlet.splashCanvas != null && display.getCurrent() == midlet.splashCanvas);
        // The key event is queued through callSerially so it reaches the display on its event
        // thread. Without it, the final wait holds only if the splash moves to the main list on
        // its own within ten seconds.
        if(pressKey)
            display.callSerially(() -> MIDletBridge.getMIDletAccess(midlet).getDisplayAccess()
                .keyPressed(-5));
        waitFor(() -> display.getCurrent() == midlet.mainList);
    }

    private Displayable press(Command command) throws Exception
    {
        // Captured before the call because waiting for a different screen is how press knows the
        // command was handled. A command that leaves the same screen shown times out.
        final Displayable shown = display.getCurrent();
        midlet.commandAction(command, shown);
        waitFor(() -> display.getCurrent() != shown);
        return display.getCurrent();
    }

    private Displayable choose(String entry) throws Exception
    {
        assertSame(midlet.mainList, display.getCurrent());
        // If no entry matches, the earlier selection stays and SELECT opens whatever that entry
        // leads to.
        for(int i = 0; i < midlet.mainList.size(); i++)
            if(midlet.mainList.getString(i).equals(entry))
                midlet.mainList.setSelectedIndex(i, true);
        return press(List.SELECT_COMMAND);
    }

    private static String text(Displayable displayable)
    {
        // Each item must be a StringItem, or the cast throws. Labels are joined to texts with no
        // separator: a label "2" before text MSG_DEL_2 reads "2" + MSG_DEL_2, as the delete test
        // expects.
        Form form = (Form)displayable;
        StringBuffer text = new StringBuffer();
        for(int i = 0; i < form.size(); i++)
        {
            StringItem item = (StringItem)form.get(i);
            text.append(item.getLabel() == null ? "" : item.getLabel()).append(item.getText());
        }
        return text.toString();
    }

    private String addType(String name) throws Exception
    {
        // Relies on the name TextField being the form's first item.
        Form form = (Form)choose(Strings.ADD_TYPE_STR);
        ((TextField)form.get(0)).setString(name);
        return message(press(midlet.addCommand));
    }

    private String addCost(String type, String sum) throws Exception
    {
        // Relies on the type choices being item 0 and the sum field item 1.
        Form form = (Form)choose(Strings.ADD_COST_STR);
        tick((ChoiceGroup)form.get(0), type);
        ((TextField)form.get(1)).setString(sum);
        return message(press(midlet.addCommand));
    }

    // reads the message shown, then goes back to the main list
    private String message(Displayable shown) throws Exception
    {
        // Read before pressing Back, because the current screen changes afterwards.
        String message = text(shown);
        // If Back does not reach the main list, Cancel is pressed once more, and the helper
        // assumes that one reaches it.
        if(press(midlet.backCommand) != midlet.mainList)
            press(midlet.cancelCommand);
        return message;
    }

    private static void tick(ChoiceGroup choices, String name)
    {
        // Every entry with that name gets ticked. On a multiple-choice group, earlier ticks stay
        // set.
        for(int i = 0; i < choices.size(); i++)
            if(choices.getString(i).equals(name))
                choices.setSelectedIndex(i, true);
    }

    private Hashtable costsUpToNow()
    {
        // A range from 0 up to now covers every cost a test has added. The result maps each type
        // name to an Integer sum.
        return midlet.costs.getCosts(0, System.currentTimeMillis());
    }

    @Test
    public void startOpensStoresAndShowsMainListAfterSplash() throws Exception
    {
        start(false);
        // containsAll allows other stores to exist, such as those the CostDB tests create.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).containsAll(
            Arrays.asList(new String[] {"mycosts.db", "mytypes.db"})));
        assertEquals("CostManager", midlet.mainList.getTitle());
        String[] entries = new String[midlet.mainList.size()];
        for(int i = 0; i < entries.length; i++)
            entries[i] = midlet.mainList.getString(i);
        assertEquals(Arrays.asList(new String[] {"Costs report", "Add cost", "Add type",
            "Delete type(s)", "Delete costs", "Help", "About"}), Arrays.asList(entries));
    }

    @Test
    public void addTypeStoresNewNamesOnly() throws Exception
    {
        start(true);
        assertEquals(Strings.TYPE_ADDED, addType("Food"));
        assertEquals("Food", ((Type)midlet.types.getTypes().elementAt(0)).getName());
        assertEquals(Strings.NO_NAME, addType(""));
        assertEquals(Strings.SAME_TYPE, addType("Food"));
        assertEquals(1, midlet.types.getTypes().size());
    }

    @Test
    public void addCostNeedsTypesAndSum() throws Exception
    {
        start(true);
        // With no types, Add cost shows a message instead of its form, and Back returns to the
        // main list.
        assertEquals(Strings.TYPES_FIRST, text(choose(Strings.ADD_COST_STR)));
        press(midlet.backCommand);
        addType("Food");
        assertEquals(Strings.NO_SUM, addCost("Food", ""));
        assertEquals(Strings.COST_ADDED, addCost("Food", "250"));
        assertEquals(new Integer(250), costsUpToNow().get("Food"));
        assertEquals(1, midlet.costs.countCosts());
    }

    @Test
    public void reportSumsCostsPerType() throws Exception
    {
        start(true);
        assertEquals(Strings.NO_COSTS, text(choose(Strings.COSTS_REPORT_STR)));
        press(midlet.backCommand);
        addType("Food");
        addType("Fuel");
        addCost("Food", "250");
        addCost("Food", "100");
        addCost("Fuel", "40");
        choose(Strings.COSTS_REPORT_STR);
        // Next and then OK lead from the period screen to the sums. With the default choices,
        // these include the costs just added.
        press(midlet.nextCommand);
        String report = text(press(midlet.okCommand));
        assertTrue(report, report.indexOf("Food 350") >= 0);
        assertTrue(report, report.indexOf("Fuel 40") >= 0);
        // The length check proves the report holds nothing but the two lines, with Food summed as
        // 250 + 100 = 350.
        assertEquals("Food 350Fuel 40".length(), report.length());
    }

    @Test
    public void deleteTypesRemovesTickedTypesWithTheirCosts() throws Exception
    {
        start(true);
        addType("Food");
        addType("Fuel");
        addType("Rent");
        addCost("Food", "5");
        addCost("Fuel", "6");
        addCost("Rent", "7");
        choose(Strings.DELETE_TYPES_STR);
        // Deleting with nothing ticked yields MSG_DEL_0. Back then Cancel return to the tick form.
        press(midlet.deleteCommand);
        assertEquals(Strings.MSG_DEL_0, text(press(midlet.okCommand)));
        press(midlet.backCommand);
        ChoiceGroup ticks = (ChoiceGroup)((Form)press(midlet.cancelCommand)).get(0);
        tick(ticks, "Food");
        tick(ticks, "Fuel");
        press(midlet.deleteCommand);
        assertEquals("2" + Strings.MSG_DEL_2, text(press(midlet.okCommand)));
        assertEquals("Rent", ((Type)midlet.types.getTypes().elementAt(0)).getName());
        assertEquals(1, midlet.types.getTypes().size());
        // The costs of the deleted types are gone, and only Rent's 7 remains.
        assertEquals(1, costsUpToNow().size());
        assertEquals(new Integer(7), costsUpToNow().get("Rent"));
        press(midlet.backCommand);
        tick((ChoiceGroup)((Form)choose(Strings.DELETE_TYPES_STR)).get(0), "Rent");
        press(midlet.deleteCommand);
        assertEquals(Strings.MSG_DEL_1, text(press(midlet.okCommand)));
        assertEquals(0, midlet.types.getTypes().size());
    }

    @Test
    public void deleteCostsKeepsTypes() throws Exception
    {
        start(true);
        addType("Food");
        addCost("Food", "5");
        choose(Strings.DELETE_COSTS_STR);
        // The first Reset shows a confirmation, and the second carries it out.
        assertEquals(Strings.RESET_MSG, text(press(midlet.resetCommand)));
        press(midlet.resetCommand);
        assertEquals(Strings.RESET_OK, text(press(midlet.okCommand)));
        assertEquals(0, midlet.costs.countCosts());
        assertEquals(1, midlet.types.getTypes().size());
    }

    @Test
    public void helpAndAboutShowTheirTexts() throws Exception
    {
        start(true);
        assertEquals(Strings.HELP_TEXT, text(choose(Strings.HELP_STR)));
        press(midlet.backCommand);
        String about = text(choose(Strings.ABOUT_STR));
        assertTrue(about, about.startsWith("CostManager, version 1.0\n"));
        assertTrue(about, about.indexOf("Acme Mobile Inc. http://www.example.com/costmanager") > 0);
    }

    @Test
    public void exitDestroysTheMIDlet() throws Exception
    {
        start(true);
        // Called with no wait, so this asserts that mainList is cleared before commandAction
        // returns.
        midlet.commandAction(midlet.exitCommand, midlet.mainList);
        assertNull(midlet.mainList);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void reportPeriodCountsTheToDayAndNothingBeforeFrom() throws Exception
    {
        start(true);
        CostDB db = new CostDB("period.db");
        long from = 10 * DAY, to = 12 * DAY;
        // from - 1 falls outside and from falls inside the range. to + DAY - 1, the last
        // millisecond of the to day, falls inside, while to + 2 * DAY falls outside. Food
        // therefore sums to 2 + 4 = 6, and Fuel is absent.
        db.addCost(new Cost(from - 1, "Food", 1));
        db.addCost(new Cost(from, "Food", 2));
        db.addCost(new Cost(to + DAY - 1, "Food", 4));
        db.addCost(new Cost(to + 2 * DAY, "Fuel", 8));
        Hashtable sums = db.getCosts(from, to);
        assertEquals(new Integer(6), sums.get("Food"));
        assertFalse(sums.containsKey("Fuel"));
    }

    @Test
    public void deletingByTypeOrDatesRemovesOnlyThoseCosts() throws Exception
    {
        start(true);
        CostDB db = new CostDB("delete.db");
        db.addCost(new Cost(DAY, "Food", 1));
        db.addCost(new Cost(DAY, "Fuel", 2));
        db.addCost(new Cost(5 * DAY, "Food", 4));
        // Removing Fuel leaves 2 costs. Then delCostsByDates(4 * DAY, 5 * DAY) removes the Food
        // cost at 5 * DAY, so an end date counts at its start instant, leaving Food at 1.
        db.delCostsByType("Fuel");
        assertEquals(2, db.countCosts());
        db.delCostsByDates(4 * DAY, 5 * DAY);
        assertEquals(1, db.countCosts());
        assertEquals(new Integer(1), db.getCosts(0, 10 * DAY).get("Food"));
    }
}
