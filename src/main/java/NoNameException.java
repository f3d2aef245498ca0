/**
 * Signals an attempt to add a type with an empty name; TypeDB.addType throws it.
 */
class NoNameException extends Exception
{
   NoNameException (String msg)
   {
      super (msg);
   }
}
