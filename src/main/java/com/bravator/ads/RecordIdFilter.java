package com.bravator.ads;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordFilter;

final class RecordIdFilter implements RecordFilter
{
	private int expectedId;

	public RecordIdFilter(int expectedId)
	{
		this.expectedId = expectedId;
	}
	/**
	 * match the specified ids
	 * @param bytes record values
	 * @return true if match found false otherwise
	 */
	public final boolean matches(byte[] bytes)
	{
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			// 999999999 accepts any positive leading int. Records shorter than four bytes never
			// match.
			if(expectedId == 999999999)
				return (dis.readInt() > 0); //any record with a positive id
			return (dis.readInt() == expectedId);

		}
		catch(Exception ex)
		{
			return false;
		}
	}
}
