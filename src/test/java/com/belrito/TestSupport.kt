package com.belrito

import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object TestSupport {
    /** WorkManager keeps its instance in statics across tests: let its running work end, close its database and forget it. */
    fun resetWorkManager() {
        val manager = WorkManagerImpl.getInstance() ?: return
        val running = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.RUNNING)).build()
        repeat(100) { if (manager.getWorkInfos(running).get().isNotEmpty()) Thread.sleep(20) }
        val idle = CountDownLatch(1)
        manager.workTaskExecutor.backgroundExecutor.execute { idle.countDown() }
        idle.await(10, TimeUnit.SECONDS)
        manager.workDatabase.close()
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
