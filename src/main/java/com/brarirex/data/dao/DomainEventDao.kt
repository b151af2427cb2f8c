/*
 * Declares one observed read of the events for an aggregate and aggregateId pair.
 */
package com.brarirex.data.dao

import com.brarirex.data.entities.DomainEvent
import kotlinx.coroutines.flow.Flow

/** The `domain_events` table. */
interface DomainEventDao {
    fun observeFor(aggregate: String, aggregateId: String): Flow<List<DomainEvent>>
}
