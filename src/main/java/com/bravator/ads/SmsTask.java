package com.bravator.ads;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message on its own thread, for ad action 5. Failures are swallowed.
 */
final class SmsTask implements Runnable
{
	private final String number;
	private final String text;

	SmsTask(String number, String text)
	{
		this.number = number;
		this.text = text;
	}

	public void run()
	{
		MessageConnection connection = null;
		try
		{
			// The number is appended to the scheme exactly as it was given to the constructor.
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
		}
		catch(Exception ex)
		{
		}
		finally
		{
			try
			{
				// The connection stays null when opening it threw, so there is nothing to close
				// then.
				if(connection != null)
					connection.close();
			}
			catch(Exception ex)
			{
			}
		}
	}
}
