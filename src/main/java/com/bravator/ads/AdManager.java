/*
 * Picks an ad record from the ad store for a requested format, loads its content and option
 * fields, and keeps per-ad counters and an event log up to date. fetchAd calls findBestRecord,
 * which reads the frequency record into seenFlags, filters each ad record by format and capped
 * ids, then ranks the survivors by priority, shown-count score and condition checks. After a pick,
 * rewriteRecord bumps counters in both the chosen record and the frequency record. logEvent writes
 * a 22-byte event entry and opens a session that the next event completes. performAction later
 * acts on one of the option triples that findBestRecord stored in adFields.
 */
package com.bravator.ads;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;

final class AdManager
{
	/**
	 * Option triples: an action code as decimal text, the value performAction uses (request
	 * address, phone number, SMS target or text), and a second string; option n starts at index
	 * 3*n.
	 */
	String[] adFields=null;
	/**
	 * Maps combined ids from the frequency record to false when their display cap is reached
	 * within the current window.
	 */
	private Hashtable seenFlags=null;
	/**
	 * The last two returned record ids, which the search avoids; -1 when nothing was chosen.
	 */
	private int lastRecordId=-1;
	private int previousRecordId=-1;
	private final Booster booster;
	/**
	 * Fixed bytes before the shown-count int, outside the id lists: 4 ad id, 4 format, 1 skipped
	 * byte, 2 priority, 4 skipped, 4 total priority. Adding headerOffset gives the shown-count
	 * offset.
	 */
	private final byte headerLength=19;

	/**
	 * Ad id of the chosen record; it names the store holding its content and is written into each
	 * event.
	 */
	private int adId;
	/**
	 * Store id of the record chosen by the last fetchAd; readSeenIds and performAction work on it.
	 */
	private int currentRecordId;

	/**
	 * Length of the current record's id lists. readPriority sets it, and computeScore and
	 * checkConditions reuse it for the same record, so readPriority must run first for each
	 * record.
	 */
	private static int headerOffset;
	private static AdManager instance;
	/**
	 * True while a session entry awaits completion by the next event.
	 */
	boolean pendingWrite=false;
	private long sessionStart=0;
	boolean saving =false;


	private AdManager(Booster booster)
	{
		this.booster=booster;
	}


	/**
	 * get instance of Ad manager
	 * @param booster
	 * @return
	 */
	static AdManager getInstance(Booster booster)
	{
		// Only the first call's booster is kept; later arguments are ignored.
		if(instance==null)
		{
			 instance = new AdManager(booster);
			return instance;
		}
		else return instance;
	}



	/**
	 * clears the cached instance
	 */
	static void resetInstance()
	{
		// The next getInstance builds a fresh manager, losing the recent-pick history and any open
		// session.
		instance = null;
	}


	/**
   * Finds the best ad
   * picks the eligible ad with the highest weight; on equal weight the lowest
   * score wins, avoiding the two most recently chosen records
   * @return record id
   */

