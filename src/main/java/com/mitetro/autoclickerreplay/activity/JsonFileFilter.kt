package com.mitetro.autoclickerreplay.activity

import java.io.File
import java.io.FilenameFilter

/**
 * Passes only .json files whose names do not start with PersistedInstallation.
 */
internal object JsonFileFilter : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
        return if (dir.length() > 0) {
            // matches() needs the whole name, so "a.json" passes and
            // "PersistedInstallation.x.json" fails.
            name.matches(Regex("(?!PersistedInstallation).+\\.json"))
        } else false
    }
}
