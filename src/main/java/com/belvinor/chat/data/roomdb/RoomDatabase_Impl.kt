/*
 * Room-generated database for one local_search table at schema version 1. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, validates and opens the schema, and passes it to
 * the configured SQLite helper factory. onOpen stores the live database and starts invalidation
 * tracking before it runs the registered callbacks. The DAO is built lazily on first access and
 * reused after that, and clearAllTables empties the table inside a transaction.
 */
package com.belvinor.chat.data.roomdb

import I4.x_2
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase.Callback
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.DBUtil
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.LocalSearchDao
import dao.LocalSearchDao_Impl
import java.util.Collections

public class RoomDatabase_Impl : RoomDatabase() {
  /**
   * Built on the first getLocalSearchDao call; the default synchronized lazy mode gives concurrent
   * first callers one shared instance.
   */
  private val _localSearchDao: Lazy<LocalSearchDao> = lazy {
    LocalSearchDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // The composite primary key allows one row per distinct query per user, so inserting the
        // same pair twice conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_search` (`user_id` INTEGER NOT NULL, `search_query` TEXT NOT NULL, PRIMARY KEY(`user_id`, `search_query`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the schema identity hash in the master table so a later open can compare it with
        // the hash passed to RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a97834e9d003f73299a1f3aeb8a9fbb1')")
      }

      // Runs on destructive migration: the table is dropped first and then every registered
      // callback is told; a null callback list is skipped.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `local_search`")
        val _callbacks: List<Callback>? = this@RoomDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<Callback>? = this@RoomDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both work on the newly opened connection.
        this@RoomDatabase_Impl.mDatabase = db
        this@RoomDatabase_Impl.internalInitInvalidationTracker(db)
        val _callbacks: List<Callback>? = this@RoomDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        DBUtil.dropFtsSyncTriggers(db)
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsLocalSearch: HashMap<String, TableInfo.Column> = HashMap(2)
        // The arguments are name, type, notNull, position in the primary key (1 for user_id, 2 for
        // search_query), default value and origin flag.
        _columnsLocalSearch.put("user_id", TableInfo.Column("user_id", "INTEGER", true, 1, null, 1))
        _columnsLocalSearch.put("search_query", TableInfo.Column("search_query", "TEXT", true, 2, null, 1))
        val _foreignKeysLocalSearch: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesLocalSearch: HashSet<TableInfo.Index> = HashSet(0)
        val _infoLocalSearch: TableInfo = TableInfo("local_search", _columnsLocalSearch,
            _foreignKeysLocalSearch, _indicesLocalSearch)
        val _existingLocalSearch: TableInfo = TableInfo.read(db, "local_search")
        // On a mismatch, the result carries both the expected and the found table descriptions so
        // the error shows the difference.
        if (!x_2.f(_infoLocalSearch, _existingLocalSearch)) {
          return RoomOpenHelper.ValidationResult(false,
              """
                  local_search(com.belvinor.chat.data.roomdb.dataentity.LocalSearch).
                   Expected:
                  """.trimIndent() + "\n" + _infoLocalSearch + "\n" + " Found:\n" +
                  _existingLocalSearch)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "a97834e9d003f73299a1f3aeb8a9fbb1", "5511c814831092fd49b7243964bbe5f9")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).apply {
          name(config.name)
          callback(_openCallback)
        }.build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    // Only local_search is tracked, with no shadow tables or views, so observers hear only of
    // changes to that table.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_search")
  }

  public override fun clearAllTables() {
    // Must not run on the main thread, because the delete, checkpoint and VACUUM all do blocking
    // disk I/O.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `local_search`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The full WAL checkpoint runs even if the delete threw, and it writes logged pages into the
      // main file before VACUUM compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(LocalSearchDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto migrations or specs are declared, so this set and the migration list below are both
   * empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = ArrayList()
    return _autoMigrations
  }

  public override fun getLocalSearchDao(): LocalSearchDao = _localSearchDao.value
}
