/*
 * Declares an empty internal sealed class, generic in T, with no members.
 */
package app.datastore

internal sealed class PrivateBase<T>
