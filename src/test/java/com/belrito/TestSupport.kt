package com.belrito

import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object TestSupport {
    /** WorkManager keeps its instance in statics across tests: let its work end, close its database and forget it. */
    fun resetWorkManager() {
        val manager = WorkManagerImpl.getInstance() ?: return
        val idle = CountDownLatch(1)
        manager.workTaskExecutor.backgroundExecutor.execute { idle.countDown() }
        idle.await(10, TimeUnit.SECONDS)
        manager.workDatabase.close()
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}
