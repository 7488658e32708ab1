/*
 * Opens the HTTP connection for a DownloadTask on whichever thread runs it, then hands the
 * still-open response to a Listener. run() checks the network type first. connect() then sends GET
 * requests through NetTool and follows 302 redirects, and run() checks content length and
 * Accept-Ranges before calling onConnected. pause() and cancel() only write the volatile state
 * from another thread; the running thread sees it at checkState() calls and turns it into a 103 or
 * 104 exception. A DownloadException caught in run() shuts down the current task code, and only
 * codes other than 103 and 104 reach onError.
 */
package com.ixtavio.cmn.func.download.connect;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.cmn.an.net.NetRequest;
import com.ixtavio.cmn.an.net.NetResponse;
import com.ixtavio.cmn.an.net.NetTool;
import com.ixtavio.cmn.an.util.StringTool;
import com.ixtavio.cmn.func.download.DownloadTask;
import com.ixtavio.cmn.func.download.exception.DownloadException;
import com.ixtavio.cmn.func.download.network.NetworkMonitor;

import java.util.Iterator;
import java.util.Map;

public final class ConnectRunnable implements Runnable {
   private final DownloadTask task;
   private final Listener listener;
   private Context context;
   // 103 = paused, 104 = canceled, 106 = failed
   private volatile int state;
   private static final int MAX_REDIRECTS = 20;
   /**
    * Package-visible; holds the thread running run(), recorded only after both network checks have
    * passed.
    */
   Thread thread;
   /**
    * NetTool's identifier for the current request; connect() replaces it on each attempt, so the
    * shutDown in run()'s catch targets the latest one issued.
    */
   private long mTaskCode;

   public ConnectRunnable(Context context, DownloadTask task, Listener listener) {
      this.context = context;
      this.task = task;
      this.listener = listener;
   }

   /**
    * Builds a plain GET for a redirect target; when the builder throws, the failure is logged and
    * null is returned.
    */
   private static NetRequest buildRequest(String url) {
      NetRequest.Builder builder = new NetRequest.Builder().setUrl(url).setHttpMethod("GET");

      try {
         return builder.build();
      } catch (Exception e) {
         LogUtil.warn("ConnectRunnable", "getNetRequest fail", e);
         return null;
      }
   }

   /**
    * Follows only 302 redirects, at most 20, each with a fresh task code after shutting down the
    * previous one. 200 and 206 return with the connection still open so the listener can read
    * the body. Any other code shuts it down and fails with 20006.
    */
   private NetResponse connect(NetRequest request) throws DownloadException {
      NetResponse netResponse = null;
      int redirects = 0;

      while(true) {
         this.mTaskCode = NetTool.generateTaskCode();
         LogUtil.debug("ConnectRunnable", "mTaskCode=" + this.mTaskCode + ",savePath=" + this.task.savePath);

         try {
            LogUtil.debug("ConnectRunnable", "connect excute start " + this.task.savePath);
            netResponse = NetTool.execute(this.context, this.mTaskCode, request);
            LogUtil.debug("ConnectRunnable", "connect excute end ");
         } catch (Exception e) {
            // Checking state here reports a pause or cancel made during the request as 103 or 104
            // instead of a network error.
            this.checkState();
            throw new DownloadException(20001, "network error", e);
         }

         if(netResponse == null) {
            LogUtil.debug("ConnectRunnable", "netResponse null");
            this.checkState();
            throw new DownloadException(20003, "no response");
         }

         int code = netResponse.code;
         LogUtil.debug("ConnectRunnable", "netResponse.code=" + code);
         if(code != 302) {
            if(code != 200 && code != 206) {
               NetTool.shutDown(this.mTaskCode);
               throw new DownloadException(20006, "response code" + code);
            }

            return netResponse;
         }

         // follow the redirect with a new request
         NetTool.shutDown(this.mTaskCode);
         // Counted after the 302 is shut down: the 21st consecutive 302 raises redirects to 21,
         // which exceeds 20 and ends the loop with code 106.
         if(++redirects > MAX_REDIRECTS) {
            throw new DownloadException(106, "too many redirects");
         }
         String location = getHeader(netResponse.headers, "Location");
         if(TextUtils.isEmpty(location)) {
            throw new DownloadException(106, "jump url is empty");
         }

         LogUtil.debug("ConnectRunnable", "Location=" + location);
         request = buildRequest(location);
      }
   }

