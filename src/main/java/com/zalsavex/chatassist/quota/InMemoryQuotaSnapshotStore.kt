/*
 * Holds one snapshot in a volatile field; it starts empty, so the first read returns null.
 */
package com.zalsavex.chatassist.quota

class InMemoryQuotaSnapshotStore : QuotaSnapshotStore {
    @Volatile
    private var snap: QuotaSnapshot? = null

    override fun read(): QuotaSnapshot? = snap

    override fun write(snapshot: QuotaSnapshot) {
        snap = snapshot
    }
}
