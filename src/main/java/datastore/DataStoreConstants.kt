/*
 * Declares an empty class with an empty companion object and no members.
 */
package datastore

class DataStoreConstants {

    companion object
}
