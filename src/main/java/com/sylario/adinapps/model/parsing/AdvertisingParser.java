/*
 * Turns ad XML into one Advertising object, filled by either of two pull-parser walks.
 * parse(byte[]) reads the plain ad format: top-level tags set fields on the Advertising, and each
 * creative-part element goes to getCreativePart, which reads its children up to the matching end
 * tag. parse(byte[], int) reads a video-ad format. It adds one empty creative part, sets an end
 * date one hour ahead, and after the walk picks one media file URL by comparing widths with the
 * given width. Both keep the raw bytes on the result, and getAdvertising stamps the constructor's
 * sub type before returning it.
 */
package com.sylario.adinapps.model.parsing;

import android.text.TextUtils;
import android.util.Log;

import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdvertisingParser extends BasicParser
{

   private Advertising advertising;

   private String subType;

   public AdvertisingParser(String subType)
   {
      this.subType = subType;
      // Created once per parser, so parsing twice on one instance adds to the same object.
      this.advertising = new Advertising();
   }

   @Override
   public void parse(byte[] byteArray) throws XmlPullParserException, IOException
   {
      init(byteArray);
      // The raw bytes are stored before the walk, so they survive even the early return.
      advertising.setByteContent(byteArray);
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
         String name;
         if (eventType == XmlPullParser.START_TAG)
         {
            name = parser.getName();
            if ("ad".equals(name))
            {
               try
               {
                  String text = parser.nextText();
                  if (!TextUtils.isEmpty(text))
                  {
                     // Non-empty text inside ad stops parsing at once, keeping only the raw bytes
                     // and anything read before it.
                     return;
                  }
               }
               catch (Exception e)
               {
                  // the ad element holds child elements instead of plain text
                  eventType = parser.getEventType();
                  // nextText leaves the parser on the event that broke the read, usually the first
                  // child's start tag. Re-reading that event and skipping parser.next() lets the
                  // loop handle it instead of stepping past it.
                  continue;
               }
            }
            else if ("creative-part".equals(name))
            {
               // getCreativePart reads up to the closing creative-part tag, so a child tag that
               // shares a top-level name, such as clickthrough-url, goes to the part and not the
               // root.
               advertising.addCreativePart(getCreativePart(parser));
            }
            else if ("clickthrough-url".equals(name))
            {
               advertising.setRootClickUrl(parser.nextText());
            }
            else if ("adref".equals(name))
            {
               advertising.setRef(parser.nextText());
            }
            else if ("placement".equals(name))
            {
               // toInt turns a non-numeric placement into 0.
               advertising.setPosition(toInt(parser.nextText()));
            }
            else if ("start-date".equals(name))
            {
               advertising.setStartDeliveryDate(parser.nextText());
            }
            else if ("end-date".equals(name))
            {
               advertising.setEndDeliveryDate(parser.nextText());
            }
            else if ("pricing-model".equals(name))
            {
               // ignored
            }
            else if ("tmax".equals(name))
            {
               try
               {
                  // Line breaks are removed and the ends trimmed before parsing; a bad number is
                  // logged and leaves the max time unset.
                  String timestring = parser.nextText().replaceAll("\\r|\\n", "");
                  Integer time = Integer.parseInt(timestring.trim());
                  advertising.setFullscreenMaxTime(time);
               }
               catch (NumberFormatException nfEx)
               {
                  Log.e("AdvertisingParser",
                           "Error parsing the xml file, tried to retrieve a maxtime (tmax)"
                                    + " and failed to parse the string to integer");
               }
            }
            else if ("tcache".equals(name))
            {
               final int minuteToMilliseconds = 1000 * 60;
               try
               {
                  String timestring = parser.nextText().replaceAll("\\r|\\n", "");
                  Integer time = Integer.parseInt(timestring.trim());
                  // tcache is given in minutes and stored in milliseconds, so 5 becomes 5 * 60000
                  // = 300000.
                  time = time * minuteToMilliseconds;
                  advertising.setRecordImpressionExpireTime(time);
               }
               catch (NumberFormatException nfEx)
               {
                  Log.e("AdvertisingParser",
                           "Error parsing the xml file, tried to retrieve a tcache and failed to"
                                    + " parse the string to integer");
               }
            }
         }
         eventType = parser.next();
      }
   }

   /**
    * Walks from the current creative-part start tag to its matching end tag and returns the filled
    * part, or null if the document ends first. Numeric children go through Integer.parseInt with
    * no guard, so a non-numeric duration, width, height, move, x or y throws NumberFormatException
    * out of parse.
    */
   private CreativePart getCreativePart(XmlPullParser parser) throws XmlPullParserException, IOException
   {
      CreativePart creativePart = new CreativePart();
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
         // getName is null on text events, and no equals check matches null.
         String name = parser.getName();
         if (eventType == XmlPullParser.START_TAG)
         {
            if ("url".equals(name))
            {
               creativePart.setUrl(parser.nextText());
            }
            else if ("clickthrough-url".equals(name))
            {
               creativePart.setClickUrl(parser.nextText());
            }
            else if ("text-value".equals(name))
            {
               creativePart.setText(parser.nextText());
            }
            else if ("type".equals(name))
            {
               creativePart.setType(parser.nextText());
            }
            else if ("name".equals(name))
            {
               creativePart.setName(parser.nextText());
            }
            else if ("animation".equals(name))
            {
               // The tag's presence alone sets the flag; its text is not read.
               creativePart.setAnimatedGif(true);
            }
            else if ("duration".equals(name))
            {
               creativePart.setAnimationDuration(Integer.parseInt(parser.nextText()));
            }
            else if ("width".equals(name))
            {
               creativePart.setWidth(Integer.parseInt(parser.nextText()));
            }
            else if ("height".equals(name))
            {
               creativePart.setHeight(Integer.parseInt(parser.nextText()));
            }
            else if ("scale-to-fit".equals(name))
            {
               creativePart.setScaleToFit(getBoolean(parser.nextText()));
            }
            else if ("tracking-url".equals(name))
            {
               creativePart.setTrackingURL(parser.nextText());
            }
            else if ("move".equals(name))
            {
               creativePart.setTakeOverMoveOrientation(Integer.parseInt(parser.nextText()));
            }
            else if ("x".equals(name))
            {
               creativePart.setX(Integer.parseInt(parser.nextText()));
            }
            else if ("y".equals(name))
            {
               creativePart.setY(Integer.parseInt(parser.nextText()));
            }
            else if("transparent".equals(name))
            {
               creativePart.setTransparenceWebView(Boolean.parseBoolean(parser.nextText()));
            }
         }
         // This test comes after the start-tag branch, so the part is returned on its own end tag
         // and the caller's loop resumes after it.
         if ("creative-part".equals(name) && eventType == XmlPullParser.END_TAG)
         {
            return creativePart;
         }
         eventType = parser.next();
      }
      return null;
   }

   @Override
   public void parse(byte[] byteArray, int width) throws XmlPullParserException, IOException
   {
      init(byteArray);
      advertising.setByteContent(byteArray);
      int eventType;
      String name;
      String attrName;
      boolean inCompanion = false;

      // TreeMap keeps widths in ascending order, which the selection after the walk relies on; a
      // repeated width keeps only the last URL.
      Map<Integer, String> vUrlMap = new TreeMap<Integer, String>();
      CreativePart creativePart = new CreativePart();
      // This part is added empty, and nothing in the walk fills it.
      advertising.addCreativePart(creativePart);
      SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
      Date date = new Date();
      long backJackpot = date.getTime();
      backJackpot = backJackpot + (60 * 60 * 1000);
      date.setTime(backJackpot);
      // The end date is one hour after the current time, formatted in the default time zone, so a
      // parse at 14:05:00 gives 15:05:00 in the time field.
      advertising.setEndDeliveryDate(dateFormat.format(date));
      advertising.setVideoRoll(true);
      eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
         name = parser.getName();
         if (eventType == XmlPullParser.END_TAG)
         {
            if ("Companion".equals(name))
            {
               inCompanion = false;
            }
         }
         else if (eventType == XmlPullParser.START_TAG)
         {
            if ("AdTitle".equals(name))
            {
               String pos = parser.nextText();
               // The match is case-sensitive; titles without Post leave the placement unset.
               if (pos.contains("Post"))
               {
                  advertising.setPlacement("1");
               }
            }
            else if ("Tracking".equals(name))
            {
               // inCompanion follows the Companion start and end tags; inside a companion each
               // Tracking goes to the ctrack URL, and a later one replaces an earlier one.
               if (!inCompanion)
               {
                  // The event is read from the first attribute by position, not by name.
                  attrName = parser.getAttributeValue(0);
                  if ("start".equals(attrName))
                  {
                     // Tracking and click URLs are stripped of carriage returns, line feeds and
                     // every space.
                     advertising.setStartUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
                  }
                  else if ("firstQuartile".equals(attrName))
                  {
                     advertising.setQuarterUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
                  }
                  else if ("midpoint".equals(attrName))
                  {
                     advertising.setMidtimeUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
                  }
                  else if ("thirdQuartile".equals(attrName))
                  {
                     advertising.setThirdquarterUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
                  }
                  else if ("complete".equals(attrName))
                  {
                     advertising.setCompleteUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
                  }
               }
               else
               {
                  advertising.setCtrackUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
               }
            }
            else if ("ClickThrough".equals(name))
            {
               advertising.setCtUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
            }
            else if ("MediaFile".equals(name))
            {
               // A missing or non-numeric width attribute throws NumberFormatException out of
               // parse.
               vUrlMap.put(Integer.valueOf(parser.getAttributeValue(parser.getNamespace(), "width")), parser.nextText()
                        .replaceAll("\\r|\\n| ", ""));
            }
            else if ("CompanionClickThrough".equals(name))
            {
               // Set only while the ClickThrough URL is still empty, so the result depends on tag
               // order; a later StaticResource overwrites cUrl regardless.
               if (advertising.getCtUrl().equals(""))
               {
                  advertising.setcUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
               }
            }
            else if ("StaticResource".equals(name))
            {
               advertising.setcUrl(parser.nextText().replaceAll("\\r|\\n| ", ""));
            }
            else if ("HTMLResource".equals(name))
            {
               // Unlike the URLs, HTML keeps its inner spaces: only line breaks are removed and
               // the ends trimmed.
               advertising.setChtmlUrl(parser.nextText().replaceAll("\\r|\\n", "").trim());
            }
            else if ("Companion".equals(name))
            {
               inCompanion = true;
            }
            else if ("Duration".equals(name))
            {
               advertising.setDuration(parser.nextText().replaceAll("\\r|\\n", "").trim());
            }
            else if ("tmax".equals(name))
            {
               try
               {
                  String timestring = parser.nextText().replaceAll("\\r|\\n", "");
                  Integer time = Integer.parseInt(timestring.trim());
                  advertising.setFullscreenMaxTime(time);
               }
               catch (NumberFormatException nfEx)
               {
                  Log.e("AdvertisingParser",
                           "Error parsing the xml file, tried to retrieve a maxtime (tmax)"
                                    + " and failed to parse the string to integer");
               }
            }
         }

         eventType = parser.next();
      }

      // baseVidW is raised before the inner test, so that test always holds. Widths come in
      // ascending order, so vUrl ends as the widest entry narrower than width; if none is
      // narrower, the narrowest entry, the first, is set.
      int baseVidW = 0;
      if (vUrlMap.size() > 1)
      {
         for (Map.Entry<Integer, String> entry : vUrlMap.entrySet())
         {
            if (baseVidW < entry.getKey().intValue())
            {
               baseVidW = entry.getKey().intValue();
            }

            // With widths 320, 640 and 1280 and a width of 800, 320 and then 640 are set, and 1280
            // fails both tests, so vUrl ends as the 640 URL.
            if ((width) > entry.getKey().intValue() || advertising.getvUrl().equals(""))
            {
               if (entry.getKey().intValue() <= baseVidW)
               {
                  advertising.setvUrl(entry.getValue());
               }
            }
         }
      }
      else
      {
         // A single entry is used whatever its width; an empty map leaves vUrl as it was.
         for (Map.Entry<Integer, String> entry : vUrlMap.entrySet())
         {
            advertising.setvUrl(entry.getValue());
         }
      }

   }

   public Advertising getAdvertising()
   {
      // The sub type is applied on each retrieval, not during parsing.
      advertising.setAdSubType(subType);
      return advertising;
   }

   /**
    * Only true, in any letter case, gives true; any other text gives false.
    */
   private boolean getBoolean(String boolean_text)
   {
      if (boolean_text.equalsIgnoreCase("true"))
      {
         return true;
      }
      else if (boolean_text.equalsIgnoreCase("false"))
      {
         return false;
      }
      return false;
   }

}
