package com.bravator.ads;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/*
 * This class "wraps" access to a RecordStore.
 * To access the recordstore, use the getStore(int) method.
 * This will return a new wrapper if not already created.
 */

final class RecordStoreWrapper
{
	final static int CDR=1;
	final static int AD=2;
	final static int UI=3;
	private static RecordStoreWrapper uiStore=null;
	private static RecordStoreWrapper cdrStore=null;
	private static RecordStoreWrapper adStore=null;
	RecordStore store;
	private String storeName = "";

	/**
	 * instance of record store wrapper
	 * @param kind CDR, AD or UI
	 * @return record store
	 */

	static RecordStoreWrapper getStore(int kind)
	{
		// One lazily opened wrapper per kind: 1 events, 2 ads, 3 UI state. Any other value gives
		// null.
		if(kind==CDR)
		{
			if(cdrStore==null)
				cdrStore=new RecordStoreWrapper("BRAVATOR_BOOSTER_CDR");
			return cdrStore;
		}
		else if(kind==AD)
		{
			if(adStore==null)
				adStore=new RecordStoreWrapper("BRAVATOR_BOOSTER_AD");
			return adStore;
		}
		else if(kind==UI)
		{
			if(uiStore==null)
				uiStore=new RecordStoreWrapper("BRAVATOR_BOOSTER_UI");
			
			return uiStore;
		}
		else
			return null;
	}
	
	private RecordStoreWrapper(String storeName) 
	{
		this.storeName = storeName;
		try
		{
			// Demo mode opens another suite's store by vendor and suite name. This creates nothing
			// and works only for stores made shareable.
			if (Booster.demoMode)		
				store = RecordStore.openRecordStore(this.storeName, "Bravator", "DBInstaller");
			else
				store = RecordStore.openRecordStore(this.storeName,true,RecordStore.AUTHMODE_ANY,true);// open the store with same name
		        
			// If opening failed, store stays null and each method below returns its failure value.
			if (this.storeName.equals("BRAVATOR_BOOSTER_UI"))
			{
				// Seeded once, in this order, because records are addressed by id from 1. Record 2
				// is the one-byte marker that AdManager overwrites.
				if(store.getNumRecords()==0)
				{
						String language="es";//default language
						store.addRecord(language.getBytes(),0,language.getBytes().length);
						store.addRecord(new byte[1],0,1);
						// 86,520,000 ms is 24 hours plus 2 minutes.
						store.addRecord(String.valueOf(System.currentTimeMillis()-86520000).getBytes(),0,8);
						store. addRecord(new byte[4], 0,4);
						
						store. addRecord(new byte[2], 0,2);
            			store. addRecord(new byte[2], 0,2);
						store. addRecord(new byte[1], 0,1);
             			store. addRecord(new byte[2], 0,2);
             			store. addRecord(new byte[4], 0,4);
             			store. addRecord(new byte[1], 0,1);		
				}
			}	
		}
		catch(Exception ex)
		{
		}
	}


	/**
	 * gets memory left in the store
	 *
	 * @return memory left in record store
	 */

	final int getFreeSpace()
	{
		try
		{
			return store.getSizeAvailable();
		}
		catch(Exception ex)
		{
			return 0;
		}
	}


	/**
	 * stores the bytes to the record store
	 * @param recId record id
	 * @param bytes bytes to be stored to store
	 * @return boolean specifying whether successfully stored or not
	 */
	static boolean saveToStore(int recId, byte[] bytes)
	{
		try
		{
			RecordStore recStore = RecordStore.openRecordStore(String.valueOf(recId),true,RecordStore.AUTHMODE_ANY,true);
			// Each call adds a record, but readFromStore returns only record 1.
			try
			{
				recStore.addRecord(bytes,0,bytes.length);
			}
			finally
			{
				recStore.closeRecordStore();
			}
			return true;
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * read bytes from the store located at recId
	 * @param recId record id
   * @return bytes read from store
	 */
	static byte[] readFromStore(int recId)
	{
		byte[] recordBytes=null;
		try
		{
			RecordStore recStore;
			if (Booster.demoMode)
				recStore= RecordStore.openRecordStore(String.valueOf(recId),"Bravator","DBInstaller");
			else recStore= RecordStore.openRecordStore(String.valueOf(recId),false);

			try
			{
				recordBytes=recStore.getRecord(1);
			}
			finally
			{
				recStore.closeRecordStore();
			}
		}
		catch(Exception ex)
		{		
		}
		return recordBytes;
	}
 	/**
	 * deletes the record store
	 * @param recId record id
	 */
	static void deleteStore(int recId)
	{
		try
		{
			RecordStore.deleteRecordStore(String.valueOf(recId));
		}
		catch(Exception ex)
		{
		}

	}

	final synchronized void destroy() 
	{
		try
		{
			store.closeRecordStore();
			RecordStore.deleteRecordStore(storeName);
			cdrStore = null;
		}
		catch(Exception ex)
		{
		}
	}

	final int getRecordCount() 
	{
		try
		{
			return store.getNumRecords();
		}
		catch(Exception ex)
		{
			return -1;
		}
	}


	final RecordEnumeration enumerateRecords(boolean positiveIdsOnly)
	{
		try
		{
			if(positiveIdsOnly)
				return store.enumerateRecords(new RecordIdFilter(999999999),null,false);
			else  return store.enumerateRecords(null,null,false);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	final synchronized void writeRecord(byte[] bytes,int recId)
	{
		try
		{
			// A negative id appends; otherwise the record is replaced. Failures are swallowed.
			if(recId<0)
				store.addRecord(bytes,0,bytes.length);
			else store.setRecord(recId,bytes,0,bytes.length);
		}
		catch(Exception ex) 
		{
		}
	}


	final byte[] getRecord(int recId)
	{
		try
		{
			return store.getRecord(recId);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	final int findRecordId(int appId)
	{
		try
		{
			// Returns the first record whose leading int equals the argument, or -1. With 0 this
			// finds the frequency record.
			RecordEnumeration re = store.enumerateRecords(new RecordIdFilter(appId), null, false);
			if(re.hasNextElement()==false)
			{
				return -1;
			}
			return re.nextRecordId();
		}
		catch(Exception ex)
		{
			return -1;
		}
	}


}