	private final int findBestRecord(int adFormat)
	{
		int retval = -1;
		int count = 0;
		short maxWeight = 0;
		short adWeight = 0;
		// 10000 doubles as the starting best score and as the marker tested below for no pick made
		// yet.
		int adCount = 10000;
		boolean result = false;
		try
		{
			int recId = -1;
			// The filter keeps records whose first int is positive, leaving out the frequency
			// record with id 0.
			RecordEnumeration enumerator = RecordStoreWrapper.getStore(RecordStoreWrapper.AD).enumerateRecords(true);//records with a positive id
			// Must run before isAdEligible, which consults seenFlags.
			loadSeenFlags();

			while (enumerator.hasNextElement())
			{

				result = false;
				recId = enumerator.nextRecordId();
				ByteArrayInputStream bais = new ByteArrayInputStream(RecordStoreWrapper.getStore(RecordStoreWrapper.AD).getRecord(recId));
				DataInputStream dis = new DataInputStream(bais);

				int adId=dis.readInt();
				if(!isAdEligible(dis,adFormat))
				{
					continue;//check if ads correct for specified format
				}
				adWeight=readPriority(dis);
				if(adWeight >= maxWeight)
				{
					// A record is considered if it is not one of the last two picks, if nothing
					// has been picked yet, or if at most two positive-id records exist.
					if((recId!=lastRecordId) && (recId!=previousRecordId) || (!enumerator.hasNextElement()  && adCount == 10000) || (adCount == 10000) || (enumerator.numRecords()<=2))
					{
						// Example: 3 shows against a total priority of 200 gives 3*100000/200 =
						// 1500; the lower score wins ties.
						count = computeScore(dis);
						if(adWeight == maxWeight)
						{
							// On a tie the record wins with a score no higher than the best, or
							// when the current best is a recent pick, but only if it passes its
							// conditions and is not recent itself.
							if(count <= adCount || retval == lastRecordId || retval == previousRecordId)
							{
								if(checkConditions(dis))
								{
									if(recId!=lastRecordId && recId!=previousRecordId)
									{
										result = true;
									}
								}
							}
						}
						else
						{
							// A strictly higher weight wins on its conditions alone, even for a
							// recent record.
							result = checkConditions(dis);
						}
						if(result)
						{
							maxWeight = adWeight;
							adCount = count;
							retval = recId;
							this.adId=adId;
							// checkConditions consumed the condition block, so the stream now sits
							// at the option list; this read must follow it.
							readAdFields(dis);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			// A failure abandons the search without touching the recent-pick history.
			return -1;
		}
		// The history shifts even when retval is -1.
		previousRecordId=lastRecordId;
		lastRecordId=retval;
		return retval;
	}


	/**
   * Reads the frequency record into a table of ids, mapped to whether
   * they may still be shown
   */
	private final void loadSeenFlags()
		throws Exception
	{
		int freqRecId = RecordStoreWrapper.getStore(RecordStoreWrapper.AD).findRecordId(0);

		if(freqRecId>0)
		{
			byte[] freqRec = RecordStoreWrapper.getStore(RecordStoreWrapper.AD).getRecord(freqRecId);
			seenFlags = new Hashtable();
			ByteArrayInputStream bais = new ByteArrayInputStream(freqRec);
			DataInputStream dis = new DataInputStream(bais);
			// Skipping headerLength+6 bytes lands on the condition-length int only when both id
			// lists are empty, since the lists then take 2 bytes and the shown count ends at byte
			// 25.
			dis.skipBytes(headerLength+6);
			// Counts entry bytes; each case subtracts its tag byte plus what it read.
			int countRemaining=dis.readInt();
			while (countRemaining > 0)
			{
				byte type = dis.readByte();

				switch(type)
				{
					case -83:
					case -69:
						dis.skipBytes(8);
						countRemaining-=9;
						break;

					case -71:
					case -70:

						int id = dis.readInt();
						dis.readShort();
						int maxCount = dis.readShort();

						if(type==-71)
						{
							dis.readByte();
							countRemaining--;
						}

						// Same key as rewriteRecord builds: the later int in the high half, the
						// first int in the low half.
						long uniqueid = (combineIds(dis.readInt(), id));
						int currentCount = dis.readShort();
						long expiryTime = dis.readLong();

						// Capped while the expiry is ahead and the count has reached the limit.
						// Example: limit 3, count 3, expiry an hour ahead gives false; an expired
						// window gives true.
						if(expiryTime > System.currentTimeMillis() && currentCount >= maxCount)
							seenFlags.put((new Long(uniqueid)), new Boolean(false));
						else
							seenFlags.put((new Long(uniqueid)), new Boolean(true));
						// 23 is the tag, two ints, three shorts and a long; the extra -71 byte is
						// subtracted above.
						countRemaining-=23;
						break;

					default:
						// Other tags count as one byte with no payload.
						countRemaining-=1;
				}

			}
		}
	}


  /*Reads the ad fields from the ad record*/
  private final void readAdFields(DataInputStream dis)
    throws Exception
  {
        // Same tail layout that rewriteRecord copies for ad records.
        short fieldCount = dis.readShort();
        adFields = new String[fieldCount*3];

        for(int i = 0; i < fieldCount; i++)
        {
            adFields[3*i] = String.valueOf(dis.readByte());
            adFields[3*i+1] = dis.readUTF();
            adFields[3*i+2] = dis.readUTF();
        }
   }

  /**
   * match the ad format specific to the type of ad required
   * @param dis inputstream
   * @param adFormat ad format
   * @return true if ad corresponds to specified ad format
   * false otherwise
   */
  private final boolean isAdEligible(DataInputStream dis,int adFormat)
  {
    try
      {
        // reset rewinds to byte 0, the default mark of the byte array stream.
        dis.reset();
        dis.skipBytes(4);//reached format
        if(adFormat==dis.readInt())
          {
            int count;
            long id;
            // Two id lists follow the format, each a count byte and that many longs; an id marked
            // false rules the ad out.
            for(int j=0; j<2;j++)
            {
              count=dis.readByte();
              for(int i=0; i<count; i++)
              {
                id=dis.readLong();

                if(seenFlags.containsKey(new Long(id)) && !((Boolean)(seenFlags.get(new Long(id)))).booleanValue() )
                  return false ;
              }
            }
          }
        else return false;
      }
    catch(Exception ex)
      {
        // Any read failure, including a lookup while seenFlags is still null, counts as eligible.
        return true;
      }
    return true;

  }

  private static int computeScore(DataInputStream dis)
  {
			int retval = 0;
			try
			{
        dis.reset();
        dis.skipBytes(headerOffset+15);
			  int totalPriority = dis.readInt();
			  int shownCount = dis.readInt();
			  // A total priority of 0 throws, and the catch leaves the score at 0.
			  retval = (shownCount*100000)/totalPriority;

			}
			catch(Exception ex)
			{
			}
			return retval;
  }


		/**
   * reads the priority field for current ad id
   * @param dis inputstream
   * @return priority field for current ad
   */
  private static short readPriority(DataInputStream dis)
  {
    int retVal=-1;
    try
      {
      // headerOffset is static state that computeScore and checkConditions read afterwards.
      headerOffset=readHeaderLength(dis);
			dis.reset();
			dis.skipBytes(headerOffset+9);//reached priority field
			retVal=dis.readShort();
      }
    catch(Exception ex)
      {
      }
    // A failed read gives -1, which is below maxWeight's starting 0, so the record is passed over.
    return (short)retVal;
  }


  /**
   * reads the seen ids for the ad
   * @return hashtable containing ids that have been seen
   */
  private final Hashtable readSeenIds()
  {
    // Collects the chosen record's second id list; rewriteRecord matches frequency entries against
    // these ids.
    byte[] seenTable=RecordStoreWrapper.getStore(RecordStoreWrapper.AD).getRecord(currentRecordId);

    if(seenTable==null)
      return null;
    Hashtable seen_ids=new Hashtable();
    ByteArrayInputStream bais=new ByteArrayInputStream(seenTable);
    DataInputStream dis=new DataInputStream(bais);
    try
      {
        dis.reset();
        dis.skipBytes(8);
        int cCount=dis.readByte();
        dis.skipBytes(cCount*8);
        cCount=dis.readByte();
        for(int i=0;i<cCount;i++)
           seen_ids.put(new Long(dis.readLong()),""); 			//adds id in seen ids

       }
    catch(Exception ex)
    {
    }
    return seen_ids;
	}

	/**
	 * get the length of header details
	 * @param dis input stream
	 * @return length of header details
	 * @throws Exception
	 */
	static int readHeaderLength(DataInputStream dis)
	throws Exception
	{
		dis.reset();
		dis.skipBytes(8);
		byte cCount = dis.readByte();
		dis.skipBytes(cCount * 8);
		cCount += dis.readByte();
		// Bytes of both lists with their count bytes. Example: 2 and 1 ids give 3*8+2 = 26.
		return (cCount *8)+2;
	}

	/**
	 * combines two ids into one key, the first in the high 32 bits
	 */
	static long combineIds(int high, int low)
	{
		// Example: combineIds(1, 2) gives 0x0000000100000002.
		return (long) high << 32 | low;
	}

	/**
	 * re-build the ad stores
	 * @param recId   record id
	 * @param instruction  opcode
	 * @param format  ad format
	 * @param type    true for the frequency record
	 */
	private final void rewriteRecord(int recId, byte instruction,int format,boolean type)
	{
		byte adType = 0;
		Hashtable freqRecordSeenIds = null;
		if(type)
			freqRecordSeenIds = readSeenIds();
		byte[] record = RecordStoreWrapper.getStore(RecordStoreWrapper.AD).getRecord(recId);
		if(record==null)
		{
			return;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(record);
		DataInputStream dis = new DataInputStream(bais);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
	
		try
		{
			byte[] header = new byte[readHeaderLength(dis)+headerLength];
			dis.reset();
			dis.read(header);
			dos.write(header);
			int dim  = dis.readInt();
			// Instruction 2 records a display, raising the shown count that computeScore reads.
			if(instruction == 2)
				dim+=1;

			dos.writeInt(dim);
			// The condition-block length, counted down as each byte is copied.
			dim = dis.readInt();

			dos.writeInt(dim);
			while(dim > 0)
			{
				byte b = dis.readByte();
				dos.writeByte(b);
				dim--;

				switch(b)
				{
					case -71:
					case -70:

						int ad = dis.readInt();
						dos.writeInt(ad);
						int validity = dis.readShort();
						dos.writeShort(validity);
						int unit = dis.readShort();
						dos.writeShort(unit);
						if(b == -71)
						{
							adType = dis.readByte();
							dos.writeByte(adType);
							dim--;

						}

						int adId = dis.readInt();
						dos.writeInt(adId);

						short count = dis.readShort();
						long time = dis.readLong();
						boolean match = false;

						if(b == -71)
						{
							// A -71 entry updates when its type byte equals the instruction and
							// its combined key is among the chosen ad's second-list ids.
							if((adType == instruction) && freqRecordSeenIds.containsKey(new Long(combineIds(adId, ad)))
)
								match = true;
						}
						else
						{
							// A -70 entry updates on a display when its second int equals the
							// requested format.
							if((instruction == 2) && (adId == format))
								match = true;
						}


						if(match)
						{
							// A zero count or expired window starts a new one. Example: validity
							// 24 gives count 1 and expiry now plus 86,400,000 ms; otherwise the
							// count rises and the expiry stays.
							if((count == 0) || (System.currentTimeMillis() > time))
							{
								count = 1;
								dos.writeShort(count);
								dos.writeLong(System.currentTimeMillis() + (3600000L * validity));
							}
							else
							{
								count++;
								dos.writeShort(count);
								dos.writeLong(time);

							}
						}
						else
						{
							dos.writeShort(count);
							dos.writeLong(time);
						}
						// 22 payload bytes: two ints, three shorts and a long.
						dim-=22;
						break;

					case -83:
					case -69:

						long l = dis.readLong();
						dos.writeLong(l);
						dim-=8;
						break;

					case -65:

						int i = dis.readInt();
						dos.writeInt(i);
						dim -= 4;
						break;

					case -72:

						byte value = dis.readByte();
						dos.writeByte(value);
						value = dis.readByte();
						dos.writeByte(value);
						dim = dim - 2;
						break;

					case -68:

						value = dis.readByte();
						dos.writeByte(value);
						dim--;
						break;

					case -85:

						ad = dis.readInt();
						dos.writeInt(ad);
						validity = dis.readShort();
						dos.writeShort(validity);
						unit = dis.readShort();
						dos.writeShort(unit);
						adType = dis.readByte();
						dos.writeByte(adType);

						count = dis.readShort();
						time = dis.readLong();
						// A -85 entry has no second id and updates whenever its type byte equals
						// the instruction.
						match = (adType == instruction);

						if(match)
						{
							if((count == 0) || (System.currentTimeMillis() > time))
							{
								count = 1;
								dos.writeShort(count);
								dos.writeLong(System.currentTimeMillis() + (3600000L * validity));
							}
							else
							{
								count++;
								dos.writeShort(count);
								dos.writeLong(time);

							}
						}
						else
						{
							dos.writeShort(count);
							dos.writeLong(time);
						}
						dim-=19;
						break;
				}
			}

			// For the frequency record nothing past the conditions is copied.
			if(!type)
			{
				int seenCount = dis.readShort();
				dos.writeShort(seenCount);
				for(int i = 0; i < seenCount; i++)
				{
					byte b = dis.readByte();
					dos.writeByte(b);

					String s = dis.readUTF();
					dos.writeUTF(s);

					s = dis.readUTF();
					dos.writeUTF(s);
				}
			}

			bos.flush();
			// The record is replaced only after the whole copy succeeds; a read failure leaves it
			// unchanged.
			RecordStoreWrapper.getStore(RecordStoreWrapper.AD).writeRecord(bos.toByteArray(),recId);

		}
		catch(Exception ex)
		{
		}

	}


  /**
   * Fetch the best available ad
   * @return byte[] containing the bestRecord ad
   * returns null if no ad available for specified ad format
   */
	final Object fetchAd(int adFormat)
	{
		byte result[]= null;
		// Also sets adId and adFields as a side effect.
		currentRecordId = findBestRecord(adFormat);


		if (currentRecordId == -1)
		{
			// An empty result writes 51 into the UI store's record 2 and logs ad id 0.
			byte[] record = {51};
			RecordStoreWrapper.getStore(RecordStoreWrapper.UI).writeRecord(record, 2);
			logEvent((byte)0);
			return null;
		}
		else
			result=RecordStoreWrapper.readFromStore(adId);

		// If the content store cannot be read, no event is logged and no counter changes.
		if(result != null)
		{
			logEvent((byte)2);
			rewriteRecord(currentRecordId, (byte)2, adFormat, false);
			// Needs currentRecordId still set, since readSeenIds reads the chosen record.
			rewriteRecord(RecordStoreWrapper.getStore(RecordStoreWrapper.AD).findRecordId(0), (byte)2, adFormat, true);
		}
		return result;
	}


	/**
	 * writes an event record to the CDR store; event 2 opens a session
	 * whose record is completed by the next event
	 */
	final void logEvent(byte eventType)
	{   
		if(!booster.pending)
		saving=true;

		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			if(eventType == 0)
			{
			  this.adId=0;
			}

			// Entry layout: ad id, app id, start time, duration in ms, event type, ad format.
			dos.writeInt(this.adId);
			dos.writeInt(Booster.appId);

			// Completing an event rewrites the session entry. Example: opened at T, an event 7 at
			// T+5000 stores duration 5000 and type 7.
			if(pendingWrite)
			{
					dos.writeLong(sessionStart);
					dos.writeInt((int)(System.currentTimeMillis() - sessionStart));
					dos.writeByte(eventType);
					dos.writeByte(booster.adFormat);
					dos.flush();
					bos.flush();
					
					if(!booster.pending)
					{
					  // getNextRecordID minus one is the newest record, so the session entry must
					  // be the last added.
					  int re = RecordStoreWrapper.getStore(RecordStoreWrapper.CDR).store.getNextRecordID();
					 RecordStoreWrapper.getStore(RecordStoreWrapper.CDR).writeRecord(bos.toByteArray(), re - 1);
					}
					else
					{
						// While the booster is pending, entries are queued, and the last queued
						// one is the open session.
						Booster.queuedRecords.setElementAt(bos.toByteArray(),Booster.queuedRecords.size()-1);
					}
					pendingWrite = false;
			}
			else
			{
					// Tested before the 0-to-2 conversion below, so an empty fetch is stored as
					// type 2 but opens no session.
					if(eventType == 2)
					{
						 this.sessionStart = System.currentTimeMillis();
						 pendingWrite = true;
					}
					dos.writeLong(System.currentTimeMillis());
					dos.writeInt(0);
					if(eventType == 0)
						eventType = 2;
					dos.writeByte(eventType);
					dos.writeByte(booster.adFormat);
					dos.flush();
					bos.flush();
				
					if(!booster.pending)
					{
						RecordStoreWrapper.getStore(RecordStoreWrapper.CDR).writeRecord(bos.toByteArray(),-1);
					}
					else
					{
						Booster.queuedRecords.addElement(bos.toByteArray());
					}
			}
			// Under 1000 free bytes, 2 is written into the UI store's record 2.
			if(RecordStoreWrapper.getStore(RecordStoreWrapper.CDR).getFreeSpace() < 1000)
			{
			 byte[] record = {2};
			 RecordStoreWrapper.getStore(RecordStoreWrapper.UI).writeRecord(record, 2);
			}

		 }
		catch (Exception ex)
		{
                    System.out.println(ex);
		}
		saving=false;
	}


	private final boolean checkConditions(DataInputStream dis)
		throws Exception
	{

		byte level =0;//level
		byte lastLevel=0;
		boolean result = true;
		boolean error = false;
		byte code;
		int start;
		int end;
		short count, maxCount;
		long timeMillis;
		Calendar cal = Calendar.getInstance();
		dis.reset();

		// Conditions start after the condition-length int, at headerOffset+23.
		dis.skipBytes(headerOffset+headerLength+4);//reached conditionLength field

		int condLength = dis.readInt();

		// i counts bytes: the loop step covers the tag and each case adds its payload. Payloads
		// are read or skipped even while skipping, so the stream stays aligned for readAdFields.
		for(int i = 0; i < (condLength); i++)
		{

			code = dis.readByte();

			switch(code)
			{
        case -65:

          i += 4;
          int appKey=dis.readInt();
          if(!error && (appKey!=Booster.appId))       // stop evaluating on error
            result=false;

          break;

		    case -72:

				  i += 2;     // two bytes: from hour and to hour
				  start = dis.readByte();
				  end = dis.readByte();
				  // Start hour is inclusive and end exclusive: 9 and 17 pass from 9:00 to 16:59.
				  if (!error && (start > cal.get(Calendar.HOUR_OF_DAY) || end <= cal.get(Calendar.HOUR_OF_DAY)))
					    result = false;
				  break;


			case -40:

			    level++;
			break;

			case -41:

			    // Closing the group where skipping began ends the skip, but result stays false, so
			    // the check at the loop's end resumes skipping one level out.
			    if(error && lastLevel == level)
			        error = false;
			    level--;
			break;

		case -68:
			i++;
			// Compared with Calendar.DAY_OF_WEEK, where Sunday is 1.
			if(dis.readByte() != cal.get(Calendar.DAY_OF_WEEK) && !error)
				result = false;
		break;

		case -83:
		case -69:
			i += 8;
			if(error)
				dis.skipBytes(8);
			else if(code == -69)
			{
				// -69 fails once its time has passed; -83 fails until its time arrives.
				if(dis.readLong() < System.currentTimeMillis())
					result = false;
			}
			else
			{
				if(dis.readLong() > System.currentTimeMillis())
					result = false;
			}
        break;

    	case -85:
				i+=19;
				dis.readInt();
				dis.readShort();
				maxCount = dis.readShort();
				dis.readByte();
				count = dis.readShort();
				timeMillis = dis.readLong();
      			// Fails while the count has reached the limit and the window has not expired.
      			if(!error && (count>=maxCount)  && (System.currentTimeMillis() < timeMillis))
		        	result=false;

			    break;

		case -38:
			// start skipping once the result has failed
			if(!error && !result)
			{
				error = true;
				lastLevel = level;
			}
			break;

		case -33:
			// alternative branch: resume after a failure, skip after a success
			if(error)
			{
				if(lastLevel >= level && !result)
				{
					error = false;
					result = true;
				}
			}
			else if(result)
			{
				error = true;
				lastLevel = level;
			}
			break;

		}//switch ends


        // After a failure, tests are ignored until a group close or alternative tag clears error.
        if(error);
        else if(result==false)  //if result false and no error..start ignoring
        {
            error = true;
            lastLevel=level;
        }
    }

    return result;
  }

  /**
   * performs the action of the selected ad option
   * @param item index of the option
   * @param returnValue true to return loaded screen
   * @return byte specifying state of the thread
   */
	final byte performAction(int item, boolean returnValue)
	{
		// Uses the options of the last pick, so a successful fetchAd must come first.
		byte action=Byte.parseByte(adFields[3*item]);


		// Counters of entries whose type byte equals the action code are bumped in both records;
		// action 11 changes nothing.
		if(action != 11)
		{
			rewriteRecord(currentRecordId, action, 0, false);
			rewriteRecord(RecordStoreWrapper.getStore(RecordStoreWrapper.AD).findRecordId(0), action, 0, true);
		}
		switch(action)
		{
			case 7:
				{
					try
					{
							// Completes the session opened by fetchAd with this action's type and
							// the elapsed time.
							logEvent(action);
							booster.midlet.platformRequest(adFields[3*item+1]);
					}
					catch(Exception ex)
					{}
					break;
				}

			case 6:
				 {
					try
					{
							logEvent(action);
							booster.midlet.platformRequest("tel:"+adFields[3*item+1]);
					}
					catch(Exception ex)
					{
					}
					break;
				 }

			case 5:
				 {
            logEvent(action);
            SmsTask sms =new SmsTask(adFields[3*item+1],"SMS from ad id  :"+adId);
  					Thread smsThread = new Thread (sms);
            smsThread.start();
				    break;
				 }

			case 8:
				 {
					logEvent(action);
					// With returnValue the code is returned and no form is shown.
					if(returnValue)
						return action;
					try
					{
						Form AdForm = new Form("More Info");
						StringItem adString = new StringItem("" , adFields[3*item+1] );
						// Text is right-aligned when the application property R2L is present.
						if(booster.midlet.getAppProperty("R2L")!=null)
						{
						adString.setLayout(StringItem.LAYOUT_RIGHT );
						}
						else adString.setLayout(StringItem.LAYOUT_LEFT );
						AdForm.append(adString);

						booster.display.setCurrent(AdForm);
						Command back = new Command("Back",Command.BACK,3);
						AdForm.addCommand(back);
						AdForm.setCommandListener(booster);
					}
					catch(Exception ex)
					{
				    }

					break;
				}

			case 11:
				{
							if(returnValue)
								return action;
							// Play ends the impression's session as the ad screen's Play does.
							if(pendingWrite)
								logEvent((byte)2);
							booster.listener.resumeApplication();
							booster.adScreen = null;
							break;
				}

		}
		// 0 follows every handled action and any unlisted code.
		return 0;

	}

}
