/*
 * Storage for a single quota snapshot; both implementations return null from read when nothing is
 * stored.
 */
package com.zalsavex.chatassist.quota

interface QuotaSnapshotStore {
    fun read(): QuotaSnapshot?
    fun write(snapshot: QuotaSnapshot)
}
