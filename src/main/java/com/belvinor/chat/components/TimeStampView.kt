/*
 * Shows a message time in one of three forms: the just_now string, the locale's time-of-day
 * format, or an MM.dd.yy date. setTimeStamp decides whether a stamp is from today by formatting it
 * and the current time with the shared DATE_FORMAT. It shows just_now within one minute.
 * setTimeStampOfDay and setRelativeTime use isToday and a window in milliseconds given by the
 * caller. A timestamp of Long.MIN_VALUE hides the view.
 */
package com.belvinor.chat.components

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeStampView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialTextView(
    context, attrs, defStyleAttr
) {

    companion object {
        private const val ONE_MINUTE_MILLIS = 60_000

        private const val DATE_PATTERN = "MM.dd.yy"

        /**
         * Shared by all instances. SimpleDateFormat is not thread-safe, so formatting must stay on
         * one thread. It uses the default time zone.
         */
        private val DATE_FORMAT = SimpleDateFormat(DATE_PATTERN, Locale.ROOT)
    }

    /**
     * Builds the half-open range from local midnight today to midnight tomorrow. At 15:00, for
     * example, 09:00 today is inside and 23:59 yesterday is outside.
     */
    fun isToday(timeStamp: Long): Boolean {
        val cal: Calendar = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val minDate = cal.let { cal.time }
        // Calendar.add rolls over month and year ends, so the upper bound is right on the last day
        // of a month.
        cal.add(Calendar.DATE, 1)
        val maxDate = cal.let { cal.time }
        return (minDate.time <= timeStamp) && (timeStamp < maxDate.time)
    }

    fun setRelativeTime(timeStamp: Long, timeFormatWindow: Int) {
        val now: Calendar = Calendar.getInstance()
        // The timestamp's day combined with the current time of day
        val timeToProcess: Calendar = Calendar.getInstance()
        timeToProcess.setTimeInMillis(timeStamp)
        timeToProcess.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND))
        timeToProcess.set(Calendar.SECOND, now.get(Calendar.SECOND))
        timeToProcess.set(Calendar.MINUTE, now.get(Calendar.MINUTE))
        timeToProcess.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
        // For a timestamp from today, this is the current moment, so nowTime minus timeStamp is
        // the message's age.
        val dt: Date = timeToProcess.time
        val nowTime: Long = dt.getTime()
        val timeText: String
        timeText =
            if (timeFormatWindow > 0 && isToday(timeStamp) && nowTime - timeStamp < timeFormatWindow) {
                getContext().getString(R.string.just_now)
            } else {
                android.text.format.DateFormat.getTimeFormat(getContext()).format(Date(timeStamp))
            }
        setText(timeText)
    }

    fun setTimeStamp(timeStamp: Long) {
        // Long.MIN_VALUE marks "no timestamp" and collapses the view.
        if (timeStamp > Long.MIN_VALUE) {
            setVisibility(VISIBLE)
            val dt = DATE_FORMAT.format(timeStamp)
            val now: String = DATE_FORMAT.format(System.currentTimeMillis())
            // Equal date strings mean the stamp is from today. A stamp 20 s old shows just_now,
            // one 3 h old shows its time of day, and one from yesterday shows its MM.dd.yy date.
            setText(
                if (dt == now)
                    if (System.currentTimeMillis() - timeStamp < ONE_MINUTE_MILLIS) context.getString(R.string.just_now) else android.text.format.DateFormat.getTimeFormat(
                        context
                    ).format(Date(timeStamp))
                else
                    dt
            )
        } else {
            setVisibility(GONE)
        }
    }


    fun setTimeStampOfDay(timestamp: Long) {
        setRelativeTime(timestamp, ONE_MINUTE_MILLIS)
    }
}
