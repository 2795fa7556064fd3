/*
 * Declares the Room database over five entity tables, with Converters for the map column and a
 * lazily built single instance named ralnerix.db. The aliases coverDao and generationDao both
 * return coverRecordDao, and voiceDao returns trainDao.
 */
package com.cydetro.ralnerix.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cydetro.common.ContextProvider
import entity.GenerationStatus
import entity.SeparationResult
import model.CoverItem
import model.TagItem

/**
 * The app's local store: generation records, trained voices, homepage tags and voices, and
 * separations. Callers reach some DAOs under more than one name.
 */
@Database(
    entities = [GenerationRecord::class, GenerationStatus::class, TagItem::class, CoverItem::class, SeparationResult::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class RalneRixDatabase : RoomDatabase() {
    abstract fun coverRecordDao(): GenerationRecordDao
    fun coverDao() = coverRecordDao()
    fun generationDao() = coverRecordDao()
    abstract fun trainDao(): TrainDao
    fun voiceDao() = trainDao()
    abstract fun tagDao(): TagDao
    abstract fun coverItemDao(): CoverItemDao
    abstract fun separationDao(): SeparationDao

    companion object {
        /**
         * Java sees this getter as instance(), since getInstance() would clash with the method
         * below.
         */
        @get:JvmName("instance")
        val instance: RalneRixDatabase by lazy {
            // Built on first access; the !! throws if ContextProvider has no context yet. The
            // default lazy mode is synchronized, so concurrent first calls still build one
            // database.
            Room.databaseBuilder(ContextProvider.appContext!!, RalneRixDatabase::class.java, "ralnerix.db").build()
        }

        @JvmStatic
        fun getInstance(): RalneRixDatabase = instance
    }
}
