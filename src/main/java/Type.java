/*
 * Represents one expense type name and converts it to and from its record store bytes, which
 * contain only the name in writeUTF form. The id comes from the record id that TypeDB passes in
 * when reading. A Type built from a name alone keeps id 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class Type
{
   private int id;
   private String name;

   Type (String name)
   {
      this.name = name;
   }

   Type (int id, byte [] info)
   {
      this.id = id;
      initialize (info);
   }

   String getName ()
   {
      return name;
   }

   int getId ()
   {
      return id;
   }

   void initialize (byte [] info)
   {
      ByteArrayInputStream bais = null;
      DataInputStream dis = null;
      try
      {
         bais = new ByteArrayInputStream (info);
         dis = new DataInputStream (bais);

         // The whole record is a single UTF string; if reading fails, name stays null.
         name = dis.readUTF ();
      } catch (IOException e)
      {
         e.printStackTrace ();
      } finally
      {
         try
         {
            bais.close ();
            dis.close ();
         } catch (IOException e)
         {
            e.printStackTrace ();
         }
      }
   }

   byte [] toBytes ()
   {
      ByteArrayOutputStream baos = null;
      DataOutputStream dos = null;
      byte [] buffer = null;
      try
      {
         baos = new ByteArrayOutputStream ();
         dos = new DataOutputStream (baos);

         // A name whose encoded form exceeds 65535 bytes makes writeUTF throw, and the method then
         // returns null.
         dos.writeUTF (name);

         buffer = baos.toByteArray ();

      } catch (Exception e)
      {
         e.printStackTrace ();
      } finally
      {
         try
         {
            baos.close ();
            dos.close ();
         } catch (IOException e)
         {
            e.printStackTrace ();
         }
      }
      return buffer;
   }
}
