package io.realm

import model.Integration

/** Whether the push event integration is on. */
object m1_2 {
    @JvmStatic
    fun b() = Integration.isActive("pushevents")
}
