/*
 * Stores Cost entries in a MIDP record store and answers queries by scanning every record. addCost
 * appends a serialized entry, getCosts totals the sums per type for a date range, the delete
 * methods remove matching records, and countCosts counts them. Each scan enumerates record ids and
 * decodes each record with Cost. The delete methods gather all entries before deleting any. Date
 * bounds are inclusive, and the upper bound is extended by one day.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class CostDB
{
   private RecordStore rs = null;
   /**
    * True only when the constructor had to create the store because it did not exist.
    */
   boolean firstTime = false;

   CostDB (String db) throws Exception
   {
      try
      {
         // Opening with create set to false throws RecordStoreNotFoundException when the store is
         // absent, and only that case leads to creation; other failures leave the constructor.
         rs = RecordStore.openRecordStore (db, false);
         }
      catch (RecordStoreNotFoundException e)
      {
         rs = RecordStore.openRecordStore (db, true);
         firstTime = true;
         }
   }

   void addCost (Cost rec) throws Exception
   {
      byte [] data = rec.toBytes ();
      // The store assigns the new record id, and that id is not written back into rec.
      rs.addRecord (data, 0, data.length);
   }

   Hashtable getCosts (long fromDate, long toDate)
   {
      Hashtable costs = new Hashtable ();
      RecordEnumeration re = null;
      Cost rec = null;
      String type = null;
      int sum = 0;
      long millis = 0;
      int recId = 0;
      long start = fromDate;
      // Adds 86400000 ms, one day, so a toDate at a day's midnight covers that whole day: toDate
      // plus 43200000 is noon of that day and is counted.
      long end = toDate + 86400000;

      try
      {
         re = rs.enumerateRecords (null, null, false);

         while (re.hasNextElement ())
         {
            recId = re.nextRecordId ();
            byte [] data = rs.getRecord (recId);
            rec = new Cost (data);

            sum = rec.getSum ();
            type = rec.getType ();
            millis = rec.getTime ();

            if (millis >= start && millis <= end)
            {
               // Totals are kept per type name: in-range entries Food 10 and Food 5 give Food
               // mapped to Integer 15.
               if (costs.containsKey (type))
               {
                  costs.put (type, new Integer (((Integer)costs.get (type))
                     .intValue () + sum));
               }
               else costs.put (type, new Integer (rec.getSum ()));
            }
         }
      }
      catch (Exception e)
      {
         // A failure partway through the scan returns the totals gathered so far.
         e.printStackTrace ();
      }
      return costs;
   }

   void delCostsByType (String type) throws Exception
   {
      byte [] data = null;
      RecordEnumeration re = null;
      int recId = 0;
      Vector costs = new Vector ();
      try
      {
         re = rs.enumerateRecords (null, null, false);
         while (re.hasNextElement ())
         {
            recId = re.nextRecordId ();
            data = rs.getRecord (recId);
            // Uses the constructor that takes the record id, so each entry knows which record to
            // delete.
            costs.addElement (new Cost (recId, data));
         }
         // Deletion starts only after the enumeration has been read through, so every id comes
         // from one complete pass. Type matching uses exact, case-sensitive equals.
         for (int i = 0; i < costs.size (); i++)
         {
            if (((Cost) costs.elementAt (i)).getType ().equals (type))
            {
               rs.deleteRecord (((Cost) costs.elementAt (i)).getId ());
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace ();
      }
      finally
      {
         if (re != null) re.destroy ();
      }
   }

   void delCostsByDates (long fromDate, long toDate) throws Exception
   {
      byte [] data = null;
      RecordEnumeration re = null;
      int recId = 0;
      Vector costs = new Vector ();
      try
      {
         re = rs.enumerateRecords (null, null, false);
         while (re.hasNextElement ())
         {
            recId = re.nextRecordId ();
            data = rs.getRecord (recId);
            costs.addElement (new Cost (recId, data));
         }
         for (int i = 0; i < costs.size (); i++)
         {
            // Uses the same inclusive range as getCosts, including the extra day after toDate.
            if (((Cost) costs.elementAt (i)).getTime () >= fromDate &&
               ((Cost) costs.elementAt (i)).getTime () <= toDate + 86400000)
            {
               rs.deleteRecord (((Cost) costs.elementAt (i)).getId ());
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace ();
      }
      finally
      {
         if (re != null) re.destroy ();
      }
   }

   void delAllCosts () throws Exception
   {
      byte [] data = null;
      RecordEnumeration re = null;
      int recId = 0;
      Vector costs = new Vector ();
      try
      {
         re = rs.enumerateRecords (null, null, false);
         while (re.hasNextElement ())
         {
            recId = re.nextRecordId ();
            data = rs.getRecord (recId);
            costs.addElement (new Cost (recId, data));
         }
         for (int i = 0; i < costs.size (); i++)
         {
            // Every enumerated record is deleted, while the store itself stays open.
            rs.deleteRecord (((Cost) costs.elementAt (i)).getId ());
         }
      }
      catch (Exception e)
      {
         e.printStackTrace ();
      }
      finally
      {
         if (re != null) re.destroy ();
      }
   }

   int countCosts () throws Exception
   {
      byte [] data = null;
      RecordEnumeration re = null;
      int recId = 0;
      Vector costs = new Vector ();
      int records = 0;

      try
      {
         re = rs.enumerateRecords (null, null, false);
         while (re.hasNextElement ())
         {
            recId = re.nextRecordId ();
            data = rs.getRecord (recId);
            costs.addElement (new Cost (recId, data));
         }
         // The count is the number of records decoded; any failure during the scan returns 0,
         // because records is set only here.
         records = costs.size ();
      }
      catch (Exception e)
      {
         e.printStackTrace ();
      }
      finally
      {
         if (re != null) re.destroy ();
      }
      return records;
   }
}
