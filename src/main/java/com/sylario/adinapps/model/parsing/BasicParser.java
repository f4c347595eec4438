/*
 * Base for the XML parsers: init wraps a byte array in a new pull parser stored in the shared
 * field, and subclasses walk that parser in their parse methods. The static helpers convert tag
 * text and return a default instead of throwing on bad input.
 */
package com.sylario.adinapps.model.parsing;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Abstract class for parsing Xml files.
 * 
 * 
 */

public abstract class BasicParser implements DTD
{

   protected XmlPullParser parser;

   protected abstract void parse(byte[] byteContent) throws XmlPullParserException, IOException;

   protected abstract void parse(byte[] byteContent, int i) throws XmlPullParserException, IOException;

   /**
    * Each call replaces the parser, so it must run before a parse method reads the field.
    */
   protected void init(byte[] byteContent) throws XmlPullParserException, IOException
   {
      parser = createParser(byteContent);

   }

   /**
    * Any parse failure, including null or text such as 12a, prints the trace and gives 0.
    */
   protected static final int toInt(String value)
   {
      int i = 0;
      try
      {
         i = Integer.parseInt(value);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return i;
   }

   protected static final float toFloat(String value)
   {
      float i = 0;
      try
      {
         i = Float.parseFloat(value);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return i;
   }

   /**
    * Accepts true, on, yes or 1 in any letter case; null and everything else give false.
    */
   protected static boolean toBoolean(String stringBoolean)
   {
      boolean bool = false;
      if (stringBoolean != null)
      {
         String st = stringBoolean.toLowerCase();
         bool = "true".equals(st) || "on".equals(st) || "ON".equals(st) || "yes".equals(st) || "1".equals(st);
      }
      return bool;
   }

   private static final XmlPullParser createParser(byte[] xmlData) throws XmlPullParserException
   {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      XmlPullParser result = factory.newPullParser();
      // A null encoding lets the parser work out the encoding from the document itself.
      result.setInput(new ByteArrayInputStream(xmlData), null);
      return result;
   }

}
