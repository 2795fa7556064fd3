/*
 * Wraps one GenerationRecord as a suspend block that, when run in a scope, calls its queryStatus.
 */
package com.cydetro.ralnerix.ui.generate

import com.cydetro.ralnerix.room.GenerationRecord
import kotlinx.coroutines.CoroutineScope

class CardLoadCoroutine(private val record: GenerationRecord) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        record.queryStatus()
    }
}
