package com.cydetro.ralnerix.room

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import entity.GenerationStatus
import entity.SeparationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext
import model.CoverItem
import model.TagItem
import model.TrainStatusList

// Room 2.6's processor cannot read the metadata of Kotlin 2.2's Continuation, so the queries are
// plain methods and the suspend calls callers make from the main thread run them on IO. Callers
// hand over a reply's data as it came; a missing one stores nothing.

private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

@Dao
abstract class GenerationRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(record: GenerationRecord)

    @Upsert
    abstract fun saveOrUpdate(record: GenerationRecord)

    @Query("SELECT * FROM generation_record WHERE generationId = :id")
    abstract fun queryById(id: String): GenerationRecord?

    @Query("SELECT * FROM generation_record WHERE generationId = :id")
    abstract fun observeNullable(id: String): Flow<GenerationRecord?>

    /** Newest first. */
    @Query("SELECT * FROM generation_record ORDER BY createdAt DESC")
    abstract fun observeAll(): Flow<List<GenerationRecord>>

    suspend fun insert(record: GenerationRecord?) = io { record?.let { save(it) } }

    suspend fun upsert(record: GenerationRecord) = io { saveOrUpdate(record) }

    suspend fun findById(id: String) = io { queryById(id) }

    fun observeRecord(id: String): Flow<GenerationRecord> = observeNullable(id).filterNotNull()
}

@Dao
abstract class TrainDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(trains: List<GenerationStatus>)

    @Query("SELECT * FROM train ORDER BY createdAt DESC")
    abstract fun queryAll(): List<GenerationStatus>

    @Query("SELECT * FROM train ORDER BY createdAt DESC")
    abstract fun observeAll(): Flow<List<GenerationStatus>>

    @Delete
    abstract fun delete(trains: List<GenerationStatus>)

    /**
     * Makes the stored jobs the server's list: local ones it no longer has go, its own are
     * written.
     */
    @Transaction
    open fun replace(local: List<GenerationStatus>, trains: List<GenerationStatus>) {
        delete(local.filter { old -> trains.none { it.trainId == old.trainId } })
        save(trains)
    }

    suspend fun insert(status: GenerationStatus?) = io { status?.let { save(listOf(it)) } }

    suspend fun getAll() = io { queryAll() }

    suspend fun deleteTrain(status: GenerationStatus) = io { delete(listOf(status)) }

    /** Without a server list the local rows stay. */
    suspend fun sync(local: List<GenerationStatus>, remote: TrainStatusList?) = io {
        remote?.trains?.let { replace(local, it) }
    }
}

@Dao
abstract class TagDao {
    /** In the order the server sent them. */
    @Query("SELECT * FROM tag ORDER BY rowid")
    abstract fun queryAll(): List<TagItem>

    @Query("DELETE FROM tag")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(tags: List<TagItem>)

    suspend fun getAll() = io { queryAll() }

    suspend fun clear() = io { deleteAll() }

    suspend fun insertAll(tags: List<TagItem>) = io { save(tags) }
}

@Dao
abstract class CoverItemDao {
    @Query("SELECT * FROM voice_item ORDER BY id")
    abstract fun queryAll(): List<CoverItem>

    @Query("DELETE FROM voice_item")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(covers: List<CoverItem>)

    @Query("SELECT * FROM voice_item WHERE tagName LIKE :pattern ORDER BY id")
    abstract fun queryLike(pattern: String): List<CoverItem>

    suspend fun getAll() = io { queryAll() }

    suspend fun clear() = io { deleteAll() }

    suspend fun insertAll(covers: List<CoverItem>) = io { save(covers) }

    /** pattern is a LIKE pattern over the comma-joined tag names. */
    suspend fun search(pattern: String) = io { queryLike(pattern) }
}

@Dao
abstract class SeparationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun save(result: SeparationResult)

    @Query("SELECT * FROM separation WHERE title LIKE :pattern ORDER BY createdAt DESC")
    abstract fun queryLike(pattern: String): List<SeparationResult>

    suspend fun insert(result: SeparationResult?) = io { result?.let { save(it) } }

    /** pattern is a LIKE pattern over the title. */
    suspend fun search(pattern: String) = io { queryLike(pattern) }
}