   /**
    * Tries an exact map lookup first, then a case-insensitive scan of the keys; an exact match
    * with an empty value also triggers the scan. Returns null for an empty key, a null or empty
    * map, or no matching name.
    */
   private static String getHeader(Map<String, String> header, String key) {
      String value = null;
      if(!TextUtils.isEmpty(key) && header != null && !header.isEmpty()) {
         String matched = header.get(key);
         if(TextUtils.isEmpty(matched)) {
            // fall back to a case-insensitive lookup
            Iterator<String> iterator = header.keySet().iterator();

            while(iterator.hasNext()) {
               String next = iterator.next();
               LogUtil.debug("ConnectRunnable", "next=" + next);
               if(key.equalsIgnoreCase(next)) {
                  value = header.get(next);
                  break;
               }
            }
         } else {
            value = matched;
            LogUtil.debug("ConnectRunnable", "key match");
         }
      }

      return value;
   }

   private boolean isPaused() {
      return this.state == 103;
   }

   private boolean isCanceled() {
      return this.state == 104;
   }

   /**
    * Called only at fixed points, so a pause or cancel takes effect at the next of these checks,
    * not at once; any other state value passes without an exception.
    */
   private void checkState() throws DownloadException {
      if(this.isCanceled()) {
         throw new DownloadException(104, "Connection Canceled!");
      } else if(this.isPaused()) {
         throw new DownloadException(103, "Connection Paused!");
      }
   }

   public final void pause() {
      LogUtil.debug("ConnectRunnable", "pause");
      this.state = 103;
   }

   public final void cancel() {
      LogUtil.debug("ConnectRunnable", "cancel");
      this.state = 104;
   }

   @Override
   public final void run() {
      LogUtil.debug("ConnectRunnable", "connect thread start");

      try {
         LogUtil.debug("ConnectRunnable", "checkEnvironment()");
         int networkType = NetworkMonitor.getInstance().getNetType();
         // As the log messages state, -1 means no network and 0 a mobile network, and a mobile
         // network is refused unless the task allows mobile downloads.
         if(networkType == -1) {
            LogUtil.debug("ConnectRunnable", "当前无网络");
            throw new DownloadException(20001, "network error");
         }

         if(networkType == 0 && !this.task.allowMobileNetwork) {
            LogUtil.debug("ConnectRunnable", "当前为移动网络但任务不支持移动网络下载");
            throw new DownloadException(20002, "not support mobile network");
         }

         this.thread = Thread.currentThread();
         this.checkState();
         NetResponse response = null;
         long contentLength = 0L;
         response = this.connect(this.task.request);
         this.task.cache = null;
         if(response != null) {
            contentLength = response.contentLength;
         }

         // A null response leaves contentLength at 0, so a missing length and a non-positive
         // length both fail with 20005.
         if(contentLength <= 0L) {
            throw new DownloadException(20005, "file length error");
         }

         LogUtil.debug("ConnectRunnable", "download contentLength=" + contentLength);
         String acceptRanges = "";
         Map<String, String> headers;
         if((headers = response.headers) != null && headers.size() > 0) {
            // This is an exact-key lookup, unlike getHeader, so with a case-sensitive map a name
            // stored in another case yields null and ranges count as unsupported.
            acceptRanges = headers.get("Accept-Ranges");
         }

         LogUtil.debug("ConnectRunnable", "download acceptRange=" + (acceptRanges != null?acceptRanges:""));
         // Last check before the listener takes the open response; a pause or cancel seen here
         // makes the catch shut it down instead.
         this.checkState();
         boolean supportRanges;
         // Any non-empty Accept-Ranges value other than "none" marks the response as supporting
         // ranges. A missing header counts as no support.
         if(!StringTool.isNullOrEmpty(acceptRanges) && !"none".equalsIgnoreCase(acceptRanges.trim())) {
            supportRanges = true;
            this.listener.onConnected(this.mTaskCode, contentLength, supportRanges, response);
         } else {
            supportRanges = false;
            this.listener.onConnected(this.mTaskCode, contentLength, supportRanges, response);
         }
      } catch (DownloadException e) {
         // Shuts down the latest request whatever the error, so a response that was opened but
         // rejected, or dropped on pause, is not left open.
         NetTool.shutDown(this.mTaskCode);
         LogUtil.debug("ConnectRunnable", "shutdown mTaskCode=" + this.mTaskCode + ",savePath=" + this.task.savePath);
         // Pause and cancel end silently with state set to the matching code. Every other code
         // sets state to 106 and reports the exception to the listener while holding the
         // listener's monitor.
         switch(e.getCode()) {
         case 103:
            synchronized(this.listener) {
               this.state = 103;
               return;
            }
         case 104:
            synchronized(this.listener) {
               this.state = 104;
               return;
            }
         default:
            synchronized(this.listener) {
               this.state = 106;
               if(this.listener != null) {
                  this.listener.onError(e);
               }
            }
         }
      }

   }

   /**
    * Receives the outcome of run(): onConnected gets the task code and the open response to read
    * the body from, and onError gets any failure except a pause or cancel; at most one of the two
    * is called per run.
    */
   public interface Listener {
      void onConnected(long taskCode, long contentLength, boolean supportRanges, NetResponse response);

      void onError(DownloadException error);
   }
}
