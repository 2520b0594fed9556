package com.mitetro.autoclickerreplay

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start: the app in its host, Robolectric, from the manifest's launcher intent.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val main = Host.launchMain().get()
        println("Scripts stub server: ${Host.server.baseUrl()}")
        val screen = Host.describe(main.window.decorView)
        screen.forEach(::println)
        assertTrue(screen.any { it.contains("| fab") })
    }
}
