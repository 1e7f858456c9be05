/*
 * Keeps a saved list of per-sender notification deadlines and one tagged delayed background job
 * that wakes at the earliest deadline. scheduleTimeout turns a relative delay into an absolute
 * deadline and appends it to the list in Storage. It replaces the job only when the new deadline
 * comes first. TimeoutWorker reports each expired entry to the MainController timeout notifier,
 * removes it, and enqueues a new job for the next deadline. Both sides hold the Storage companion
 * object's monitor around each load-modify-save.
 */
package com.belvinor.chat.presentation.controller.notification

import Qg.TimeoutInfo
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.Worker
import com.google.gson.Gson
import com.belvinor.chat.presentation.controller.MainController
import g5.DelayedWorkRequest
import g5.WorkScheduler
import java.util.concurrent.TimeUnit
import me.SecurePreferences
import nj.Clock
import nj.TimeValue
import wb.TypeCapture

class NotificationTimeout(context: Context) {
    companion object {
        /**
         * cancelWork finds every job this class enqueued by this tag.
         */
        private const val workerTag = "notification_timeout_worker"

        private fun enqueue(workManager: WorkScheduler, timeout: TimeValue) {
            val worker = DelayedWorkRequest
                .Builder(TimeoutWorker::class.java)
                .addTag(workerTag)
                .setInitialDelay(timeout.millis, TimeUnit.MILLISECONDS)
                .build()

            workManager.enqueue(worker)
        }
    }

    private val storage = Storage(context)
    private val workManager = WorkScheduler.getInstance(context)

    fun scheduleTimeout(senderId: Int, timeoutAfter: TimeValue) {
        val now = Clock.now()
        val timeoutInfo = TimeoutInfo(senderId, timeoutAfter.plus(now))

        // The worker locks the same monitor, so neither side can save over a list the other has
        // just changed.
        synchronized(Storage) {
            val infos = storage.loadTimeouts()

            // The worker is only replaced when no pending timeout fires before the new one
            val shouldRegisterWorker = infos
                .map { it.timeoutAt }
                .filter { it.compareTo(now) > 0 }
                .minByOrNull { it.millis }
                ?.compareTo(timeoutInfo.timeoutAt)
                .let { it == null || it > 0 }

            val updatedInfos = infos.toMutableList()
            updatedInfos.add(timeoutInfo)
            storage.saveTimeouts(updatedInfos)

            // Example: if a pending deadline is 10 s away and the new one is 5 s away, the
            // comparison is positive and the job is replaced. If the new one is 20 s away, the
            // existing job fires first and enqueues the next job itself.
            if (shouldRegisterWorker) {
                cancelWork()
                enqueue(workManager, timeoutAfter)
            }
        }
    }

    fun cancelWork() {
        workManager.cancelAllWorkByTag(workerTag)
    }

    /**
     * Emptying the list first means that a job which has already started finds nothing to report.
     */
    fun clearAll() {
        storage.saveTimeouts(emptyList())
        cancelWork()
    }

    class TimeoutWorker(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {
        override fun doWork(): Result {
            val context = applicationContext
            val storage = Storage(context)

            val now = Clock.now()

            synchronized(Storage) {
                val infos = storage.loadTimeouts().toMutableList()
                // Only deadlines strictly before now count. An entry equal to now stays in the
                // list and is rescheduled below.
                val outdated = infos.filter { now.compareTo(it.timeoutAt) > 0 }

                MainController.getInstance()
                    .timeoutNotifier
                    .let { notifier ->
                        outdated.forEach {
                            notifier.onTimeout(it.notificationId)
                        }
                    }

                if (outdated.isNotEmpty()) {
                    infos.removeAll(outdated)
                    storage.saveTimeouts(infos)
                }

                // Enqueues one job for the earliest remaining deadline, with the delay measured
                // from the same now used above. When the list is empty, no job is enqueued and the
                // chain stops.
                infos
                    .map { it.timeoutAt }
                    .minByOrNull { it.millis }
                    ?.let { enqueue(WorkScheduler.getInstance(applicationContext), it.minus(now)) }
            }

            return Result.success()
        }
    }

    /**
     * Stores the whole deadline list as a single JSON string under infoKey. Each instance opens
     * the same preferences.
     */
    class Storage(context: Context) {
        companion object {
            private const val prefsName = "f9f961f0-bf55-427b-abba-4d1159914e76"
            private const val prefsKey = "5cb13c4c-fde0-4b1c-8727-9fe3440cff04"

            private const val infoKey = "notification_timeout_info"
        }

        /**
         * Passed as the target type so Gson decodes the stored string into a list of TimeoutInfo.
         */
        private class InfoListTypeToken : TypeCapture<List<TimeoutInfo>>()

        private val prefs = SecurePreferences(context, prefsName, prefsKey)
        private val gson = Gson()

        fun loadTimeouts(): List<TimeoutInfo> {
            /**
             * A missing key falls back to the JSON of an empty list, and a null parse result also
             * becomes an empty list.
             */
            return prefs.getString(infoKey, gson.toJson(emptyList<TimeoutInfo>()))
                .let {
                    gson.fromJson<List<TimeoutInfo>?>(it, InfoListTypeToken().type)
                }
                ?: emptyList()
        }

        fun saveTimeouts(notificationTimeoutInfo: List<TimeoutInfo>) {
            prefs.putString(infoKey, gson.toJson(notificationTimeoutInfo))
        }
    }
}
