/*
 * Represents one spending entry (a time in milliseconds, a type name and an integer sum) and
 * converts it to and from the byte record kept in a record store. The byte form holds time, type
 * and sum in that order. The id is not part of it and is set only by the constructor that also
 * receives the record id.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

class Cost
{
   /**
    * Milliseconds since the epoch, shown through java.util.Date in toString.
    */
   private long time;
   private String type;
   private int sum;
   /**
    * Stays 0 for entries built from values or from bytes alone.
    */
   private int id;

   Cost (long time, String type, int sum)
   {
      this.time = time;
      this.type = type;
      this.sum = sum;
   }

   Cost (byte [] data)
   {
      initialize (data);
   }

   Cost (int id, byte [] data)
   {
      this.id = id;
      initialize (data);
   }

   public String toString ()
   {
      // Produces "id : type : sum : date", for example "3 : Food : 120 : " followed by the Date
      // text.
      return new StringBuffer ().append (id).append (" : ").append (type)
         .append (" : ").append (sum).append (" : ").append (new Date (time))
            .toString ();
   }

   int getId ()
   {
      return id;
   }

   long getTime ()
   {
      return time;
   }

   String getType ()
   {
      return type;
   }

   int getSum ()
   {
      return sum;
   }

   public void initialize (byte [] info)
   {
      ByteArrayInputStream bais = null;
      DataInputStream dis = null;
      try
      {
         bais = new ByteArrayInputStream (info);
         dis = new DataInputStream (bais);

         // The reads must mirror the write order in toBytes exactly; changing either order would
         // misread every stored record.
         time = dis.readLong ();
         type = dis.readUTF ();
         sum = dis.readInt ();

         }
      catch (IOException e)
      {
         // On a short or corrupt array, the fields read so far keep their values and the rest stay
         // at their defaults.
         e.printStackTrace ();
      }
      finally
      {
         try
         {
            bais.close ();
            dis.close ();
         }
         catch (IOException e)
         {
            e.printStackTrace ();
         }
      }
   }

   public byte [] toBytes ()
   {
      ByteArrayOutputStream baos = null;
      DataOutputStream dos = null;
      byte [] buffer = null;

      try
      {
         baos = new ByteArrayOutputStream ();
         dos = new DataOutputStream (baos);

         // The order on the wire is an eight-byte long, then a modified UTF-8 string with a
         // two-byte length prefix, then a four-byte int.
         dos.writeLong (time);
         dos.writeUTF (type);
         dos.writeInt (sum);

         buffer = baos.toByteArray ();
         }
      catch (Exception e)
      {
         // If writing fails, for example with a type too long for writeUTF, buffer stays null and
         // null is returned.
         e.printStackTrace ();
      }
      finally
      {
         try
         {
            baos.close ();
            dos.close ();
         }
         catch (IOException e)
         {
            e.printStackTrace ();
         }
      }
      return buffer;
   }
}
