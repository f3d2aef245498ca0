/**
 * Thrown by TypeDB.addType when a type with the same name is already stored.
 */
public class SameNameException extends Exception
{
   SameNameException (String msg)
   {
      super (msg);
   }
}
