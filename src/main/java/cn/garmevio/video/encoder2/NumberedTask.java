/*
 * Gives each task a serial number: the no-argument constructor cycles a shared counter through 0
 * to 9, while an explicit number n (negatives become 0) is stored as 10 + n; isSerial compares
 * against 10 + n.
 */
package cn.garmevio.video.encoder2;

abstract class NumberedTask implements Runnable
{
	private static int IDENTIFIER_LIMIT = 10;
	private static int INCREASED_NUMBER;
	private int sequenceNumber; // 任务序列号

	public NumberedTask()
	{
		if (INCREASED_NUMBER >= IDENTIFIER_LIMIT)
		{
			INCREASED_NUMBER = 0;
		}
		sequenceNumber = INCREASED_NUMBER;
		INCREASED_NUMBER++;
	}

	public NumberedTask(int number)
	{
		super();
		if (number < 0)
		{
			number = 0;
		}
		sequenceNumber = IDENTIFIER_LIMIT + number;
	}

	public int getSerial()
	{
		return sequenceNumber;
	}

	public boolean isSerial(int number)
	{
		return sequenceNumber == IDENTIFIER_LIMIT + number;
	}
}
