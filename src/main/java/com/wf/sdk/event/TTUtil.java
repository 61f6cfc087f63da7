/*
 * Date-window checks against the first-init time that TouTiaoEventWFSDK stores under its public
 * TTFirstActiveTime preference key. Both public checks build on checkinDayByCount and report "not
 * inside" when no time is stored.
 */
package com.wf.sdk.event;

import android.content.Context;

import com.wf.sdk.utils.WFLogUtil;
import com.wf.sdk.utils.fileutil.WFSPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TTUtil {

    private static final String TAG = TTUtil.class.getSimpleName();

    /**
     * Returns true while the current time is before 00:00 of the day that lies `day` days after
     * the stored first-init day. With day=30 and a first init at 10:00 on day 0, it stays true
     * until the start of day 30.
     */
    public static boolean checkinDayByCount(Context context ,int day) {
        WFLogUtil.iT(TAG, "checkin7Day");
        long tTFirstActiveTime = WFSPUtil.getLong(context, TouTiaoEventWFSDK.TTFirstActiveTime, 0l);
        // 一周的时间来判断是否是超过
        if (tTFirstActiveTime > 0) {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTimeInMillis(tTFirstActiveTime);
            // Calendar is lenient by default, so adding days past the end of the year rolls over
            // into the next year.
            calendarStart.set(Calendar.DAY_OF_YEAR, calendarStart.get(Calendar.DAY_OF_YEAR) + day);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.SECOND, 0);
            Date time = calendarStart.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formatStr = sdf.format(time);
            WFLogUtil.iT(TAG, "calendarStart:" + formatStr);

            Calendar calendarNow = Calendar.getInstance();
            long millis = calendarNow.getTimeInMillis();
            return millis < calendarStart.getTimeInMillis();
        }
        return false;
    }

    /**
     * @return 0不是，1是7天，2是30天
     */
    public static int checkSevenToThirtyDay(Context context) {
        //首先判断是否是7天
        if(checkinDayByCount(context, 7 )){
            return 1;
        }else {
            // This check runs only after the 7-day window has closed, so 2 means from the start of
            // day 7 until the start of day 30.
            if(checkinDayByCount(context, 30 )){
                return 2;
            }
        }
        // 0 covers both the time after day 30 and having no stored first-init time.
        return 0;
    }

    /**
     * @return 是否是30天内 ,返回true ；false是30天后；
     */
    public static boolean checkThirtyDay(Context context) {
        //判断是否是30天内,true是
        if(checkinDayByCount(context, 30 )){
            return true;
        }

        // Equivalent to checkinDayByCount(context, 30), so it is also false when no first-init
        // time is stored.
        return false;
    }


}
