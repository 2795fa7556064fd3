/*
 * Exercises the Room DAOs against an in-memory RalneRixDatabase. The train test checks that sync
 * follows the server list and that null inserts are dropped. The tag and voice test checks list
 * order, clearing and LIKE search on tag names. The last test checks record order, upsert
 * replacement and title search on separations.
 */
package com.cydetro.ralnerix.room

import androidx.room.Room
import entity.GenerationStatus
import entity.SeparationResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.CoverItem
import model.TagItem
import model.TrainStatusList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaoTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty database that
     * close() shuts afterwards.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RalneRixDatabase::class.java).build()

    @After
    fun close() = db.close()

    @Test
    fun trainSyncFollowsTheServerList() = runBlocking {
        val dao = db.trainDao()
        dao.insert(GenerationStatus("a", "A", createdAt = 1))
        dao.insert(GenerationStatus("b", "B", createdAt = 2))
        dao.insert(null)
        // With a null server list sync keeps the local rows, so both remain, newest createdAt
        // first: b (2) before a (1).
        dao.sync(dao.getAll(), null)
        assertEquals(listOf("b", "a"), dao.getAll().map { it.trainId })

        // The server list names only b, so a is removed and b now carries SUCCESS, which reads
        // back as isSucceeded true.
        dao.sync(dao.getAll(), TrainStatusList(listOf(GenerationStatus("b", "B", trainStatus = "SUCCESS", createdAt = 2))))
        val trains = dao.observeAll().first()
        assertEquals(listOf("b"), trains.map { it.trainId })
        assertEquals(true, trains[0].isSucceeded)
        dao.deleteTrain(trains[0])
        assertEquals(0, dao.getAll().size)
    }

    @Test
    fun tagsKeepServerOrderAndVoicesMatchTagsByLike() = runBlocking {
        db.tagDao().insertAll(listOf(TagItem("Rock", "2"), TagItem("Pop", "1")))
        // Rock comes before Pop although their second arguments are 2 and 1, so getAll does not
        // sort on that field.
        assertEquals(listOf("Rock", "Pop"), db.tagDao().getAll().map { it.name })
        db.tagDao().clear()
        assertEquals(0, db.tagDao().getAll().size)

        val voices = db.coverItemDao()
        voices.insertAll(listOf(CoverItem("v2", "Ember", tagName = "Pop,Rock"), CoverItem("v1", "Nova", tagName = "Pop")))
        // Here getAll returns v1 before v2, though v2 was inserted first.
        assertEquals(listOf("v1", "v2"), voices.getAll().map { it.id })
        assertEquals(listOf("v2"), voices.search("%Rock%").map { it.id })
        // The pattern %% matches any tag name, so both voices come back.
        assertEquals(2, voices.search("%%").size)
    }

    @Test
    fun generationRecordsNewestFirstAndSeparationsByTitle() = runBlocking {
        val dao = db.coverRecordDao()
        dao.insert(GenerationRecord("g1", "IN_QUEUE", createdAt = 1))
        dao.insert(GenerationRecord("g2", "IN_QUEUE", createdAt = 2))
        // upsert replaces g1 by its id, so two rows remain, and observeAll still puts g2
        // (createdAt 2) first.
        dao.upsert(GenerationRecord("g1", "SUCCESS", destUrl = "u", createdAt = 1))
        assertEquals(listOf("g2", "g1"), dao.observeAll().first().map { it.generationId })
        assertEquals("SUCCESS", dao.observeRecord("g1").first().generationStatus)
        assertEquals("u", dao.findById("g1")?.destUrl)

        val separations = db.separationDao()
        separations.insert(SeparationResult("s1", "Summer Lights", tracks = mapOf("vocals" to "v.wav")))
        separations.insert(null)
        // A lower-case pattern finds Summer Lights, so the title match ignores the case of these
        // letters.
        val found = separations.search("%summer%")
        assertEquals(listOf("s1"), found.map { it.id })
        assertEquals("v.wav", found[0].tracks?.get("vocals"))
    }
}
