/*
 * Application-level checked exception that keeps only a message, even when it wraps another
 * throwable.
 */
package deit;

/**
 * Это исключение уровня приложения.
 */
public final class AppException
	extends Exception
{
	public AppException(String message)
	{
		super(message);
	}
	
	public AppException(Throwable t)
	{
		super(t.getMessage());
	}
}
