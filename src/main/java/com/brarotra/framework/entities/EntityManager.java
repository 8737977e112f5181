/*
 * Keeps the single list of live entities, updates them each frame and hands out reusable integer
 * ids. Register, unregister and delete requests are queued and applied by sync at the start of
 * update, clearAll and clearTemporary, so the list is not changed while it is being iterated. An
 * id of UNKNOWN_ID marks an entity that is unregistered or waiting to be removed.
 */
package com.brarotra.framework.entities;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TreeSet;

public final class EntityManager 
{
	public static final EntityManager instance = new EntityManager();
	
	public static final int UNKNOWN_ID = -1;
	
	private int nextID = 1;
	
	private LinkedList<Entity> waitToRegisterEntities = new LinkedList<Entity>();
	private LinkedList<Entity> waitToDeleteEntities = new LinkedList<Entity>();
	private LinkedList<Entity> waitToUnregisterEntities = new LinkedList<Entity>();
	/**
	 * Freed ids, reused lowest first before nextID grows.
	 */
	private TreeSet<Integer> unusedIDs = new TreeSet<Integer>();
	
	private ArrayList<Entity> entities = new ArrayList<Entity>();

	private EntityManager()
	{
	}	
	
	public synchronized void update(float elapsedTime)
	{
		sync();
		Entity entity;
		for (int i = 0; i < entities.size(); i++)
		{
			entity = entities.get(i);
			// Entities queued for unregister or delete have already had their id recalled, so they
			// are skipped until sync removes them.
			if(entity.getId() != UNKNOWN_ID)
			{
				entity.update(elapsedTime);
			}
		}
	}
	
	public synchronized void register(Entity entity)
	{
		if(entity == null)
			return;
		
		// Registering again cancels any pending unregister or delete of the same entity.
		waitToUnregisterEntities.remove(entity);
		waitToDeleteEntities.remove(entity);
		
		if(!entities.contains(entity))
		{
			if(!waitToRegisterEntities.contains(entity))
			{
				entity.setId(allocateId());
				waitToRegisterEntities.add(entity);
			}
		}
		else
		{
			// The entity is still listed, but an earlier unregister or delete recalled its id, so
			// it gets a fresh one.
			if(entity.getId() == UNKNOWN_ID)
			{
				entity.setId(allocateId());
			}
		}
	}
	
	public synchronized void unregister(Entity entity)
	{
		if(entity == null)
			return;
		
		waitToRegisterEntities.remove(entity);
		waitToDeleteEntities.remove(entity);
		
		if(entities.contains(entity))
		{
			if(!waitToUnregisterEntities.contains(entity))
			{
				waitToUnregisterEntities.add(entity);
			}
		}
		recallId(entity);
	}
	
	public synchronized void delete(Entity entity)
	{
		if(entity == null)
			return;
		
		waitToRegisterEntities.remove(entity);
		waitToUnregisterEntities.remove(entity);
		
		if(entities.contains(entity))
		{
			if(!waitToDeleteEntities.contains(entity))
			{
				waitToDeleteEntities.add(entity);
			}
		}
		else
		{
			// An entity that is not in the live list is disposed at once, since sync will never
			// reach it.
			entity.dispose();
		}
		recallId(entity);
	}
	
	public synchronized void clearAll()
	{
		sync();
		for (int i = 0; i < entities.size(); i++)
		{
			entities.get(i).dispose();
		}
		waitToRegisterEntities.clear();
		waitToDeleteEntities.clear();
		waitToUnregisterEntities.clear();
		entities.clear();
	}
	
	public synchronized void clearTemporary()
	{
		sync();
		Entity entity;
		for (int i = 0; i < entities.size(); i++)
		{
			entity = entities.get(i);
			if(!entity.isPermanent())
			{
				// delete only queues entities that are already listed, so the list is not modified
				// during this loop; the second sync then removes and disposes them.
				delete(entity);
			}
		}
		sync();
	}
	
	public synchronized int allocateId()
	{
		int id = 0;
		if(unusedIDs.size() > 0)
		{
			// Example: after ids 1, 2 and 3 are handed out and 2 is recalled, the next call
			// returns 2 and the one after that returns 4.
			id = unusedIDs.first();
			unusedIDs.remove(id);
		}
		else
		{
			id = nextID;
			nextID++;
		}
		return id;
	}

	private void sync()
	{
		Entity entity;
		
		while (!waitToRegisterEntities.isEmpty()) 
		{
			entity = waitToRegisterEntities.poll();
			if(!entities.contains(entity))
			{
				entities.add(entity);
			}
		}
		
		while (!waitToUnregisterEntities.isEmpty()) 
		{
			entity = waitToUnregisterEntities.poll();
			entities.remove(entity);
		}
		
		while (!waitToDeleteEntities.isEmpty()) 
		{
			entity = waitToDeleteEntities.poll();
			entities.remove(entity);
			entity.dispose();
		}
	}
	
	private void recallId(Entity entity)
	{
		int id = entity.getId();
		if(id != UNKNOWN_ID)
		{
			unusedIDs.add(id);
			entity.setId(UNKNOWN_ID);
		}
	}
}
