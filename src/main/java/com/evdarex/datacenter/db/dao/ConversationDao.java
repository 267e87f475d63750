/*
 * Conversation settings rows keyed by conversationId, with an insert that keeps existing rows and
 * lookups by one id, several ids or all.
 */
package com.evdarex.datacenter.db.dao;

import com.evdarex.datacenter.db.entity.TConversation;

import java.util.List;

public interface ConversationDao extends BaseDao<TConversation>
{
    long insertIgnore(TConversation element);

    TConversation selectByConversationId(String conversationId);

    List<TConversation> selectByConversationIds(List<String> conversationIds);

    List<TConversation> selectAll();
}
