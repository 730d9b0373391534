/*
 * Looks up the vendor name for a MAC prefix, first in a HashMap serialized to the app's private
 * vcache.ser file and otherwise by scanning the vendormacs raw XML resource. getVendor opens the
 * resource and hands the parser to parseXML, which checks the cache and writes each new result
 * back through setVendorCache, so later lookups for the same prefix skip the XML scan. Prefixes
 * that the XML lacks are cached as LOCAL,Inc.
 */
package com.Meldeto;

import android.content.Context;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class OUIAdapter
{
    private static LruCache vendorLruCache;
    private static int cacheSize = (1 << 22); // cache capacity, counted in characters of vendor names


    public OUIAdapter()
    {
        new LruCache(cacheSize)
        {
            @Override
            protected int sizeOf(Object key , Object value)
            {
                return  ((String)value).length();
            }

            private int sizeOf(String vendor )
            {
                return vendor.length();
            }

        };


    }
    public static String getVendor(String bssid , Context context) {
        try
        {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            InputStream in = context.getResources().openRawResource( context.getResources().getIdentifier("vendormacs", "raw", context.getPackageName()));
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in, null);
            String vendor = parseXML(parser,bssid,context);
            in.close();
            return vendor;
        }
        catch (XmlPullParserException parserException)
        {
            parserException.printStackTrace();
        }
        catch (IOException ioException )
        {
            ioException.printStackTrace();
        }


        // Parse and read failures are printed and reported as an empty vendor string.
        return "";
    }

    /**
     * Throws when the file is absent or cannot be read back as a HashMap; parseXML treats either
     * case as a cache miss.
     */
    public static HashMap getVendorCache(Context context) throws IOException, ClassNotFoundException
    {
        HashMap<String, String> cacheFile;
        // This is the same file setVendorCache writes through openFileOutput, which lives under
        // getFilesDir.
        // Both streams are closed even when the file cannot be deserialized.
        try (FileInputStream CacheStream =  new FileInputStream(context.getFilesDir() + "/vcache.ser");
             ObjectInputStream cacheObjectStream = new ObjectInputStream(CacheStream)) {
            cacheFile = (HashMap<String, String> ) cacheObjectStream.readObject();
        }


        return cacheFile;
    }

    private static String parseXML(XmlPullParser parser , String bssid, Context context) throws IOException, XmlPullParserException
    {
        int event;
        String text="";
        // Stays empty if the cache file cannot be read, so the first write then stores only the
        // new prefix.
        HashMap<String, String> cacheHashMap = new HashMap<String, String>();

        event = parser.getEventType();
        try {

            cacheHashMap = getVendorCache(context);
            // For a prefix missing from the map, get returns null and toString throws into the
            // catch below, which leaves text at its initial empty literal.
            text = cacheHashMap.get(bssid).toString();

        }
        catch (Exception e)
        {
            // no cache file or no cached vendor for this prefix yet

        }

        if (text== null || text == ""){

              while (event != XmlPullParser.END_DOCUMENT) {

                  switch (event) {

                      case XmlPullParser.START_TAG:

                          // The break leaves only the switch, so the scan still runs on to
                          // END_DOCUMENT after a match.
                          if (bssid.equalsIgnoreCase(parser.getAttributeValue(null, "mac_prefix"))) {
                              text = parser.getAttributeValue(null, "vendor_name");
                              // Each match rewrites the whole cache file through setVendorCache.
                              setVendorCache(bssid, text, cacheHashMap,context);

                              break;
                          }
                          break;
                  }

                  event = parser.next();

              }
        if (text == "" ){
            setVendorCache(bssid, "LOCAL,Inc.", cacheHashMap,context);
            text = "LOCAL,Inc.";
        }}



       return text;

    }




    public static void setVendorCache(String bssid, String vendorName, HashMap vendorHashMap, Context context)  throws IOException
    {
        FileOutputStream fos;

        // Changes the caller's map and then serializes all of it, replacing vcache.ser rather than
        // appending to it.
        vendorHashMap.put(bssid,vendorName);

        fos = context.openFileOutput("vcache.ser", Context.MODE_PRIVATE);

        ObjectOutputStream os = new ObjectOutputStream(fos);
        os.writeObject(vendorHashMap);
        os.close();


    }
}
