/*
 * Schedules a job for the component named in an Intent and gives each component class a job id
 * that stays the same for the life of the singleton. scheduleJob first rejects old platform levels
 * and missing input. It then looks up or allocates the id under a private lock. Finally it builds
 * a JobInfo and passes it, together with the Intent, to a scheduler method reached through
 * reflection.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class JobDispatcher {
   private static JobDispatcher instance;
   /**
    * Maps a component class name to its job id. The allocation loop keeps the values distinct, so
    * two components cannot share an id.
    */
   private final Map<String, Integer> jobIds = new HashMap<>();
   private final Object lock = new Object();

   private JobDispatcher() {
   }

   public static synchronized JobDispatcher getInstance() {
      if(instance == null) {
         instance = new JobDispatcher();
      }

      return instance;
   }

   /**
    * Returns false below API 26, for a null context, or for an intent without a component. Returns
    * true once the reflective call returns without throwing; the value that call returns is
    * ignored.
    */
   public final boolean scheduleJob(Context context, Intent intent) {
      if(Build.VERSION.SDK_INT < 26) {
         return false;
      } else if(context == null) {
         return false;
      } else if(intent != null && intent.getComponent() != null) {
         String className = intent.getComponent().getClassName();
         int jobId;
         // Reuse the id already given to this component, or pick one not in use yet
         synchronized(this.lock) {
            if(this.jobIds.containsKey(className)) {
               jobId = this.jobIds.get(className).intValue();
            } else {
               // Keeps drawing random ids until one is not already held by another component.
               do {
                  jobId = RandomUtil.getRandomInt(9);
               } while(this.jobIds.values().contains(jobId));

               this.jobIds.put(className, jobId);
            }
         }

         try {
            JobScheduler scheduler = (JobScheduler)context.getSystemService(StringDecoder.decode("").intern());
            // A zero override deadline lets the scheduler run the job without waiting for any
            // other constraint.
            JobInfo jobInfo = (new JobInfo.Builder(jobId, intent.getComponent())).setOverrideDeadline(0L).build();
            // The intent is wrapped in a reflectively loaded class and handed to a reflectively looked-up scheduler method
            Class wrapperClass = Class.forName(StringDecoder.decode("").intern());
            Object wrapper = wrapperClass.getConstructor(new Class[]{Intent.class}).newInstance(new Object[]{intent});
            JobScheduler.class.getDeclaredMethod(StringDecoder.decode("").intern(), new Class[]{JobInfo.class, wrapperClass}).invoke(scheduler, new Object[]{jobInfo, wrapper});
            return true;
         } catch (Throwable error) {
            error.printStackTrace();
            return false;
         }
      } else {
         return false;
      }
   }
}
