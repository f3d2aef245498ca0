/*
 * Keeps expense types in their own record store and rejects empty or duplicate names when adding.
 * Reads decode every record into a Type that carries its record id, and the duplicate check relies
 * on that full scan.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class TypeDB
{
   private RecordStore rs = null;
   boolean firstTime = false;

   TypeDB (String db) throws Exception
   {
      try
      {
         rs = RecordStore.openRecordStore (db, false);
         }
      catch (RecordStoreNotFoundException e)
      {
         rs = RecordStore.openRecordStore (db, true);
         firstTime = true;
         }
   }

   int addType (String name, Type t) throws Exception
   {
      // A null name throws NullPointerException here instead of NoNameException.
      if (name.equals (""))
      {
         throw new NoNameException ("no name");
      }
      else
      {
         // The duplicate check looks only at name, while the stored bytes come from t. The return
         // value is the new record id.
         if (!checkName (name))
         {
            byte [] data = t.toBytes ();
            return rs.addRecord (data, 0, data.length);
         }
         else
         {
            throw new SameNameException ("same type name");
         }
      }
   }

   boolean checkName (String name) throws SameNameException
   {
      Vector types = getTypes ();
      for (int i = 0; i < types.size (); i++)
      {
         // The comparison is exact and case-sensitive, so "Food" and "food" can both be stored.
         if (((Type) types.elementAt (i)).getName ().equals (name))
         {
            return true;
         }
      }
      return false;
   }

   void deleteType (int rec) throws Exception
   {
      // Removes only the type record; no cost records are touched here.
      rs.deleteRecord (rec);
   }

   Vector getTypes ()
   {
      RecordEnumeration re = null;
      Vector rec = new Vector ();
      try
      {
         re = rs.enumerateRecords (null, null, false);
         int recId = 0;
         while (re.hasNextElement ())
         {
            recId = re.nextRecordId ();
            byte [] data = rs.getRecord (recId);
            rec.addElement (new Type (recId, data));
         }
      }
      catch (Exception e)
      {
         // A failure partway through the scan returns the types read so far.
         e.printStackTrace ();
      }
      finally
      {
         if (re != null) re.destroy ();
      }
      return rec;
   }
}
