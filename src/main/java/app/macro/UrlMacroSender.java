/*
 * Expands placeholder macros in a URL with device values and sends it as an HTTP GET on a
 * five-thread pool. sendWithAgent queues a MacroSendTask, whose run calls replaceMacros on a
 * worker thread and then hands the expanded URL and optional headers to HttpClient. replaceMacros
 * caches MAC, IMEI, OAID and Android ID in the static fields below and reuses them; IP and
 * timestamp are read on every call.
 */
package app.macro;

import android.content.Context;
import android.net.NetworkInfo;

import app.util3.FileUtils2;
import app.util3.HttpClient;
import app.util3.NetworkUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlMacroSender {
   /**
    * Each cached value stays null until its lookup succeeds, so a failed lookup is tried again on
    * the next call; mac, mac1, imei and androidIdMd5 hold MD5 digests, oaid and androidId the raw
    * values.
    */
   public static String mac;
   public static String mac1;
   public static String imei;
   public static String oaid;
   public static String androidIdMd5;
   public static String androidId;
   // 16-byte key, placeholder value
   public static final byte[] keyBytes = new byte[16];
   private static final Object lock = new Object();
   private static final ExecutorService executor = Executors.newFixedThreadPool(5);

   // Fills the __XXX__ placeholders of a URL with device values (hashed where the code hashes them).
   public static String replaceMacros(Context context, String url) {
      try {
         if(url != null) {
            url = url.replace("__OS__", "0");
            String encGps;
            // Both MAC forms come from one lookup: mac digests the raw address and mac1 digests
            // its transformMac form.
            if(mac == null || mac1 == null) {
               encGps = FileUtils2.getMacAddress(context);
               if(encGps != null) {
                  String newMac = FileUtils2.transformMac(encGps);
                  mac = FileUtils2.digest("MD5", encGps);
                  mac1 = FileUtils2.digest("MD5", newMac);
               }
            }

            if(mac != null) {
               url = url.replace("__MAC__", mac);
            }

            if(mac1 != null) {
               url = url.replace("__MAC1__", mac1);
            }

            // The local is reused for each raw value in turn; the IP is read fresh on every call
            // and inserted unhashed.
            encGps = FileUtils2.getIpAddress();
            if(encGps != null) {
               url = url.replace("__IP__", encGps);
            }

            if(imei == null) {
               encGps = FileUtils2.getImei(context);
               if(encGps != null) {
                  imei = FileUtils2.digest("MD5", encGps);
               }
            }

            if(imei != null) {
               url = url.replace("__IMEI__", imei);
            }

            if(oaid == null) {
               oaid = FileUtils2.getOaid();
            }

            if(oaid != null) {
               url = url.replace("__OAID__", oaid);
            }

            // __ANDROIDID__ gets the MD5 of the Android ID and __ANDROIDID1__ the raw ID.
            if(androidIdMd5 == null || androidId == null) {
               androidId = encGps = FileUtils2.getAndroidId(context);
               if(encGps != null) {
                  androidIdMd5 = FileUtils2.digest("MD5", encGps);
               }
            }

            if(androidIdMd5 != null) {
               url = url.replace("__ANDROIDID__", androidIdMd5);
            }

            if(androidId != null) {
               url = url.replace("__ANDROIDID1__", androidId);
            }

            url = url.replace("__UA__", urlEncode(getUserAgent(context)));
            // __TS__ becomes the current time in milliseconds since the epoch, as a decimal
            // string.
            url = url.replace("__TS__", "" + System.currentTimeMillis());
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return url;
   }

   public static String getUserAgent(Context context) {
      String ua = FileUtils2.getDefaultUserAgent(context);
      if(ua == null) {
         return null;
      } else {
         String suffix = getUaSuffix(context);
         if(suffix != null) {
            ua = ua + " " + suffix;
         }

         return ua;
      }
   }

   // 0 = none/unknown, 1 = wifi, 2..5 = mobile network generations
   public static int getNetworkType(Context context) {
      int networkType = 0;
      NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
      if(info != null) {
         // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI; subtypes are
         // TelephonyManager network-type codes, so subtype 13 gives 4 and 20 gives 5, while
         // unlisted subtypes and other types stay 0.
         switch(info.getType()) {
         case 0:
            switch(info.getSubtype()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
               networkType = 2;
               break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
            case 17:
               networkType = 3;
               break;
            case 13:
            case 15:
               networkType = 4;
               break;
            case 20:
               networkType = 5;
            }
            break;
         case 1:
            networkType = 1;
         }
      }

      return networkType;
   }

   public static String getUaSuffix(Context context) {
      // Always null, so getUserAgent returns the default agent unchanged.
      return null;
   }

   private static void execute(Runnable r) {
      synchronized(lock) {
         executor.execute(r);
      }
   }

   public static String urlEncode(String url) {
      if(url != null) {
         try {
            // Form encoding: for example "Mozilla/5.0 (Linux" becomes "Mozilla%2F5.0+%28Linux";
            // null input or an encoding failure gives null.
            return URLEncoder.encode(url, "UTF-8");
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   public static void sendWithDefaultAgent(Context context, String url) {
      String ua = getUserAgent(context);
      sendWithAgent(context, url, ua);
   }

   public static void sendWithAgent(Context context, String url, String ua) {
      // A null context or a null or empty URL is dropped without any request.
      if(context != null && url != null && url.length() > 0) {
         execute(new UrlMacroSender.MacroSendTask(context, url, ua));
      }

   }

   private static class MacroSendTask implements Runnable {
      private Context appContext;
      private String url;
      private String userAgent;

      public MacroSendTask(Context context, String requestUrl, String ua) {
         // Only the application context is kept, so a queued task does not hold on to an activity.
         this.appContext = context.getApplicationContext();
         this.url = requestUrl;
         this.userAgent = ua;
      }

      @Override
      public void run() {
         // Macros are expanded when the task runs, so __TS__ reflects send time rather than queue
         // time.
         String requestUrl = UrlMacroSender.replaceMacros(this.appContext, this.url);
         HashMap<String, String> header = null;
         if(this.userAgent != null) {
            header = new HashMap<>();
            header.put("User-Agent", this.userAgent);
            header.put("Accept-Charset", "UTF-8");
         }

         HttpClient cli = new HttpClient();
         cli.get(requestUrl, header);
         cli.execute();
      }
   }

}
