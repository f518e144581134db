/*
 * Records timestamps from SystemClock.elapsedRealtime as labelled splits, and logs the time
 * between each split and the one before it under the given tag.
 */
package com.elnovel.common.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public class TimingLogger {
   private static final String LOG_TAG = TimingLogger.class.getSimpleName();
   private static final String LOG_FORMAT = "[%s] %s";

   ArrayList<Long> mSplits;
   ArrayList<String> mSplitLabels;
   private String mTag;

   public TimingLogger(String tag) {
      mTag = tag;
      reset();
   }

   public void reset() {
      if (mSplits == null) {
         mSplits = new ArrayList<Long>();
         mSplitLabels = new ArrayList<String>();
      } else {
         mSplits.clear();
         mSplitLabels.clear();
      }
      // A split with a null label marks the start time, so the first logged duration is measured
      // from construction or from the last reset.
      addSplit(null);
   }

   public void addSplit(String splitLabel) {
      long now = SystemClock.elapsedRealtime();
      mSplits.add(now);
      mSplitLabels.add(splitLabel);
   }

   public void addSplitAndDumpToLog(String splitLabel) {
      long now = SystemClock.elapsedRealtime();
      mSplits.add(now);
      mSplitLabels.add(splitLabel);
      dumpToLog();
   }

   /**
    * Splits at 100, 150 and 400 ms labelled null, a and b log "a : 50 ms" and then "b : 250 ms".
    * The first split's label is never printed.
    */
   public void dumpToLog() {
      long previousSplit = mSplits.get(0);
      for(int i=1; i<mSplits.size(); i++) {
         long split = mSplits.get(i);
         String splitLabel = mSplitLabels.get(i);
         long duration = split - previousSplit;
         Log.d(LOG_TAG, String.format(LOG_FORMAT, mTag, splitLabel + " : " + duration  + " ms"));
         previousSplit = split;
      }
   }
}
