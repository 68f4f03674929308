package com.belrito.base.util

/** Marks a fragment that a screen hosts as its content. */
annotation class FragmentFunction
