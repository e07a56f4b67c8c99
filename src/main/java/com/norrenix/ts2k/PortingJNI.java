/*
 * Builds a device identifier from a fixed fallback chain of sources: IMEI, build serial, the
 * ro.serialno property, the CPU serial in /proc/cpuinfo, Wi-Fi MAC, then Android ID. Each source
 * returns null when unavailable, and getIdentifier moves on to the next. Init must be called
 * first, because the IMEI, MAC and Android ID lookups read the shared static context.
 */
package com.norrenix.ts2k;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.lang.reflect.Method;

public class PortingJNI {

    /**
     * Set only by Init; getIMEI and getMac catch the failure when it is null, but getAndroidID
     * does not.
     */
    private static Context currentContext = null;
    
  public static void Init(Context context)
  {
      currentContext = context;
  }
  public static String getMac()
  {
      try
      {
          WifiManager wifiMgr = (WifiManager) currentContext.getSystemService(Context.WIFI_SERVICE);
          String mac = wifiMgr.getConnectionInfo().getMacAddress();
          if (mac != null && mac.length() > 0) {
              Log.i("PortingJNI","getMac"+mac);
              return mac;
          }
      }
      catch(Exception e)
      {
          Log.w("TAG", "Error in getMac"+e.toString());
      }
      return "00:00:00:00:00:00";

  }

  /**
   * Takes the first non-null result in the fixed order shown.
   */
  public static String getIdentifier()
  {

      String s = getIMEI();

      if( s == null) s = getSerial();

      if( s == null) s = getSerialNo();

      if( s == null) s = getCPUSerial();

      if( s == null) s = getMac();

      if( s == null) s = getAndroidID();

      return s;
  }

    /**
     * Returns null when the ID is empty or when any exception occurs, including a missing phone
     * permission or a null manager.
     */
    public static String getIMEI() 
    {
        try 
        {
            TelephonyManager deviceInfo = (TelephonyManager)currentContext.getSystemService(Context.TELEPHONY_SERVICE);
            String Imei = deviceInfo.getDeviceId();

            if( Imei.length() > 0 )
            {
                Log.i("PortingJNI","getIMEI"+Imei);
                return Imei;
            }
        }
        catch(Exception ex) {
        }

        return null;
    }

    public static String getSerial()
    {
        String serial = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            serial = Build.SERIAL;
        }

        // Below Gingerbread serial stays null, which is not "unknown", so null is returned without
        // logging.
        if( !"unknown".equals(serial) )
        {
            Log.i("PortingJNI","getSerial"+serial);
        }else
            serial = null;

        return serial;
    }

    public static String getSerialNo()
    {
        String serial;

        try
        {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // SystemProperties is reached through reflection; the get method is static, so the
            // receiver passed to invoke is ignored.
            Method get = c.getMethod("get", String.class);

            serial = (String)get.invoke(c, "ro.serialno");

            // Empty or "unknown" values give null, as does any reflection failure caught below.
            if (serial.length() > 0 && !"unknown".equals(serial) )
            {
                Log.i("PortingJNI","getSerialNo"+serial);
                return serial;
            }
        }catch(Exception ex) {
        }

        return null;
    }

    public static String getCPUSerial() {

        String strCPU = null;
        Process process = null;
        try {
            //read CPU info
            String[] cpuInfo = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder pb = new ProcessBuilder( cpuInfo );
            //Starts a new process using the attributes of this process builder
            process = pb.start( );

            InputStream in = process.getInputStream();

            //get the output stream of the process and
            //convert to back to string
            byte[] re = new byte[1024];
            int len;
            // Each read of up to 1024 bytes is split on newlines and colons, so "Serial\t\t:
            // 00000000abcd" yields "Serial\t\t" and " 00000000abcd"; matching is done per read.
            while ( ( len = in.read( re ) ) != -1 ) {
                String contents = new String( re, 0, len );
                String[] strArray = contents.split( "\n|:" );

                for ( int i = 0; i < strArray.length; i++ ){

                    // The key is trimmed before comparison, but the returned value is not, so it
                    // keeps its leading space; values consisting only of zeros and whitespace are
                    // skipped.
                    if ( strArray[ i ].trim( ).equals( "Serial" ) && i + 1 < strArray.length && strArray[ i + 1 ] != null && !strArray[i+1].replace("0", "").trim().equals("") ) {
                        Log.i("PortingJNI","getCPUSerial"+strArray[ i + 1 ]);
                        strCPU = strArray[ i + 1 ] ;

                        return strCPU;
                    }
                }
            }
            in.close();
        }
        catch ( Exception ex ) {
            ex.printStackTrace( );
        }
        finally {
            // Also closes the process's streams.
            if ( process != null ) process.destroy( );
        }
        Log.i("PortingJNI","getCPUSerial"+strCPU );

        return strCPU;
    }
    public static String getAndroidID()
    {
        String ANDROID_ID = Settings.Secure.getString(currentContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // An empty ID is turned into null, so the chain can treat it as unavailable.
        if (ANDROID_ID.length() > 0) {
            Log.i("PortingJNI","getAndroidID"+ANDROID_ID);
        }else
            ANDROID_ID = null;

        return ANDROID_ID;
    }
  
}
